/*
 * Supplies PromoActivity with the trains promotion's background drawable, its event-name prefix,
 * the preference key it uses, and the free and paid package names.
 */
package com.taldetor.android.letters.hd;

import zok.android.letters.R;

public class TrainsPromoActivity extends PromoActivity {

	static final String PAID_PACKAGE_NAME = "com.soltelix.abc.trains";
	static final String FREE_PACKAGE_NAME = "com.soltelix.abc.trains.lite";
	static final String PREFERENCE_KEY = "promo_trains_showable";
	
	@Override
	protected int getBackgroundResource() {
		return R.drawable.promo_trains;
	}

	@Override
	protected String getEventPrefix() {
		return "Promo Trains";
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
