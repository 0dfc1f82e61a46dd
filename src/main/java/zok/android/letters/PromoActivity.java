/*
 * Base screen for a cross-promotion offer with three buttons, each logged to Flurry under the
 * subclass's event prefix. "Remind Later" just closes it, while "No, Thanks" and "Get Now" also
 * store false under the subclass's preference key. "Get Now" additionally opens the store page of
 * the free app, and isShowable reads that key to tell whether the offer may appear.
 */
package zok.android.letters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.flurry.android.FlurryAgent;

public abstract class PromoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        findViewById(R.id.root).setBackgroundResource(getBackgroundResource());
        // Closes without touching the preference, so isShowable keeps returning true.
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
                // Opens the market listing of the free app; the paid package name is not used on
                // this screen.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getFreeAppPackageName())));
                finish();
            }
        });

        FlurryAgent.onEvent(getEventPrefix() + " was shown");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for Back consumes it, so the offer can only be closed with its buttons.
        return (keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event));
    }

    public boolean isShowable(SharedPreferences prefs) {
    	// Defaults to true, so an offer never answered stays showable.
    	return prefs.getBoolean(getPreferenceKey(), true);
    }

    private void doNotShowAgain(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        // commit() writes the flag synchronously before the activity finishes.
        editor.putBoolean(getPreferenceKey(), false).commit();
    }

    protected abstract String getEventPrefix();

    protected abstract int getBackgroundResource();
    
    protected abstract String getPreferenceKey();
    
    public abstract String getFreeAppPackageName();
    
    public abstract String getPaidAppPackageName();
}
