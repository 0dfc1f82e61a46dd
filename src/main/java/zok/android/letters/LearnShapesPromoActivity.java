/*
 * Describes the Learn Shapes promo screen for PromoActivity: its background, event prefix,
 * preference key and the package names checked for installation.
 */
package zok.android.letters;

public class LearnShapesPromoActivity extends PromoActivity
{
    /**
     * The free and paid names are equal, so the two install checks in HomeActivity.showPromo test
     * the same package.
     */
    static final String FREE_PACKAGE_NAME = "com.soltelix.android.shapes";
    static final String PAID_PACKAGE_NAME = "com.soltelix.android.shapes";
    static final String PREFERENCE_KEY = "promo_learn_shapes_showable";

    @Override
    protected int getBackgroundResource()
    {
        return R.drawable.promo_learn_shapes;
    }

    @Override
    protected String getEventPrefix()
    {
        return "Promo Learn Shapes";
    }

    @Override
    public String getPreferenceKey()
    {
        return PREFERENCE_KEY;
    }

    @Override
    public String getFreeAppPackageName()
    {
        return FREE_PACKAGE_NAME;
    }

    @Override
    public String getPaidAppPackageName()
    {
        return PAID_PACKAGE_NAME;
    }

}
