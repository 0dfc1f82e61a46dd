/*
 * Tests that the buttons of GetFullVersionActivity act only after a long press. Pressing shows a
 * toast at once, and holding for 2500 ms of looper time triggers the button. Buy opens the full
 * version's store page and finishes the screen; unlock starts AppsToUnlockActivity. That list has
 * a row for each app, and each row opens the app's store page. A row's status shows " (Installed)"
 * once its package is installed and the screen is resumed.
 */
package com.taldetor.android.letters.hd;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import zok.android.letters.R;

import static com.taldetor.android.letters.hd.TestSupport.idle;
import static com.taldetor.android.letters.hd.TestSupport.install;
import static com.taldetor.android.letters.hd.TestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetFullVersionActivityTest {

    private static void touch(View view, int action) {
        // The event is dispatched straight to the view with event time 0, so how long it is held
        // is measured only by the looper time that idle moves forward.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void buyActsOnlyWhenHeldForTwoAndAHalfSeconds() {
        GetFullVersionActivity activity = Robolectric.buildActivity(GetFullVersionActivity.class).setup().get();
        View buy = activity.findViewById(R.id.yes_button);
        touch(buy, MotionEvent.ACTION_DOWN);
        assertNotNull(ShadowToast.getLatestToast());
        // Letting go after 2400 ms, 100 ms short of the hold, starts nothing, even 1000 ms later.
        idle(2400);
        touch(buy, MotionEvent.ACTION_UP);
        idle(1000);
        assertNull(startedClass(activity));
        assertFalse(activity.isFinishing());

        touch(buy, MotionEvent.ACTION_DOWN);
        // Exactly 2500 ms of holding is enough.
        idle(2500);
        assertEquals("market://details?id=" + Config.STORE.getFullVersionAppId(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockOpensTheListOfAppsWhereEachRowOpensItsStorePage() {
        GetFullVersionActivity activity = Robolectric.buildActivity(GetFullVersionActivity.class).setup().get();
        touch(activity.findViewById(R.id.unlock_button), MotionEvent.ACTION_DOWN);
        idle(2500);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppsToUnlockActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<AppsToUnlockActivity> controller = TestSupport.start(AppsToUnlockActivity.class, intent);
        AppsToUnlockActivity apps = controller.get();
        ViewGroup list = apps.findViewById(R.id.app_list);
        // The list has one row for each of the three apps that unlock the full version; the row at
        // index 1 is Phonics.
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Phonics", ((TextView) row.findViewWithTag("title")).getText().toString());
        // The status starts empty while the app is not installed.
        assertEquals("", ((TextView) row.findViewWithTag("status")).getText().toString());
        row.performClick();
        assertEquals("market://details?id=zok.android.phonics", startedClass(apps));

        install("zok.android.phonics");
        controller.pause().resume();
        // The row is fetched again from the list after the resume instead of reusing the earlier
        // reference.
        row = list.getChildAt(1);
        // The status text starts with a space, so it reads on directly after the title.
        assertEquals(" (Installed)", ((TextView) row.findViewWithTag("status")).getText().toString());
    }
}
