/*
 * Base for the app's activities. It requests sensor landscape orientation, routes the volume keys
 * to the music stream, opens and closes an analytics session around each start and stop, and plays
 * sounds only while the activity is resumed. It also decides which letters are offered: a–h alone,
 * or in the promo version whichever of the groups a–h, i–q and r–z are switched on in shared
 * preferences. The promo version counts as on when a stored flag is set or when every package
 * listed in the apps_to_unlock.json asset is installed.
 */
package com.taldetor.android.letters.hd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import zok.android.letters.R;

public class BaseActivity extends Activity {

    /**
     * Same value as the platform's sensor-landscape orientation constant, which exists from API
     * level 9, hence the version check in onCreate.
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    protected static final Random RANDOM = new Random();

    /**
     * True between onResume and onPause. Every play method checks it, so no sound starts while the
     * activity is in the background.
     */
    protected boolean mActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
            setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Created on the thread that runs onCreate, so delayed sounds posted through it run on
        // that thread.
        mHandler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.onStartSession(this, Config.STORE.getFlurryAppId());
        // The event name is the concrete subclass's simple name, so each screen is counted
        // separately.
        FlurryAgent.onEvent(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActive = false;
        SoundManager sm = SoundManager.getInstance(this);
        if (sm.isInitialized()) {
            sm.autoPause();
        }
    }
    
    public void play(final String sound, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the delay expires, not when the sound is posted, so a sound
                // scheduled before the activity paused is dropped.
                if (mActive) {
                    SoundManager.getInstance(BaseActivity.this).play(sound);
                }
            }
        }, delay);
    }

    protected void play(String name) {
        if (mActive) {
            SoundManager.getInstance(this).play(name);
        }
    }

    protected void playCompliment() {
        if (mActive) {
            SoundManager.getInstance(this).playCompliment();
        }
    }

    protected int getDrawableResourceByResolution(String imageName) {
        return DrawableUtils.getDrawableResourceByResolution(getResources(), imageName);
    }

    public boolean isActive() {
        return mActive;
    }

    protected List<String> getLetters() {
        if (mLetters == null) {
            initLetters();
        }
        // Returns a copy, so callers may shuffle or remove items without touching the cached list.
        // The cache is built once per activity instance, so later preference changes show only in
        // a new instance.
        return new ArrayList<>(mLetters);
    }
    
    protected String getRandomLetter() {
        List<String> letters = getLetters();
        // If every letter group is switched off in the promo version, the list is empty and
        // nextInt(0) throws IllegalArgumentException.
        return letters.get(RANDOM.nextInt(letters.size()));
    }

    protected DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    private void initLetters() {
        mLetters = new ArrayList<>();
        // The non-promo version always gets the 8 letters a–h. In the promo version each group
        // defaults to on, giving all 26 letters unless a group is turned off.
        if (!isPromoVersion()) {
            Collections.addAll(mLetters, A_H);
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            if (preferences.getBoolean("a_h", true)) {
                Collections.addAll(mLetters, A_H);
            }
            if (preferences.getBoolean("i_q", true)) {
                Collections.addAll(mLetters, I_Q);
            }
            if (preferences.getBoolean("r_z", true)) {
                Collections.addAll(mLetters, R_Z);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, PREFERENCES_MENU_ITEM, Menu.FIRST,
                getString(R.string.preferences));
        item.setIcon(android.R.drawable.ic_menu_preferences);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case PREFERENCES_MENU_ITEM:
                Intent intent = new Intent(this, PreferencesActivity.class);
                startActivity(intent);
                return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                // Consumes the search key so that it does nothing in these screens.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    
    protected boolean isPromoVersion() {
        // The flag is checked first, and isFullVersionUnlocked reads and parses the asset only
        // when the flag is false.
        return mPreferences.getBoolean("promo_version", false) ||
                isFullVersionUnlocked();
    }

    protected void activatePromoVersion() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("promo_version", true);
        // Switches on groups i–q and r–z. The a_h key is not written, so it keeps its stored value
        // or the default of true. commit writes synchronously.
        editor.putBoolean("i_q", true);
        editor.putBoolean("r_z", true);
        editor.commit();
    }

    protected void setBackground(int viewResourceId, String drawableName) {
        View view = findViewById(viewResourceId);
        view.setBackgroundResource(DrawableUtils.getDrawableResourceByResolution(getResources(), drawableName));
    }

    protected void showFullVersionProposal() {
        FlurryAgent.onEvent("Full version proposal was shown");
        Intent intent = new Intent(this, GetFullVersionActivity.class);
        intent.putExtra("event", "Full version proposal was accepted");
        intent.putExtra("long_cancel", true);
        // Started for a result with request code 0, which this class itself does not handle.
        startActivityForResult(intent, 0);
    }
    
    private List<String> getPackageList() {
        List<String> result = new ArrayList<>();
        List<ApplicationInfo> list = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        Iterator<ApplicationInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            ApplicationInfo ai = iterator.next();
            result.add(ai.packageName);
        }
        return result;
    }

    protected boolean isInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        // The cache fills on the first query after creation or after a clear. Apps installed later
        // are missed until clearInstalledPackagesCache runs.
        if (mInstalledPackages.isEmpty()) {
            mInstalledPackages.addAll(getPackageList());
        }
        return mInstalledPackages.contains(packageName);
    }

    protected void clearInstalledPackagesCache() {
        mInstalledPackages.clear();
    }

    protected boolean isFullVersionUnlocked() {
        try {
            InputStream inputStream = getAssets().open("apps_to_unlock.json");
            JSONArray appsToUnlock = new JSONArray(Utils.readText(inputStream));
            // An empty array skips the loop and returns true; otherwise every listed package must
            // be installed. Any read or parse failure becomes a RuntimeException.
            for (int i=0; i<appsToUnlock.length(); i++) {
                JSONObject app = appsToUnlock.getJSONObject(i);
                String packageName = app.getString("package");
                if (!isInstalled(packageName)) {
                    return false;
                }
            }
        } catch (Exception e) { throw new RuntimeException(); }
        return true;
    }

    /**
     * Installed package names, filled lazily by isInstalled and emptied by
     * clearInstalledPackagesCache. Lookups scan the list linearly.
     */
    private final List<String> mInstalledPackages = new ArrayList<>();
    private SharedPreferences mPreferences;
    private List<String> mLetters;
    private Handler mHandler;

    /**
     * Letter groups of 8, 9 and 9 letters, 26 in all, switched by the preference keys "a_h", "i_q"
     * and "r_z".
     */
    static final String[] A_H = {"a", "b", "c", "d", "e", "f", "g", "h"};
    static final String[] I_Q = {"i", "j", "k", "l", "m", "n", "o", "p", "q"};
    static final String[] R_Z = {"r", "s", "t", "u", "v", "w", "x", "y", "z"};

    private static final int PREFERENCES_MENU_ITEM = Menu.FIRST + 1;

    public static final int ANDROID_BUILD_GINGERBREAD = 9;
}
