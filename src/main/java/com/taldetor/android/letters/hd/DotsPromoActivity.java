/*
 * Supplies PromoActivity with the values for one promotion. These are its background drawable,
 * analytics event prefix and preference key, plus the package names of a free app and a paid app.
 */
package com.taldetor.android.letters.hd;

import zok.android.letters.R;

public class DotsPromoActivity extends PromoActivity {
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

    static final String PAID_PACKAGE_NAME = "com.taldetor.android.dots";
    static final String FREE_PACKAGE_NAME = "zok.android.dots";
}
