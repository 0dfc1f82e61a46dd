/*
 * Fills in PromoActivity for the math promo: its analytics event prefix, background image, "don't
 * show again" preference key, and the store package names of the free and paid apps.
 */
package com.taldetor.android.letters.hd;

import zok.android.letters.R;

public class MathPromoActivity extends PromoActivity {

    /**
     * Flag that PromoActivity sets to false after "No, Thanks" or "Get Now".
     */
    private static final String PREFERENCE_KEY = "promo_math_showable";

    @Override
    protected String getEventPrefix() {
        return "Promo Math";
    }

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_math;
    }

    @Override
    public String getPreferenceKey() {
        return PREFERENCE_KEY;
    }
    
    static final String FREE_PACKAGE_NAME = "zok.android.numbers";
    @Override
    public String getFreeAppPackageName() {
    	return FREE_PACKAGE_NAME;
    }

    static final String PAID_PACKAGE_NAME = "com.taldetor.android.numbers";
    @Override
    public String getPaidAppPackageName() {
    	return PAID_PACKAGE_NAME;
    }
    
}
