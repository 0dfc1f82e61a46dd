/*
 * Drives the splash screen on Robolectric's paused main looper, so time passes only through
 * idleFor. The first test pins the hand-off to home between 3900 and 4000 ms, then opens home from
 * the splash's own intent and checks the free layout. The second test checks that finishing the
 * splash early cancels that hand-off.
 */
package com.taldetor.android.letters.hd;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zok.android.letters.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launcherReachesTheFreeHomeScreenWithItsFourGames() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // At 3900 ms nothing may have started; the next 100 ms brings the total to 4000 ms, which
        // must fire the start.
        shadowOf(Looper.getMainLooper()).idleFor(3900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Builds home from the very intent the splash sent, so whatever it carries reaches home as
        // in the app.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        for (int id : new int[] {R.id.learning_letters, R.id.fishing, R.id.shapes, R.id.letters_in_context, R.id.buy_full_version}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // findViewById gives null here, so the free home layout has no next_step view at all.
        assertNull(home.findViewById(R.id.next_step));
    }

    @Test
    public void leavingTheSplashOpensNoHomeScreen() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        splash.get().finish();
        // Idling 5 seconds goes past the 4-second mark, so any start still queued would have run
        // by now.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
