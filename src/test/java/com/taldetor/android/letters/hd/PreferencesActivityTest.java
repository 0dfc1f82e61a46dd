/*
 * Tests the settings screen in its free and full states, which the full_version preference
 * selects. Checkboxes are tapped through the same click path the preference list uses, and the
 * results are read back from the default shared preferences. The full-version test then starts a
 * game to confirm it reads the stored letter range.
 */
package com.taldetor.android.letters.hd;

import android.preference.CheckBoxPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zok.android.letters.R;

import static com.taldetor.android.letters.hd.TestSupport.preferences;
import static com.taldetor.android.letters.hd.TestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    /** Taps a checkbox as the screen's list does; true when it changed. */
    private static boolean tap(PreferencesActivity activity, String key) {
        CheckBoxPreference preference = (CheckBoxPreference) activity.findPreference(key);
        boolean before = preference.isChecked();
        // A checkbox toggles and saves only if its change listener accepts the new value; a
        // refused tap leaves isChecked unchanged, and this method then returns false.
        preference.performClick(activity.getPreferenceScreen());
        return preference.isChecked() != before;
    }

    @Test
    public void theFreeScreenHasTheBuyButtonAndKeepsItsOnlyRange() {
        preferences().edit().putBoolean("full_version", false).commit();
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // In the free state only the a_h range is usable: i_q is disabled, and a tap on a_h is
        // refused, so it stays true in storage.
        assertFalse(activity.findPreference("i_q").isEnabled());
        assertFalse(tap(activity, "a_h"));
        assertTrue(preferences().getBoolean("a_h", false));
        activity.findViewById(R.id.buy_button).performClick();
        assertEquals(GetFullVersionActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void theFullScreenStoresWhatTheGamesReadAndKeepsTheLastCheckedRange() {
        preferences().edit().putBoolean("full_version", true).commit();
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertNull(activity.findViewById(R.id.buy_button));
        assertTrue(tap(activity, "a_h"));
        assertTrue(tap(activity, "i_q"));
        // With a_h and i_q tapped away, the tap on r_z, the last range left checked, is refused
        // and r_z stays stored as true.
        assertFalse(tap(activity, "r_z"));
        assertTrue(preferences().getBoolean("r_z", false));
        assertFalse(preferences().getBoolean("a_h", true));
        assertTrue(tap(activity, "easy_positioning_enabled"));
        assertFalse(preferences().getBoolean("easy_positioning_enabled", true));

        preferences().edit().putBoolean("promo_version", true).commit();
        // The game starts with promo_version set and reads the stored range: its letter list has
        // R_Z's length and begins with r.
        LearningLettersActivity game = Robolectric.buildActivity(LearningLettersActivity.class).setup().get();
        assertEquals(BaseActivity.R_Z.length, game.getLetters().size());
        assertEquals("r", game.getLetters().get(0));
    }
}
