/*
 * Supplies PromoActivity with the shapes promotion's background drawable, its event-name prefix,
 * the preference key it uses, and the free and paid package names.
 */
package com.taldetor.android.letters.hd;

import zok.android.letters.R;

public class ShapesPromoActivity extends PromoActivity {

	static final String PAID_PACKAGE_NAME = "com.taldetor.android.shapes";
	static final String FREE_PACKAGE_NAME = "zok.android.shapes";
	static final String PREFERENCE_KEY = "promo_shapes_showable";

	@Override
	protected int getBackgroundResource() {
		return R.drawable.promo_shapes;
	}

	@Override
	protected String getEventPrefix() {
		return "Promo Shapes";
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
