/*
 * Tests the letter-building game, where pieces on a DrawView are dragged onto their destinations
 * to fill a letter outline. start() loads the shapes sounds, starts the activity through
 * TestSupport and gives it window focus before looking up the draw view. Helpers read the piece
 * list and each piece's current and destination points by field name. touch builds multi-pointer
 * MotionEvents and sends them straight to the view. The shown letter comes from the outline
 * drawable's resource entry name without its _outline suffix.
 */
package com.taldetor.android.letters.hd;

import android.content.Intent;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import zok.android.letters.R;

import static com.taldetor.android.letters.hd.TestSupport.idle;
import static com.taldetor.android.letters.hd.TestSupport.played;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShapesActivityTest {

    private ActivityController<ShapesActivity> mController;
    private ShapesActivity mActivity;
    private DrawView mDrawView;

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    private void start() {
        // Tests that don't start from home load the shapes sounds themselves before the activity
        // starts.
        SoundManager.getInstance(RuntimeEnvironment.getApplication()).loadSoundsForShapes();
        start(new Intent());
    }

    private void start(Intent intent) {
        mController = TestSupport.start(ShapesActivity.class, intent);
        // Window focus is sent explicitly, so any work the activity does on gaining focus has run
        // before the views are read.
        mController.windowFocusChanged(true);
        mActivity = mController.get();
        mDrawView = mActivity.findViewById(R.id.draw_view);
    }

    private static void setPreference(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
    }

    private List<Piece> pieces() {
        return TestSupport.get(mDrawView, "mPieces");
    }

    private static Point current(Piece piece) {
        return TestSupport.get(piece, "mCurrent");
    }

    private static Point dest(Piece piece) {
        return TestSupport.get(piece, "mDest");
    }

    private void touch(int action, int[] ids, float[][] points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all zero and both
        // precisions are 1; only the action and the pointer data vary.
        mDrawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** One finger takes the piece at its corner (no other piece over it) and drags it by (dx, dy). */
    private void drag(Piece piece, int dx, int dy) {
        // Copied so the start point stays fixed even if the piece updates its own Point while
        // moving.
        Point from = new Point(current(piece));
        // Touching one pixel inside the top-left corner picks the piece, and the assertion checks
        // that the touched piece is now last in the view's list.
        touch(MotionEvent.ACTION_DOWN, new int[] {0}, new float[][] {{from.x + 1, from.y + 1}});
        assertSame(piece, pieces().get(pieces().size() - 1));
        touch(MotionEvent.ACTION_MOVE, new int[] {0}, new float[][] {{from.x + 1 + dx, from.y + 1 + dy}});
        touch(MotionEvent.ACTION_UP, new int[] {0}, new float[][] {{from.x + 1 + dx, from.y + 1 + dy}});
    }

    private String letter() {
        ImageView outline = mActivity.findViewById(R.id.outline);
        int outlineId = shadowOf(outline.getDrawable()).getCreatedFromResId();
        return mActivity.getResources().getResourceEntryName(outlineId).replace("_outline", "");
    }

    @Test
    public void buildsALetterFromHome() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        start(TestSupport.startGameFromHome(home, R.id.shapes));
        assertTrue(mActivity.findViewById(R.id.main_bg).getBackground() != null);
        // A start from home shows a, built from two pieces.
        assertEquals("a", letter());
        assertEquals(2, pieces().size());
        idle(1000);
        assertTrue(played("build_letters"));

        // The field scales to the screen.
        int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        int height = mActivity.getResources().getDisplayMetrics().heightPixels;
        // The 1250 by 750 field is scaled down to fit the screen, never up. On a 1000 by 600
        // screen the ratio is min(0.8, 0.8, 1) = 0.8, giving 1000 by 600.
        float ratio = Math.min(Math.min(width / 1250f, height / 750f), 1);
        assertEquals((int) (1250 * ratio), Piece.FIELD_WIDTH);
        assertEquals((int) (750 * ratio), Piece.FIELD_HEIGHT);

        // Each piece dragged exactly onto its destination becomes fixed and leaves the list, so
        // the loop ends once every piece is placed; next stays hidden until then.
        while (!pieces().isEmpty()) {
            Piece piece = pieces().get(pieces().size() - 1);
            drag(piece, dest(piece).x - current(piece).x, dest(piece).y - current(piece).y);
            assertTrue(piece.isFixed());
            assertEquals(View.GONE, mActivity.findViewById(R.id.next_button).getVisibility());
        }
        // A finished letter plays click1 and shows the full image in place of the outline.
        assertTrue(played("click1"));
        ImageView image = mActivity.findViewById(R.id.image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(R.drawable.a, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, mActivity.findViewById(R.id.outline).getVisibility());
        // The letter's name has not played yet: the compliment follows after 0.5 seconds with the
        // next button, and the name after 1.5 more.
        assertFalse(played("a"));
        String compliment = TestSupport.get(SoundManager.getInstance(null), "mNextCompliment");
        idle(500);
        assertTrue(played(compliment));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.next_button).getVisibility());
        idle(1500);
        assertTrue(played("a"));
    }

    @Test
    public void snapsOnlyWhenStrictlyCloserThanTheTolerance() {
        for (boolean easy : new boolean[] {true, false}) {
            setPreference("easy_positioning_enabled", easy);
            start();
            // Easy positioning widens the snap distance from 10 to 20 pixels.
            int tolerance = easy ? 20 : 10;
            Piece piece = pieces().get(pieces().size() - 1);
            Point dest = new Point(dest(piece));
            // The piece is left exactly tolerance pixels right of its destination, which doesn't
            // snap because snapping needs a strictly smaller distance. One more pixel left puts it
            // at 19 when easy and 9 when not, and it snaps onto dest.
            int dx = dest.x + tolerance - current(piece).x;
            drag(piece, dx, dest.y - current(piece).y);
            assertFalse(piece.isFixed());
            drag(piece, -1, 0);
            assertTrue(piece.isFixed());
            assertEquals(dest, current(piece));
        }
    }

    @Test
    public void piecesStayInsideTheFieldAndTwoFingersDragTwoPieces() {
        start();
        List<Piece> pieces = pieces();
        Piece first = pieces.get(pieces.size() - 1);
        // A huge drag is clamped so the piece stays inside the field: its corner ends at field
        // size minus piece size, and a huge drag back ends at 0, 0.
        drag(first, 100000, 100000);
        int width = TestSupport.get(first, "mWidth");
        int height = TestSupport.get(first, "mHeight");
        assertEquals(new Point(Piece.FIELD_WIDTH - width, Piece.FIELD_HEIGHT - height), current(first));
        drag(first, -100000, -100000);
        assertEquals(new Point(0, 0), current(first));

        // Two fingers: each takes the piece under it, and one move drags both.
        start();
        pieces = pieces();
        Piece a = pieces.get(pieces.size() - 1);
        // A is pushed to the right edge and b to the bottom edge, so each finger below lands on
        // its own piece.
        drag(a, Piece.FIELD_WIDTH, 0);
        Point aFrom = new Point(current(a));
        Piece b = pieces.get(0);
        drag(b, 0, Piece.FIELD_HEIGHT);
        Point bFrom = new Point(current(b));
        touch(MotionEvent.ACTION_DOWN, new int[] {0}, new float[][] {{aFrom.x + 1, aFrom.y + 1}});
        // The second pointer goes down with index 1 shifted into the action's pointer-index bits,
        // and both pointers are listed.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new int[] {0, 1},
                new float[][] {{aFrom.x + 1, aFrom.y + 1}, {bFrom.x + 1, bFrom.y + 1}});
        // One move event carries both fingers. A's finger goes from x + 1 to x - 4, a shift of -5;
        // b's finger goes from y + 1 to y - 5, a shift of -6; each piece follows only its own
        // finger.
        touch(MotionEvent.ACTION_MOVE, new int[] {0, 1},
                new float[][] {{aFrom.x - 4, aFrom.y + 1}, {bFrom.x + 1, bFrom.y - 5}});
        assertEquals(new Point(aFrom.x - 5, aFrom.y), current(a));
        assertEquals(new Point(bFrom.x, bFrom.y - 6), current(b));
    }

    @Test
    public void nextAndPreviousWrapAndTheIndexIsKept() {
        start();
        assertEquals("a", letter());
        mActivity.findViewById(R.id.prev_button).performClick();
        // Previous from a wraps to h, the last free letter; previous and then next returns to h.
        assertEquals("h", letter());
        mActivity.findViewById(R.id.prev_button).performClick();
        mActivity.findViewById(R.id.next_button).performClick();
        assertEquals("h", letter());
        // The activity is destroyed and started again, and it still shows h, so the letter index
        // survives the restart.
        mController.pause().stop().destroy();

        start();
        assertEquals("h", letter());
    }

    @Test
    public void theFreeVersionOffersTheFullVersionPastTheLastLetterAndTheFullOneDoesNot() {
        start();
        // In the free version, previous from a wraps to h with no offer.
        mActivity.findViewById(R.id.prev_button).performClick();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        // Next from h opens the full-version offer with long_cancel set; cancelling it returns to
        // a with the outline shown.
        mActivity.findViewById(R.id.next_button).performClick();
        Intent offer = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(GetFullVersionActivity.class.getName(), offer.getComponent().getClassName());
        assertTrue(offer.getBooleanExtra("long_cancel", false));
        shadowOf(mActivity).receiveResult(offer, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("a", letter());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.outline).getVisibility());

        // With promo_version set all letters are available: previous from a gives z, and next
        // wraps back to a with no offer.
        setPreference("promo_version", true);
        start();
        mActivity.findViewById(R.id.prev_button).performClick();
        assertEquals("z", letter());
        mActivity.findViewById(R.id.next_button).performClick();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        assertEquals("a", letter());
    }

    @Test
    public void theMenuKeyTogglesTheArrows() {
        start();
        View next = mActivity.findViewById(R.id.next_button);
        assertEquals(View.VISIBLE, next.getVisibility());
        // A menu key press, down and up, on the decor view hides both arrow buttons.
        mActivity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        mActivity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.GONE, mActivity.findViewById(R.id.prev_button).getVisibility());
    }
}
