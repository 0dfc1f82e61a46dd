/*
 * Tests LearningLettersActivity as it is started from HomeActivity. Home shows a loading screen
 * whose progress bar fills over looper time. The activity then shows the first letter and voices
 * its capital and small forms one after the other. Next and previous wrap around the letters A to
 * H, and moving past the last letter opens the full version offer with long_cancel set. Built on
 * its own without home, the activity finishes at once.
 */
package com.taldetor.android.letters.hd;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zok.android.letters.R;

import static com.taldetor.android.letters.hd.TestSupport.idle;
import static com.taldetor.android.letters.hd.TestSupport.played;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearningLettersActivityTest {

    private LearningLettersActivity mActivity;

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    private void startFromHome() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View loading = home.findViewById(R.id.loading);
        Intent intent = TestSupport.startGameFromHome(home, R.id.learning_letters);
        // The loading screen appears as soon as the game is chosen, with only the first segment of
        // the progress bar visible.
        assertEquals(View.VISIBLE, loading.getVisibility());
        View progressBar = home.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, progressBar.findViewWithTag("1").getVisibility());
        assertEquals(View.INVISIBLE, progressBar.findViewWithTag("2").getVisibility());
        // 500 ms of looper time shows the second segment.
        idle(500);
        assertEquals(View.VISIBLE, progressBar.findViewWithTag("2").getVisibility());

        ActivityController<LearningLettersActivity> controller = TestSupport.start(LearningLettersActivity.class, intent);
        // The window is given focus before idling, as the platform does once the activity is on
        // screen.
        controller.windowFocusChanged(true);
        mActivity = controller.get();
        // 1500 ms lets the activity's delayed first letter and sound run.
        idle(1500);
    }

    private String upper() {
        return ((TextView) mActivity.findViewById(R.id.upper_letter)).getText().toString();
    }

    private void tap(int id) {
        mActivity.findViewById(id).performClick();
    }

    @Test
    public void showsAndVoicesTheFirstLetterFromHome() throws InterruptedException {
        startFromHome();
        TextView lower = mActivity.findViewById(R.id.lower_letter);
        assertEquals("A", upper());
        assertEquals("a", lower.getText().toString());
        // The small letter is drawn in the colour #ff6f07 with its own typeface.
        assertEquals(Color.parseColor("#ff6f07"), lower.getCurrentTextColor());
        assertNotNull(lower.getTypeface());
        // The capital's sound plays first, and the small letter's sound follows 1000 ms later.
        assertTrue(played("a"));
        assertFalse(played("little_a"));
        idle(1000);
        assertTrue(played("little_a"));

        // Clearing the record means the next check sees only the sound the tap caused.
        TestSupport.clearPlayed();
        tap(R.id.lower_letter);
        assertTrue(played("little_a"));
        assertNotNull(lower.getAnimation());
    }

    @Test
    public void nextAndPreviousWrapAndTheOfferOpensOnlyPastTheLastLetter() throws InterruptedException {
        startFromHome();
        // Previous from A wraps to H and opens nothing.
        tap(R.id.button_prev);
        assertEquals("H", upper());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        tap(R.id.button_prev);
        assertEquals("G", upper());
        tap(R.id.button_next);
        assertEquals("H", upper());
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // Next from H wraps to A and also opens the full version offer, with long_cancel set to
        // true.
        tap(R.id.button_next);
        assertEquals("A", upper());
        Intent offer = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(GetFullVersionActivity.class.getName(), offer.getComponent().getClassName());
        assertTrue(offer.getBooleanExtra("long_cancel", false));
    }

    @Test
    public void closesWithoutLoadedSounds() {
        // Built directly, without home's loading step, the activity has no sounds loaded and
        // finishes during setup.
        LearningLettersActivity activity = Robolectric.buildActivity(LearningLettersActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
