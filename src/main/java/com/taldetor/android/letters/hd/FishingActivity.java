/*
 * Runs the letter-fishing game screen. The player taps the cat button to move the hook in a
 * FishingView, and that view's drawing thread reports each caught letter back through onCatchFish.
 * Each task asks for two or three fish of one random letter, in upper or lower case; correct
 * catches fill the fish progress row, and wrong ones trigger spoken corrections. The drawing
 * thread only exists once the surface is created, so startDelayed polls for it before the first
 * task is set. Rounds, hints and the prize screen are scheduled on mHandler, and three completed
 * tasks open OceanImageActivity and close this screen.
 */
package com.taldetor.android.letters.hd;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import zok.android.letters.R;

public class FishingActivity extends BaseActivity implements FishingView.CatchFishListener {
    private static final int COMPLETED_TASKS_THRESHOLD = 3;
    /**
     * Static, so the count of "more fish" hints carries over between instances of this screen; see
     * onCatchFish.
     */
    private static int sFishesToGoHintCounter;
    private static final int MIN_REQUIRED_AMOUT = 2;
    private static final int MAX_REQUIRED_AMOUT = 3;

    private static final int MODE_UPPER_CASE = 0;
    private static final int MODE_LOWER_CASE = 1;

    private Handler mHandler = new Handler();

    private FishingView mFishingView;
    private FishingView.FishingThread mFishingThread;
    private ImageView mCatIcon;
    private boolean mTaskCompleted;
    private int mCurrentAmout;
    private int mRequiredAmout;
    private TextView mLetterView;
    private int mMode;
    private int mCompletedTasksCounter;
    private long mLastTouch;
    private int mRequiredFishHintCounter;
    private String mLetter;

    @Override
    protected void onResume() {
        super.onResume();

        // Sounds drive the whole game, so without an initialized SoundManager the screen closes at
        // once.
        if (!SoundManager.getInstance(this).isInitialized()) {
            finish();
            return;
        }

        setContentView(R.layout.fishing);
        mFishingView = (FishingView) findViewById(R.id.fishing);
        mFishingView.setCatchFishListener(this);

        mLetterView = (TextView) findViewById(R.id.letter);
        mLetterView.setTypeface(Typeface.createFromAsset(getAssets(), "GEOMETRI.ttf"));

        mCatIcon = (ImageView) findViewById(R.id.cat_icon);
        mCatIcon.setImageResource(getDrawableResourceByResolution("cat_button_normal"));
        mCatIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing raises the hook through the drawing thread, which stays null until
                // polling finds it; the pressed image lasts until release.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mCatIcon.clearAnimation();
                    if (mFishingThread != null) {
                        mFishingThread.startHookMoving();
                    }
                    mCatIcon.setImageResource(getDrawableResourceByResolution("cat_button_pressed"));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mCatIcon.setImageResource(getDrawableResourceByResolution("cat_button_normal"));
                }
                // Returning true keeps this listener receiving the matching ACTION_UP.
                return true;
            }
        });

        startDelayed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the polling and the pending hints and rounds once the screen is left.
        mHandler.removeCallbacksAndMessages(null);
    }

    // Polls until the fishing view has created its drawing thread.
    private void startDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view creates its thread only in surfaceCreated, so null here means the
                // surface is not ready yet and the check repeats 1.5 s later.
                mFishingThread = mFishingView.getThread();
                if (mFishingThread == null) {
                    startDelayed();
                } else {
                    showNextTask();
                    findViewById(R.id.task).setVisibility(View.VISIBLE);
                    mCatIcon.startAnimation(createBlinkingAnimation());
                }
            }
        }, 1500);
    }

    private void showNextTask() {
        mTaskCompleted = false;
        mRequiredFishHintCounter = 0;
        mCurrentAmout = 0;
        // Gives 2 or 3, never more than the MAX_REQUIRED_AMOUT slots that updateProgress fills.
        mRequiredAmout = RANDOM.nextInt(2) + 2;
        mMode = RANDOM.nextBoolean() ? MODE_UPPER_CASE : MODE_LOWER_CASE;
        String letter = getRandomLetter();
        mLetter = mMode == MODE_LOWER_CASE ? letter.toLowerCase(Locale.US) : letter.toUpperCase(Locale.US);
        // Hands the drawing thread the letter in the chosen case plus the full letter set, from
        // which it fills the fish.
        mFishingThread.setLetter(mLetter, getLetters());
        mLetterView.setText(mLetter);
        updateProgress();
        playTaskDescription();
        SoundManager.getInstance(this).addSound("try_again_" + mLetter.toLowerCase(Locale.US));
    }

    private void playTaskDescription() {
        play("catch_" + mLetter.toLowerCase(Locale.US));
    }

    @Override
    public boolean onCatchFish(String letter) {
        // Runs on the drawing thread inside its collision check; returning false makes the view
        // add a wrong-fish sprite, which also happens for a null letter or for any catch after the
        // task is complete.
        boolean result = false;
        if (!mTaskCompleted && letter != null) {
            final String taskLetter = mLetterView.getText().toString();
            // Compared ignoring case, so a fish matches even if its case differs from the task's.
            if (taskLetter.equalsIgnoreCase(letter)) {
                mCurrentAmout++;
                result = true;
                playCompliment();
                if (mCurrentAmout < mRequiredAmout) {
                    final int left = mRequiredAmout - mCurrentAmout;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The first five hints since the class loaded always play, later ones
                            // only half the time.
                            if (sFishesToGoHintCounter++ < 5 || RANDOM.nextBoolean()) {
                                play("more_" + left);
                            }
                        }
                    }, 2500);
                } else {
                    mTaskCompleted = true;
                    mCompletedTasksCounter++;
                    // With the threshold of 3, the third completed task opens the prize screen 1 s
                    // later; earlier ones start the next task after 1 s plus 1.5 s.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCompletedTasksCounter >= COMPLETED_TASKS_THRESHOLD) {
                                startPrizeActivity();
                                finish();
                            } else {
                                showNextTaskAfterDelay(1500);
                            }
                        }
                    }, 1000);
                }
                // The progress row is made of views, so it must be updated on the UI thread, not
                // on the drawing thread this method is called from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            } else {
                play("wrong_" + letter.toLowerCase(Locale.US));
                // The post-increment makes the first, third, fifth and later odd-numbered wrong
                // catches of a task schedule the repeated instruction.
                if (mRequiredFishHintCounter++ % 2 == 0) {
                    mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    play("try_again_" + taskLetter.toLowerCase(Locale.US));
                                }
                            }
                            , 2500);
                }
            }
        }
        return result;
    }

    private void updateProgress() {
        // Slots are found by tags "0" to "2"; with 3 required and 1 caught, slot 0 turns green and
        // slots 1 and 2 stay grey, all visible; with 2 required, slot 2 is hidden.
        for (int i = 0; i < MAX_REQUIRED_AMOUT; i++) {
            ImageView fish = (ImageView) findViewById(R.id.task).findViewWithTag(String.valueOf(i));
            if (i < mCurrentAmout) {
                fish.setImageResource(R.drawable.fish_cartoon_green);
            } else {
                fish.setImageResource(R.drawable.fish_cartoon_grey);
            }
            if (i < mRequiredAmout) {
                fish.setVisibility(View.VISIBLE);
            } else {
                fish.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void startPrizeActivity() {
        startActivity(new Intent(this, OceanImageActivity.class));
    }

    private void showNextTaskAfterDelay(int delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNextTask();
            }
        }, delay);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        long current = System.currentTimeMillis();
        // Any screen touch plays one of cat_2 to cat_4 at most once every 5 s and blinks the cat;
        // every touch also resets the thread's idle timer so the spoken reminder waits.
        if (event.getAction() == MotionEvent.ACTION_DOWN && current - mLastTouch > 5000) {
            play("cat_" + (RANDOM.nextInt(3) + 2));
            mLastTouch = current;
            mCatIcon.startAnimation(createBlinkingAnimation());
        }
        if (mFishingThread != null) {
            mFishingThread.updateLastActionTime();
        }
        // Returns false so the touch is not marked as consumed.
        return false;
    }

    private Animation createBlinkingAnimation() {
        // Alpha stays at 1, so the animation only serves as a timer: 300 ms repeated 8 more times,
        // about 2.7 s in total.
        AlphaAnimation result = new AlphaAnimation(1.0f, 1.0f);
        result.setDuration(300);
        result.setRepeatCount(8);
        result.setAnimationListener(new AnimationListenerAdapter() {
            private int mCounter;

            @Override
            public void onAnimationStart(Animation animation) {
                mCatIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Odd repeats show the pressed image and even ones the normal image, so after the
                // eighth repeat the icon ends on the normal image.
                mCounter++;
                if (mCounter % 2 == 0) {
                    mCatIcon.setImageResource(getDrawableResourceByResolution("cat_button_normal"));
                } else {
                    mCatIcon.setImageResource(getDrawableResourceByResolution("cat_button_pressed"));
                }
            }
        });
        return result;
    }
}
