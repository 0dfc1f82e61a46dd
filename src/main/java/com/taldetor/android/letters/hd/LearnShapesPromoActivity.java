/*
 * Supplies the PromoActivity settings for the learn-shapes promotion: its background, its
 * analytics event prefix, the preference key that controls whether it may show, and the package
 * names that HomeActivity checks for installation.
 */
package com.taldetor.android.letters.hd;

import zok.android.letters.R;

public class LearnShapesPromoActivity extends PromoActivity {
    static final String PREFERENCE_KEY = "promo_learn_shapes_showable";
    static final String FREE_PACKAGE_NAME = "com.soltelix.android.shapes";
    /**
     * Identical to the free package name, so the free and paid installation checks test the same
     * app.
     */
    static final String PAID_PACKAGE_NAME = "com.soltelix.android.shapes";

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_learn_shapes;
    }

    @Override
    protected String getEventPrefix() {
        return "Promo Learn Shapes";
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
