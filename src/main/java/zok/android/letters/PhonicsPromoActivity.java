/*
 * Fills in PromoActivity for the phonics promo: its analytics event prefix, background image,
 * "don't show again" preference key, and the free and paid store package names.
 */
package zok.android.letters;

public class PhonicsPromoActivity extends PromoActivity {

    static final String PREFERENCE_KEY = "promo_phonics_showable";

    @Override
    protected String getEventPrefix() {
        return "Promo Phonics";
    }

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_phonics;
    }

    @Override
    public String getPreferenceKey() {
        return PREFERENCE_KEY;
    }
    
    static final String FREE_PACKAGE_NAME = "zok.android.phonics";
    @Override
    public String getFreeAppPackageName() {
    	return FREE_PACKAGE_NAME;
    }

    static final String PAID_PACKAGE_NAME = "com.soltelix.android.phonics";
    @Override
    public String getPaidAppPackageName() {
    	return PAID_PACKAGE_NAME;
    }

}
