/*
 * Shows a promotion dialog, sized to the screen, for the notification in the static sNotification.
 * Every helper here reads that field, so it must be set before this activity is created. onCreate
 * scales the root view, applies the notification's background, wires three buttons and logs a
 * Flurry event for the display and for each tap. "No, Thanks" and "Get Now" store false under the
 * notification's preference key, so isShowable then returns false; "Remind Later" only closes the
 * dialog.
 */
package com.soltelix.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.taldetor.android.letters.hd.BaseActivity;
import com.flurry.android.FlurryAgent;

import zok.android.letters.R;

public class ImageNotificationActivity extends BaseActivity {

    private SharedPreferences mPrefs;
    static ImageNotification sNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo);

        // Runs after setContentView because it looks up R.id.root in the inflated layout.
        setupDimensions();

        mPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        Drawable d = getBackgroundDrawable();
        View view = findViewById(R.id.root);
        view.setBackgroundDrawable(null);
        view.setBackgroundDrawable(d);

        findViewById(R.id.later_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.onEvent(getEventPrefix() + " 'Remind Later' button was tapped");
                finish();
            }
        });

        findViewById(R.id.no_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.onEvent(getEventPrefix() + " 'No, Thanks' button was tapped");
                doNotShowAgain(mPrefs);
                finish();
            }
        });

        findViewById(R.id.yes_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.onEvent(getEventPrefix() + " 'Get Now' button was tapped");
                doNotShowAgain(mPrefs);
                // Opens the store listing for the notification's app through a market: URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + getFreeAppPackageName())));
                finish();
            }
        });

        FlurryAgent.onEvent(getEventPrefix() + " was shown");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming BACK leaves the three buttons as the only way to close the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isShowable(SharedPreferences prefs) {
        // Defaults to true, so a notification whose key was never written counts as showable.
        return prefs.getBoolean(getPreferenceKey(), true);
    }

    private Drawable getBackgroundDrawable() {
        return sNotification.getBackgroundDrawable();
    }

    private String getEventPrefix() {
        return sNotification.getEventPrefix();
    }

    private String getPreferenceKey() {
        return sNotification.getPreferenceKey();
    }

    private String getFreeAppPackageName() {
        return sNotification.getFreeAppPackageName();
    }

    private void doNotShowAgain(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the flag is saved before the activity finishes.
        editor.putBoolean(sNotification.getPreferenceKey(), false);
        editor.commit();
    }

    private void setupDimensions() {
        DisplayMetrics metrics = getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        int bgWidth = 684;
        int bgHeight = 444;
        float scale = 0.8f;
        // Scales the fixed 684x444 box by the tighter of the two screen ratios, then by 0.8,
        // keeping its aspect ratio; e.g. on a 1280x800 screen wScale≈1.871 and hScale≈1.802, so
        // scaleRatio≈1.441 and the root becomes 986x640.
        float wScale = screenWidth / (float) bgWidth;
        float hScale = screenHeight / (float) bgHeight;
        float scaleRatio = Math.min(wScale, hScale) * scale;
        View root = findViewById(R.id.root);
        root.setLayoutParams(new FrameLayout.LayoutParams(Math.round(bgWidth * scaleRatio), Math.round(bgHeight
                * scaleRatio)));
    }

}
