/*
 * Configures the shared promo screen for the reading app: its background drawable, event-name
 * prefix, the versioned preference key recording whether it may show again, and the free and paid
 * package names, of which the free one feeds the store link.
 */
package com.taldetor.android.letters.hd;

import zok.android.letters.R;

public class ReadingPromoActivity extends PromoActivity {

    static final String PREFERENCE_KEY = "promo_reading_showable_2";
    static final String PAID_PACKAGE_NAME = "com.soltelix.android.reading";
    static final String FREE_PACKAGE_NAME = "com.soltelix.android.reading.free";

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_reading;
    }

    @Override
    protected String getEventPrefix() {
        return "Promo Reading";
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
