/*
 * Configures the shared promo screen for the phonics app: its background drawable, the prefix for
 * its analytics event names, the preference key recording whether it may show again, and the free
 * and paid package names used for the store link.
 */
package com.taldetor.android.letters.hd;

import zok.android.letters.R;

public class PhonicsPromoActivity extends PromoActivity {

    static final String PREFERENCE_KEY = "promo_phonics_showable";
    static final String PAID_PACKAGE_NAME = "com.soltelix.android.phonics";
    static final String FREE_PACKAGE_NAME = "zok.android.phonics";

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_phonics;
    }

    @Override
    protected String getEventPrefix() {
        return "Promo Phonics";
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
