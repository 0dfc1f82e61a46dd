/*
 * Fills in the values PromoActivity asks for to show one cross-promotion. These are a background
 * drawable, the prefix for analytics event names, a preference key, and the package names of a
 * free app and a paid app.
 */
package com.taldetor.android.letters.hd;

import zok.android.letters.R;

public class AnimalsPromoActivity extends PromoActivity {
    private static final String PREFERENCE_KEY = "promo_animals_showable";

    @Override
    protected int getBackgroundResource() {
        return R.drawable.promo_animals;
    }

    @Override
    protected String getEventPrefix() {
        return "Promo Animals";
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

    static final String PAID_PACKAGE_NAME = "com.nightboost.kids.animals";
    static final String FREE_PACKAGE_NAME = "com.nightboost.kids.animals.lite";
}
