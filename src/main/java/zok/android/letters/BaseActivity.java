/*
 * Base for the app's screens. It ties analytics sessions to start and stop, points the volume keys
 * at the music stream, and keeps a letter pool that is refilled on every resume. Sound playback is
 * gated by an active flag that is true only between resume and pause, so nothing plays while the
 * screen is paused. It also adds a preferences menu item and swallows the search key.
 */
package zok.android.letters;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class BaseActivity extends Activity {
    final static String APP_ID = "YOUR_FLURRY_API_KEY";

    private final static int PREFERENCES_MENU_ITEM = Menu.FIRST + 1;
    /**
     * Shared by all subclasses for random letter picks.
     */
    protected final static Random RANDOM = new Random();

    static final String[] A_H = new String[] {
    "a", "b", "c", "d", "e", "f", "g", "h"      };
    static final String[] I_Q = new String[] {
		"i", "j", "k", "l", "m", "n", "o", "p", "q"      };
    static final String[] R_Z = new String[] {
		"r", "s", "t", "u", "v", "w", "x", "y", "z"      };

    /**
     * Empty until the first onResume().
     */
    private List<String> mLetters = new ArrayList<String>();

    protected boolean mActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys change the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.onStartSession(this, APP_ID);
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
        // Rebuilds the pool on each resume, so it always holds just the eight letters a to h.
        initLetters();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActive = false;
        // Pauses the shared sound manager's playback along with the screen.
        SoundManager.getInstance(this).autoPause();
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

    protected List<String> getLetters() {
        // Returns a copy, so callers can change the list without affecting the pool.
        return new ArrayList<String>(mLetters);
    }

    protected String getRandomLetter() {
        // Valid only after onResume() has filled the pool; on an empty list nextInt(0) throws.
        return mLetters.get(RANDOM.nextInt(mLetters.size()));
    }

    private void initLetters() {
        mLetters.clear();
        Collections.addAll(mLetters, A_H);
    }


	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item id is matched again in onOptionsItemSelected(); any other id is left to the
        // caller as unhandled.
        menu.add(0, PREFERENCES_MENU_ITEM, 1, getString(R.string.preferences))
            .setIcon(android.R.drawable.ic_menu_preferences);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case PREFERENCES_MENU_ITEM:
                showPreferencesScreen();
                result = true;
                break;
        }
        return result;
    }

    private void showPreferencesScreen() {
        startActivity(new Intent(this, PreferencesActivity.class));
    }

    protected void showFullVersionProposal() {
        // Logs the showing, then opens the offer screen with an event name and a long-cancel flag
        // as extras.
        FlurryAgent.onEvent("Full version proposal was shown");
        final Intent intent = new Intent(this, GetFullVersionActivity.class);
        intent.putExtra("event", "Full version proposal was accepted");
        intent.putExtra("long_cancel", true);
        startActivity(intent);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key is swallowed
		boolean handled = false;
		switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                handled = true;
                break;
		}

	    if (handled) {
	    	return true;
	    } else {
	    	return super.onKeyDown(keyCode, event);
	    }
	}
}
