/*
 * Configures the shared promo screen for the professions app, supplying its background, event
 * prefix, showable preference key and package names; the Get Now button opens the store page of
 * the package from getFreeAppPackageName.
 */
package com.taldetor.android.letters.hd;

import zok.android.letters.R;

public class ProfessionsPromoActivity extends PromoActivity {

    private static final String PREFERENCE_KEY = "promo_professions_showable";
    static final String PAID_PACKAGE_NAME = "com.soltelix.professions";
    static final String FREE_PACKAGE_NAME = "com.soltelix.professions";

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_professions;
    }

    @Override
    protected String getEventPrefix() {
        return "Promo Professions";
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
