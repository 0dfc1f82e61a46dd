/*
 * Fills in PromoActivity for the reading promo: its analytics event prefix, background image,
 * "don't show again" preference key, and the free and paid store package names.
 */
package zok.android.letters;

public class ReadingPromoActivity extends PromoActivity {

    static final String PREFERENCE_KEY = "promo_reading_showable_2";

    @Override
    protected String getEventPrefix() {
        return "Promo Reading";
    }

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_reading;
    }

    @Override
    public String getPreferenceKey() {
        return PREFERENCE_KEY;
    }
    
    static final String FREE_PACKAGE_NAME = "com.soltelix.android.reading.free";
    @Override
    public String getFreeAppPackageName() {
    	return FREE_PACKAGE_NAME;
    }

    static final String PAID_PACKAGE_NAME = "com.soltelix.android.reading";
    @Override
    public String getPaidAppPackageName() {
    	return PAID_PACKAGE_NAME;
    }

}
