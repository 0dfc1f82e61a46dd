/*
 * Tests the logic HomeActivity runs when it starts and resumes, driven by shared preferences and
 * the packages installed. This covers resetting the letter ranges, and unlocking the full version
 * when every app in APPS_TO_UNLOCK is installed, then locking it back. It also covers the warning
 * when the full version is installed, the unlock offer dialog, when the rating request may show,
 * and the three-tap child lock. Each test starts from resetApp. dialog() returns the showing
 * dialog and then clears Robolectric's record, so each call sees only dialogs that appeared after
 * the call before.
 */
package com.taldetor.android.letters.hd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;

import com.priviRel.plugin.PriviRelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zok.android.letters.R;

import static com.taldetor.android.letters.hd.TestSupport.install;
import static com.taldetor.android.letters.hd.TestSupport.preferences;
import static com.taldetor.android.letters.hd.TestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Package-private, so other tests in this package can install the same three apps. Missing any
     * one of them keeps the full version locked.
     */
    static final String[] APPS_TO_UNLOCK = {
        "com.soltelix.abc.trains.lite", "zok.android.phonics", "zok.android.shapes"
    };
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ActivityController<HomeActivity> mController;

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    private HomeActivity start() {
        mController = Robolectric.buildActivity(HomeActivity.class).setup();
        return mController.get();
    }

    private HomeActivity resume() {
        // Pausing and resuming runs HomeActivity's resume checks again on the same instance.
        mController.pause().resume();
        return mController.get();
    }

    /** The dialog that this resume showed, or null. */
    private static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clearing the record means a later call returns null unless a new dialog was shown.
        ShadowDialog.reset();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling with no time step runs the tasks the click posted.
        TestSupport.idle(0);
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void endOffer() {
        // Storing false ends the unlock offer, so dialogs ranked below it can show.
        preferences().edit().putBoolean("ability_to_unlock_notification_showable", false).commit();
    }

    @Test
    public void theFreeHomeResetsTheRangesAndOffersTheFullVersion() {
        // i_q and r_z are stored as true before start, so the test can see the free version clear
        // them.
        preferences().edit().putBoolean("i_q", true).putBoolean("r_z", true).commit();
        HomeActivity home = start();
        assertTrue(preferences().getBoolean("a_h", false));
        assertFalse(preferences().getBoolean("i_q", true));
        assertFalse(preferences().getBoolean("r_z", true));
        assertFalse(preferences().getBoolean("full_version", true));
        assertNull(home.findViewById(R.id.next_step));
        home.findViewById(R.id.buy_full_version).performClick();
        assertEquals(GetFullVersionActivity.class.getName(), startedClass(home));
    }

    @Test
    public void theFullVersionUnlocksOnceEveryListedAppIsInstalledAndLocksBack() {
        // Only two of the three apps are installed, so the version stays locked and the unlock
        // offer shows.
        install(APPS_TO_UNLOCK[0]);
        install(APPS_TO_UNLOCK[1]);
        HomeActivity home = start();
        assertNotNull(home.findViewById(R.id.buy_full_version));
        assertEquals(string(R.string.special_promo_title), title(dialog()));

        // Installing the third app takes effect on the next resume, with no restart.
        install(APPS_TO_UNLOCK[2]);
        home = resume();
        assertNotNull(home.findViewById(R.id.next_step));
        assertNull(home.findViewById(R.id.buy_full_version));
        assertTrue(preferences().getBoolean("i_q", false) && preferences().getBoolean("r_z", false));
        assertTrue(PriviRelActivity.getBool(home, PriviRelActivity.getBuildID(home), "full_version"));
        assertEquals(string(R.string.unlocked_version_notification_title), title(dialog()));

        // The ranges are enabled once: the child's choice stays, and the dialog is not shown again.
        preferences().edit().putBoolean("i_q", false).commit();
        home = resume();
        assertFalse(preferences().getBoolean("i_q", true));
        assertNull(dialog());

        // Removing any one app locks the version again on resume: the buy button returns, r_z and
        // full_version_unlocked are false, and the full_version flag read through PriviRelActivity
        // is false too.
        TestSupport.uninstall(APPS_TO_UNLOCK[1]);
        home = resume();
        assertNotNull(home.findViewById(R.id.buy_full_version));
        assertFalse(preferences().getBoolean("r_z", true));
        assertFalse(preferences().getBoolean("full_version_unlocked", true));
        assertFalse(PriviRelActivity.getBool(home, PriviRelActivity.getBuildID(home), "full_version"));
        assertNull(dialog());
    }

    @Test
    public void theInstalledFullVersionIsWarnedOfFirstAndCanBeLaunched() {
        String fullVersion = Config.STORE.getFullVersionPackageName();
        install(fullVersion);
        // A launcher entry for the full version's package lets the package manager resolve an
        // activity to start for it.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = fullVersion;
        launcher.activityInfo.name = fullVersion + ".Splash";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(fullVersion), launcher);
        HomeActivity home = start();
        AlertDialog warning = dialog();
        assertEquals(string(R.string.full_version_warning_title), title(warning));
        // The negative button starts the full version's package and finishes home.
        click(warning, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(fullVersion, shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theOfferToUnlockEndsWithOkOrCancelAndComesBackAfterLater() {
        HomeActivity home = start();
        AlertDialog offer = dialog();
        assertEquals(string(R.string.special_promo_title), title(offer));
        // Later leaves the offer in place but does not show it again on resume in the same run.
        click(offer, DialogInterface.BUTTON_NEUTRAL);
        resume();
        assertNull(dialog());

        // After resetApp, start acts as a new launch, and the offer shows again.
        TestSupport.resetApp(); // a later start
        home = start();
        offer = dialog();
        // OK opens the list of apps to unlock and ends the offer for good. Cancel, tried after
        // turning the offer back on, ends it as well.
        click(offer, DialogInterface.BUTTON_POSITIVE);
        assertEquals(AppsToUnlockActivity.class.getName(), startedClass(home));
        assertFalse(preferences().getBoolean("ability_to_unlock_notification_showable", true));

        preferences().edit().putBoolean("ability_to_unlock_notification_showable", true).commit();
        TestSupport.resetApp();
        start();
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(preferences().getBoolean("ability_to_unlock_notification_showable", true));
    }

    @Test
    public void theRatingRequestNeedsTwoWholeDaysAndThreeRunsAndComesAfterTheOffer() {
        // Three days and five runs would qualify for the rating request, but the unlock offer is
        // shown first.
        preferences().edit().putLong("firstRunTimestamp", System.currentTimeMillis() - 3 * DAY).putInt("run_count", 5).commit();
        start();
        assertEquals(string(R.string.special_promo_title), title(dialog()));
        endOffer();
        SharedPreferences.Editor editor = preferences().edit();
        // Two days less one minute is not two whole days, so no request shows, even with five
        // runs.
        editor.putLong("firstRunTimestamp", System.currentTimeMillis() - 2 * DAY + 60000).putInt("run_count", 5).commit();
        start();
        assertNull(dialog());

        // More than two days with a run count of 1 is too few runs.
        preferences().edit().putLong("firstRunTimestamp", System.currentTimeMillis() - 2 * DAY - 60000).putInt("run_count", 1).commit();
        start();
        assertNull(dialog());

        // No preference was written since the start before, so the starts themselves brought the
        // run count up far enough.
        HomeActivity home = start();
        AlertDialog rating = dialog();
        assertEquals(string(R.string.like_this_app), title(rating));
        // The neutral button leaves ratingRequestShown false, so the request can come back.
        click(rating, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(preferences().getBoolean("ratingRequestShown", false));

        home = start();
        // The positive button opens this app's own store page and records the request as shown, so
        // the next start shows nothing.
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + home.getPackageName(), startedClass(home));
        assertTrue(preferences().getBoolean("ratingRequestShown", false));
        start();
        assertNull(dialog());
    }

    @Test
    public void theChildLockActsOnTheThirdTapAndThePreferencesMenuOpensThem() {
        HomeActivity home = start();
        // The first tap only shows a toast, the second starts nothing, and the third opens the
        // preferences.
        home.findViewById(R.id.preferences).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        home.findViewById(R.id.preferences).performClick();
        assertNull(startedClass(home));
        home.findViewById(R.id.preferences).performClick();
        assertEquals(PreferencesActivity.class.getName(), startedClass(home));

        // Menu.FIRST + 1 opens the preferences with no child lock.
        assertTrue(shadowOf(home).clickMenuItem(android.view.Menu.FIRST + 1));
        assertEquals(PreferencesActivity.class.getName(), startedClass(home));
        // The search key is consumed, since onKeyDown returns true, and starts no activity.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        assertNull(startedClass(home));
    }
}
