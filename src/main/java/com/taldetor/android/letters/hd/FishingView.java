/*
 * Draws the fishing scene on a SurfaceView with its own render thread: surfaceCreated starts the
 * thread, surfaceChanged scales the background and calls doStart, and surfaceDestroyed stops and
 * joins it. Each loop locks the canvas and, under the SurfaceHolder lock that setLetter, doStart
 * and setSurfaceSize also take, moves bubbles, fish, wrong fish and the hook, draws them, and may
 * replay the spoken task. When the rising hook meets a fish, the CatchFishListener decides whether
 * the catch counts, and a rejected fish becomes a WrongFishSprite. The activity supplies the task
 * letter through setLetter and raises the hook through startHookMoving.
 */
package com.taldetor.android.letters.hd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class FishingView extends SurfaceView implements SurfaceHolder.Callback {
    private static final Random RANDOM = new Random();

    /**
     * Surface size is kept in static fields readable across the package and last set in
     * surfaceChanged.
     */
    static int sCanvasWidth;
    static int sCanvasHeight;
    private FishingThread mThread;
    private CatchFishListener mCatchFishListener;

    public FishingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
    }

    public void setCatchFishListener(CatchFishListener catchFishListener) {
        mCatchFishListener = catchFishListener;
    }

    public FishingThread getThread() {
        return mThread;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        sCanvasWidth = width;
        sCanvasHeight = height;
        // surfaceChanged follows surfaceCreated, so mThread exists here; doStart is what lets the
        // loop begin drawing.
        mThread.setSurfaceSize(width, height);
        mThread.doStart();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mThread = new FishingThread(holder);
        mThread.setRunning(true);
        mThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        mThread.setRunning(false);
        // The join is retried after each interrupt, so this callback only returns once the thread
        // has left its loop and stopped touching the surface.
        while (retry) {
            try {
                mThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    class FishingThread extends Thread {
        private static final int BUBBLE_COUNT = 3;
        private static final int BUBBLE_DELAY = 1000;
        private static final int FISH_DELAY = 1500;
        private static final int FISH_COUNT = 6;

        private SurfaceHolder mSurfaceHolder;
        private HookSprite mHookSprite;
        private long mLastTime;

        private List<FishSprite> mFishSprites = new ArrayList<FishSprite>();
        private List<WrongFishSprite> mWrongFishSprites = new ArrayList<WrongFishSprite>();
        private Bitmap mBackgroundImage;
        private long mLastFishResetTime;
        private boolean mRunning = false;
        private long mLastActionTime;
        private boolean mInitialized = false;
        private List<String> mLetters = new ArrayList<String>();
        private List<BubbleSprite> mBubbleSprites;
        private String mLetter;

        public FishingThread(SurfaceHolder surfaceHolder) {
            mSurfaceHolder = surfaceHolder;

            Resources resources = FishingView.this.getContext().getResources();
            mBackgroundImage = BitmapFactory.decodeResource(resources, DrawableUtils.getDrawableResourceByResolution(resources, "underwater"));
        }

        public void setLetter(String letter, List<String> letters) {
            mLetter = letter;
            // The render thread iterates mFishSprites, so the six sprites are created under the
            // same lock; they are created once and reused for later letters.
            synchronized (mSurfaceHolder) {
                if (mFishSprites.isEmpty()) {
                    createFishSprites();
                }
            }
            createLerrersWithSameCase(letters, letter);
            // Three fishes, two positions apart, get the task letter twice in their lists.
            int fishWithLetterIndex = RANDOM.nextInt(FISH_COUNT);
            // Stepping by 2 over six fish always gives three distinct indices; a start of 5 gives
            // 5, 1 and 3.
            int fishWithLetterIndex1 = (fishWithLetterIndex + 2) % FISH_COUNT;
            int fishWithLetterIndex2 = (fishWithLetterIndex1 + 2) % FISH_COUNT;
            for (int i = 0; i < FISH_COUNT; i++) {
                if (i == fishWithLetterIndex || i == fishWithLetterIndex1 || i == fishWithLetterIndex2) {
                    mFishSprites.get(i).setLetters(createListWithAdditionalRandomLetter(letter));
                } else {
                    // Every other fish gets its own copy of the same-case letter set.
                    mFishSprites.get(i).setLetters(new ArrayList<String>(mLetters));
                }
            }
        }

        private void createLerrersWithSameCase(List<String> letters, String letter) {
            mLetters.clear();
            // The task letter decides the case: "b" gives a lowercase list, "B" an uppercase one.
            boolean upperCase = letter.toUpperCase(Locale.US).equals(letter);
            for (String s : letters) {
                mLetters.add(upperCase ? s.toUpperCase(Locale.US) : s.toLowerCase(Locale.US));
            }
        }

        public void doStart() {
            synchronized (mSurfaceHolder) {
                mLastTime = System.currentTimeMillis();
                updateLastActionTime();
                createBubbleSprites();
                mHookSprite = new HookSprite(getContext());
                mInitialized = true;
            }
        }

        @Override
        public void run() {
            while (mRunning) {
                Canvas c = null;
                try {
                    // lockCanvas may return null, and until doStart sets mInitialized, a locked
                    // frame is posted without drawing.
                    c = mSurfaceHolder.lockCanvas(null);
                    synchronized (mSurfaceHolder) {
                        if (mInitialized && c != null) {
                            updatePhysics();
                            doDraw(c);
                            checkReminder();
                        }
                    }
                } finally {
                    if (c != null) {
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }

        private void checkReminder() {
            long current = System.currentTimeMillis();
            // After 10 s without a hook press or screen touch, the task is spoken again and the
            // timer restarts, so an idle player hears it every 10 s.
            if (mLetter != null && current - mLastActionTime > 10000) {
                SoundManager.getInstance(getContext()).play("catch_" + mLetter.toLowerCase(Locale.US));
                mLastActionTime = current;
            }
        }

        public void setRunning(boolean b) {
            mRunning = b;
        }

        public void setSurfaceSize(int width, int height) {
            synchronized (mSurfaceHolder) {
                // Scales the current bitmap, so each size change rescales the result of the
                // previous one.
                mBackgroundImage = Bitmap.createScaledBitmap(mBackgroundImage, width, height, true);
            }
        }

        public void startHookMoving() {
            // The hook is sent up only when it is not already moving down; the press still counts
            // as activity for the reminder.
            if (!mHookSprite.isMovingDown()) {
                mHookSprite.startMovingUp();
            }
            updateLastActionTime();
        }

        public void updateLastActionTime() {
            mLastActionTime = System.currentTimeMillis();
        }

        private void doDraw(Canvas canvas) {
            // Drawing order sets the layering: background, bubbles, hook, fish, then rejected fish
            // on top.
            canvas.drawBitmap(mBackgroundImage, 0, 0, null);
            for (BubbleSprite bubbleSprite : mBubbleSprites) {
                bubbleSprite.draw(canvas);
            }
            mHookSprite.draw(canvas);
            for (FishSprite fishSprite : mFishSprites) {
                fishSprite.draw(canvas);
            }
            for (WrongFishSprite wrongFishSprite : mWrongFishSprites) {
                wrongFishSprite.draw(canvas);
            }
        }

        private void updatePhysics() {
            long now = System.currentTimeMillis();
            long elapsed = now - mLastTime;
            // Collisions are checked at the positions drawn in the last frame, before moving. If
            // the clock goes backwards, frames are skipped and mLastTime is kept until time passes
            // it again.
            if (elapsed >= 0) {
                detectCollisions();
                updatePositions(elapsed);
                resetFishes();
                removeInvisibleWrongFishes();
                mLastTime = now;
            }
        }

        private void resetFishes() {
            long current = System.currentTimeMillis();
            // At most one fish is reset per 1.5 s, the first ready one in list order; the timer
            // only moves when a fish is reset, so after a quiet spell the next ready fish resets
            // at once.
            if (current - mLastFishResetTime >= FISH_DELAY) {
                for (FishSprite fishSprite : mFishSprites) {
                    if (fishSprite.isReadyForReset()) {
                        fishSprite.reset();
                        mLastFishResetTime = current;
                        break;
                    }
                }
            }
        }

        private void removeInvisibleWrongFishes() {
            // Removing through the iterator avoids a ConcurrentModificationException while
            // scanning the list.
            for (Iterator<WrongFishSprite> iterator = mWrongFishSprites.iterator(); iterator.hasNext(); ) {
                WrongFishSprite wrongFishSprite = iterator.next();
                if (!wrongFishSprite.isVisible()) {
                    iterator.remove();
                }
            }
        }

        private void updatePositions(long elapsed) {
            for (BubbleSprite bubbleSprite : mBubbleSprites) {
                bubbleSprite.updatePosition(elapsed);
            }
            for (FishSprite fishSprite : mFishSprites) {
                fishSprite.updatePosition(elapsed);
            }
            for (WrongFishSprite wrongFishSprite : mWrongFishSprites) {
                wrongFishSprite.updatePosition(elapsed);
            }
            mHookSprite.updatePosition(elapsed);
        }

        private void createBubbleSprites() {
            mBubbleSprites = new ArrayList<BubbleSprite>();
            for (int i = 0; i < BUBBLE_COUNT; i++) {
                // Bubble delays are 0, 1000 and 2000 ms, which staggers the three bubbles.
                mBubbleSprites.add(new BubbleSprite(FishingView.this.getContext(), i * BUBBLE_DELAY));
            }
        }

        private void createFishSprites() {
            for (int i = 0; i < FISH_COUNT; i++) {
                mFishSprites.add(new FishSprite(FishingView.this.getContext()));
            }
        }

        private void detectCollisions() {
            // A catch is only possible while the hook rises empty, and only the first intersecting
            // fish in list order is taken per frame.
            if (mHookSprite.isMovingUp() && !mHookSprite.isWithFish()) {
                Rect hookBounds = mHookSprite.getBounds();
                for (FishSprite fishSprite : mFishSprites) {
                    Rect fishBounds = fishSprite.getBounds();
                    if (Rect.intersects(fishBounds, hookBounds)) {
                        mHookSprite.onCatch(fishSprite);
                        // The listener is called on this render thread while it holds the
                        // SurfaceHolder lock, and it must be set before any catch can happen.
                        if (!mCatchFishListener.onCatchFish(fishSprite.getLetter())) {
                            mWrongFishSprites.add(new WrongFishSprite(fishSprite));
                        }
                        break;
                    }
                }
            }
        }

        private List<String> createListWithAdditionalRandomLetter(String letter) {
            List<String> result = new ArrayList<String>();
            // Gives [task letter, task letter, random letter]; mLetters must not be empty, or
            // nextInt(0) throws.
            Collections.addAll(result, letter, letter, mLetters.get(RANDOM.nextInt(mLetters.size())));
            return result;
        }
    }

    interface CatchFishListener {
        boolean onCatchFish(String letter);
    }
}
