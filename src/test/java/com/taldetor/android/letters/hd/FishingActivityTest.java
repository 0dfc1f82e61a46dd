/*
 * Tests FishingActivity and its FishingView, supplying the surface through Host. With draws true,
 * the view's thread keeps drawing and moving the sprites. With draws false, the test moves sprites
 * itself and runs one collision check at a time through reflection. The helpers read private
 * fields of the activity and of the view's thread by name through TestSupport.get, so renaming
 * mRequiredAmout, mCurrentAmout, mHookSprite, mFishSprites, mWrongFishSprites or detectCollisions
 * breaks these tests. Each test starts from resetApp, and tearDown hands the surface back through
 * surfaceDestroyed whenever a thread was made.
 */
package com.taldetor.android.letters.hd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
public class FishingActivityTest {
    /**
     * The same 800 by 480 size is used for the bitmap, for getSurfaceFrame and for surfaceChanged,
     * so all three agree on the area.
     */
    private static final int WIDTH = 800;
    private static final int HEIGHT = 480;

    private FishingActivity mActivity;
    private FishingView mView;
    private Host mHost;

    /**
     * The host's part, which Robolectric leaves out: a surface whose canvas draws into a Bitmap
     * (or, with draws false, no canvas, so the view's loop moves nothing and the test does).
     */
    private static class Host implements SurfaceHolder {
        /**
         * One bitmap is reused for every canvas, so each frame draws over the one before.
         */
        private final Bitmap mBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        private final boolean mDraws;

        Host(boolean draws) {
            mDraws = draws;
        }

        @Override public Canvas lockCanvas() { return lockCanvas(null); }
        @Override public Canvas lockCanvas(Rect dirty) {
            try {
                // The 5 ms pause on each lock sets the pace of the view's loop. The loop in
                // fishesFromHomeThroughACatchByTheHookToThePrize counts its time in the same
                // units.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, which catching InterruptedException clears, so the
                // calling thread can still see it.
                Thread.currentThread().interrupt();
            }
            return mDraws ? new Canvas(mBitmap) : null;
        }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
        @Override public Surface getSurface() { return null; }
    }

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @After
    public void tearDown() {
        if (mView != null && mView.getThread() != null) {
            // Passes the same Host the surface was created with, as the platform calls
            // surfaceDestroyed with the holder the view was given.
            mView.surfaceDestroyed(mHost);
        }
    }

    /** Opens FishingActivity with the fishing sounds loaded, as GoFishing does, and its surface. */
    private void startFishing(Intent intent, boolean draws) {
        mActivity = TestSupport.start(FishingActivity.class, intent).get();
        mView = mActivity.findViewById(R.id.fishing);
        mHost = new Host(draws);
        // surfaceCreated comes before surfaceChanged, the order in which the platform reports a
        // new surface.
        mView.surfaceCreated(mHost);
        mView.surfaceChanged(mHost, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        // The 1500 ms of looper time lets the activity's delayed start of the task run, after
        // which the task panel must be visible.
        idle(1500);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.task).getVisibility());
    }

    private void startFishing(boolean draws) {
        SoundManager.getInstance(RuntimeEnvironment.getApplication()).loadSoundsForFishing();
        startFishing(new Intent(), draws);
    }

    private String taskLetter() {
        return ((TextView) mActivity.findViewById(R.id.letter)).getText().toString();
    }

    private int required() {
        // The field names are spelled as they are declared in the activity; a corrected spelling
        // would not be found.
        return TestSupport.get(mActivity, "mRequiredAmout");
    }

    private int caught() {
        return TestSupport.get(mActivity, "mCurrentAmout");
    }

    private HookSprite hook() {
        return TestSupport.get(mView.getThread(), "mHookSprite");
    }

    private List<FishSprite> fishes() {
        return TestSupport.get(mView.getThread(), "mFishSprites");
    }

    private List<WrongFishSprite> wrongFishes() {
        return TestSupport.get(mView.getThread(), "mWrongFishSprites");
    }

    private void pressCat() {
        View cat = mActivity.findViewById(R.id.cat_icon);
        // A down and an up at (1, 1) with event time 0, dispatched straight to the cat icon, act
        // as one tap.
        cat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** One frame's collision check of the view's thread, as its loop runs it. */
    private void detectCollisions() throws Exception {
        Method detect = mView.getThread().getClass().getDeclaredMethod("detectCollisions");
        detect.setAccessible(true);
        // The call runs while the test holds the Host's monitor, the same object the view was
        // handed as its holder.
        synchronized (mHost) {
            detect.invoke(mView.getThread());
        }
    }

    private int greenFishes() {
        ViewGroup task = mActivity.findViewById(R.id.task);
        int result = 0;
        // Checks the task fishes tagged "0" to "2". One counts when it is visible and its drawable
        // was made from fish_cartoon_green; for example, one catch out of two required gives 1.
        for (int i = 0; i < 3; i++) {
            View fish = task.findViewWithTag(String.valueOf(i));
            if (fish.getVisibility() == View.VISIBLE
                    && shadowOf(((ImageView) fish).getDrawable()).getCreatedFromResId() == R.drawable.fish_cartoon_green) {
                result++;
            }
        }
        return result;
    }

    @Test
    public void fishesFromHomeThroughACatchByTheHookToThePrize() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // startGameFromHome returns the intent that home started for the fishing game.
        Intent intent = TestSupport.startGameFromHome(home, R.id.fishing);
        // The host draws the boat's frames as the clock goes, so setup runs its whole slide.
        long resumed = SystemClock.uptimeMillis();
        GoFishingActivity goFishing = TestSupport.start(GoFishingActivity.class, intent).get();
        assertNotNull(goFishing.findViewById(R.id.root).getBackground());
        assertEquals(4000, goFishing.findViewById(R.id.boat).getAnimation().getDuration());
        assertTrue(played("cat_1"));
        // At least 4000 ms must have passed, the boat animation's full length, so starting
        // GoFishingActivity ran the whole slide before it moved on.
        assertTrue(SystemClock.uptimeMillis() - resumed >= 4000);
        intent = shadowOf(goFishing).getNextStartedActivity();
        assertEquals(FishingActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(goFishing.isFinishing());

        // Drawing is on here, so the view's thread moves the hook and the fishes while the loop
        // below watches them.
        startFishing(intent, true);
        String letter = taskLetter();
        // The task letter is voiced with the lower-case form of the shown letter in the sound
        // name.
        assertTrue(played("catch_" + letter.toLowerCase()));

        // The child waits for a fish with the task letter under the hook and presses the cat.
        for (int i = 0; i < 12000 && caught() == 0; i++) {
            Thread.sleep(5);
            HookSprite hook = hook();
            if (hook.isMovingUp() || hook.isMovingDown()) {
                continue;
            }
            for (FishSprite fish : fishes()) {
                int dx = fish.getBounds().centerX() - hook.getBounds().centerX();
                // The case of the letter does not matter. The fish's centre must be 0 to 29 px to
                // the right of the hook's centre: a fish at x 415 against a hook at x 400 gives dx
                // 15, so the cat is pressed.
                if (letter.equalsIgnoreCase(fish.getLetter()) && dx >= 0 && dx < 30) {
                    pressCat();
                    break;
                }
            }
        }
        Thread.sleep(200); // the view's thread finishes reporting the catch
        // Runs the main-looper work that the view's thread posted about the catch, so the count
        // and the green fish are up to date.
        idle(10);
        assertEquals(1, caught());
        assertEquals(1, greenFishes());

        // The rest of the catches, as the view's thread reports them.
        for (int task = 0; task < 3; task++) {
            while (caught() < required()) {
                assertTrue(mActivity.onCatchFish(taskLetter()));
            }
            idle(2500);
        }
        intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(OceanImageActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(mActivity.isFinishing());

        // The prize screen plays magic_bell, and a touch anywhere starts FishingActivity again and
        // finishes the prize screen.
        OceanImageActivity prize = TestSupport.start(OceanImageActivity.class, intent).get();
        assertTrue(played("magic_bell"));
        prize.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(FishingActivity.class.getName(), shadowOf(prize).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prize.isFinishing());
    }

    @Test
    public void countsTheTaskLetterInEitherCaseUntilTheTaskIsDone() {
        // Drawing is off, so no sprite moves and every catch is made by calling onCatchFish
        // directly.
        startFishing(false);
        String letter = taskLetter();
        // A task asks for 2 or 3 fishes, and exactly that many task fishes are visible.
        assertTrue(required() == 2 || required() == 3);
        int shown = 0;
        ViewGroup task = mActivity.findViewById(R.id.task);
        for (int i = 0; i < 3; i++) {
            shown += task.findViewWithTag(String.valueOf(i)).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(required(), shown);

        // The upper-case and lower-case forms both count. With 2 required, these two calls fill
        // the task, and the next call returns false.
        assertTrue(mActivity.onCatchFish(letter.toUpperCase()));
        assertTrue(mActivity.onCatchFish(letter.toLowerCase()));
        assertEquals(2, greenFishes());
        if (required() == 3) {
            assertTrue(mActivity.onCatchFish(letter));
        }
        // A catch past the required count is refused and leaves the count unchanged.
        assertFalse(mActivity.onCatchFish(letter));
        assertEquals(required(), caught());
        idle(2500);
        // After 2500 ms a new task starts with the count back at 0. One finished task starts no
        // other activity; three are needed for the prize.
        assertEquals(0, caught());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void theHookCatchesOnlyWhileRisingWithoutAFishAndAWrongFishJumpsBack() throws Exception {
        startFishing(false);
        String letter = taskLetter();
        FishSprite fish = fishes().get(0);
        FishSprite other = fishes().get(1);
        // Both fishes are reset before they are moved by hand. The first gets a letter other than
        // the task letter: "a", or "b" when the task letter is a.
        fish.reset();
        other.reset();
        fish.mLetter = letter.equalsIgnoreCase("a") ? "b" : "a";
        // Adds the wrong-letter sound to the SoundManager so that played can report it.
        SoundManager.getInstance(null).addSound("wrong_" + fish.mLetter);

        // Falling through a fish catches nothing.
        Rect hookBounds = hook().getBounds();
        // Putting the fish's top-left corner on the hook's top-left corner makes their bounds
        // overlap.
        fish.mX = hookBounds.left;
        fish.mY = hookBounds.top;
        detectCollisions();
        assertFalse(hook().isWithFish());
        // A cat press while the hook is still dropping does not start it rising.
        pressCat();
        assertFalse(hook().isMovingUp());

        // At rest, the cat raises it, and the first fish it meets is caught.
        hook().updatePosition(10000);
        pressCat();
        assertTrue(hook().isMovingUp());
        // The hook's bounds are read again because the update moved it.
        hookBounds = hook().getBounds();
        fish.mX = hookBounds.left;
        fish.mY = hookBounds.top;
        detectCollisions();
        // The wrong fish stays on the hook without adding to the count. It is added to the wrong
        // fishes and its letter's wrong sound plays.
        assertTrue(hook().isWithFish());
        assertEquals(0, caught());
        assertEquals(1, wrongFishes().size());
        assertTrue(played("wrong_" + fish.mLetter));
        idle(2500);
        // After 2500 ms the game asks again for the same task letter.
        assertTrue(played("try_again_" + letter.toLowerCase()));

        // A hook with a fish catches no other.
        other.mLetter = letter;
        other.mX = hookBounds.left;
        other.mY = hookBounds.top;
        detectCollisions();
        assertEquals(0, caught());
        assertEquals(1, wrongFishes().size());
    }
}
