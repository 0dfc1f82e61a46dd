/*
 * Shows the letter-range settings and keeps at least one of the three range checkboxes switched
 * on. onCreate picks the full or limited preference set from the stored full_version flag,
 * registers itself as change listener on the a_h, i_q and r_z checkboxes, and in the limited case
 * wires a buy button to GetFullVersionActivity. onStart and onStop open and close a Flurry session
 * around the visible lifetime.
 */
package com.taldetor.android.letters.hd;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

import com.flurry.android.FlurryAgent;

import zok.android.letters.R;

public class PreferencesActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    public static final int ANDROID_BUILD_GINGERBREAD = 9;

	private CheckBoxPreference mAH;
	private CheckBoxPreference mIQ;
	private CheckBoxPreference mRZ;
	
	@SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Sensor landscape is requested only on SDK level 9 and above; lower levels keep the
	    // default orientation.
	    if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
            setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    }
	    if (isFullVersion()) {
	    	addPreferencesFromResource(R.xml.preferences_full);
	    } else {
	    	addPreferencesFromResource(R.xml.preferences);
	        // The custom layout holding buy_button is set only in this branch, so the buy-button
	        // lookup below is guarded by the same condition.
	        setContentView(R.layout.preferences);
	    }
	    mAH = (CheckBoxPreference) findPreference("a_h");
	    mAH.setOnPreferenceChangeListener(this);
	    mIQ = (CheckBoxPreference) findPreference("i_q");
	    mIQ.setOnPreferenceChangeListener(this);
	    mRZ = (CheckBoxPreference) findPreference("r_z");
	    mRZ.setOnPreferenceChangeListener(this);
	    
        if (!isFullVersion()) {
            findViewById(R.id.buy_button).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    FlurryAgent.onEvent("Upgrade button was pressed (step 1)");
                    Intent intent = new Intent(PreferencesActivity.this, GetFullVersionActivity.class);
                    intent.putExtra("event", "Upgrade button was pressed (step 2)");
                    startActivity(intent);
                }
            });
        }
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.setCaptureUncaughtExceptions(false);
        // Paired with onEndSession in onStop; the two must stay balanced.
        FlurryAgent.onStartSession(this, Config.STORE.getFlurryAppId());
        FlurryAgent.onEvent(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
    	// isChecked still reports the state before the change, so with only a_h on, unchecking it
    	// gives count 1 and newValue false and the change is refused; checking any box, or
    	// unchecking one while another stays on, is allowed.
    	return (getCheckedRangesCount() > 1) ? true : (Boolean) newValue;
	}
	
	private int getCheckedRangesCount() {
		int result = 0;
		if (mAH.isChecked()) {
			result++;
		}
		if (mIQ.isChecked()) {
			result++;
		}
		if (mRZ.isChecked()) {
			result++;
		}
		return result;
	}
	
    private boolean isFullVersion() {
        // Defaults to false, so the limited settings and buy button appear until the flag has been
        // stored.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("full_version", false);
    }

}
