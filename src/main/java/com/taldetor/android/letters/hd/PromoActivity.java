/*
 * Base screen for cross-promotion dialogs: subclasses supply the background, analytics event
 * prefix, preference key and package names, and onCreate builds the layout, sizes it and wires
 * three buttons. Remind Later only closes, while No, Thanks and Get Now also store false under the
 * subclass key so isShowable returns false afterwards; Get Now also opens the store page of the
 * free package. Each button tap and the display itself log a Flurry event.
 */
package com.taldetor.android.letters.hd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;

import zok.android.letters.R;

public abstract class PromoActivity extends BaseActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo);
        setupDimensions();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        findViewById(R.id.root).setBackgroundResource(getBackgroundResource());
        findViewById(R.id.later_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.onEvent(getEventPrefix() + " 'Remind Later' button was tapped");
                finish();
            }
        });
    	findViewById(R.id.no_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.onEvent(getEventPrefix() + " 'No, Thanks' button was tapped");
				doNotShowAgain(prefs);
				finish();
			}
		});
    	findViewById(R.id.yes_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.onEvent(getEventPrefix() + " 'Get Now' button was tapped");
				doNotShowAgain(prefs);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getFreeAppPackageName())));
				finish();
			}
		});
		FlurryAgent.onEvent(getEventPrefix() + " was shown");
	}

	private void setupDimensions() {
		final DisplayMetrics metrics = getDisplayMetrics();
		int deviceHeight = metrics.heightPixels;
		int deviceWidth = metrics.widthPixels;
		int pictureHeight = 444;
		int pictureWidth = 684;
		// Fits the 684x444 picture inside the screen keeping its aspect ratio, then scales to 80%;
		// on a 1280x800 screen min(1.871, 1.802) * 0.8 ≈ 1.441 gives 986x640.
		float ratio = Math.min(
			(float) deviceWidth / pictureWidth,
			(float) deviceHeight / pictureHeight
		) * 0.8f;
		int w = Math.round(pictureWidth * ratio);
		int h = Math.round(pictureHeight * ratio);
		View root = findViewById(R.id.root);
		root.setLayoutParams(new FrameLayout.LayoutParams(w, h));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the back key so the promo closes only through its buttons; other keys go to the
		// superclass.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(keyCode, event);
	}
    
    protected abstract String getPreferenceKey();

	protected abstract String getEventPrefix();

	protected abstract int getBackgroundResource();

    public abstract String getFreeAppPackageName();

    public abstract String getPaidAppPackageName();

	public boolean isShowable(SharedPreferences prefs) {
		// Defaults to true, so a promo whose key was never written is showable.
		return prefs.getBoolean(getPreferenceKey(), true);
	}
	
	private void doNotShowAgain(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(getPreferenceKey(), false);
		// commit writes synchronously, so the flag is stored before finish() runs.
		editor.commit();
	}

}
