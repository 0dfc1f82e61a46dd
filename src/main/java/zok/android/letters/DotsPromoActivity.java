/*
 * Gives the shared promo screen its image, event prefix, preference key and the two package names
 * for the dots app.
 */
package zok.android.letters;

public class DotsPromoActivity extends PromoActivity {
    static final String FREE_PACKAGE_NAME = "zok.android.dots";
    static final String PAID_PACKAGE_NAME = "com.taldetor.android.dots";

    private static final String PREFERENCE_KEY = "promo_dots_showable";

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_dots;
    }

    @Override
    protected String getEventPrefix() {
        return "Promo Dots";
    }

    @Override
    public String getPreferenceKey() {
        return PREFERENCE_KEY;
    }

    @Override
    public String getFreeAppPackageName() {
        return FREE_PACKAGE_NAME;
    }

    @Override
    public String getPaidAppPackageName() {
        return PAID_PACKAGE_NAME;
    }
}
