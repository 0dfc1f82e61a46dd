/*
 * Supplies the shapes-app details that PromoActivity asks for: the background drawable, an event
 * label prefix, the preference key and the free and paid package names, kept in package-visible
 * constants.
 */
package zok.android.letters;

public class ShapesPromoActivity extends PromoActivity {
	static final String PREFERENCE_KEY = "promo_shapes_showable";
	static final String FREE_PACKAGE_NAME = "zok.android.shapes";
	static final String PAID_PACKAGE_NAME = "com.example.android.shapes";	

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
