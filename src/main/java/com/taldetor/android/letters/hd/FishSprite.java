/*
 * Runs one letter-carrying fish through a three-state cycle: waiting to be reset, swimming from
 * the right edge to the left along a sine wave, and caught, when it turns sideways and rises off
 * the top. reset() picks a random image, path and letter and starts the swim. updatePosition()
 * moves the fish and switches state when it leaves the screen. onCatch() pins it at the touch x.
 * The fish starts in the reset state, so nothing is drawn until reset() succeeds.
 */
package com.taldetor.android.letters.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.List;
import java.util.Locale;

public class FishSprite extends BaseFishSprite {
    private static final int SPEED = 100;
    private static final int MAX_AMPLITUDE = 100;

    private static final int STATE_SWIMING = 1;
    private static final int STATE_CAUGHT = 2;
    private static final int STATE_READY_TO_RESET = 3;

    private List<String> mLetters;

    private double mPeriod;
    private double mAmplitude;
    private double mInitialY;

    private double mCaughtX;

    /**
     * Starting here means the first reset() call can succeed once letters are set.
     */
    private int mState = STATE_READY_TO_RESET;

    public FishSprite(Context context) {
        super(context);
    }

    public void setLetters(List<String> letters) {
        mLetters = letters;
    }

    /**
     * Null until the first successful reset().
     */
    public String getLetter() {
        return mLetter;
    }

    public void updatePosition(long timeElapsed) {
        if (mState != STATE_READY_TO_RESET) {
            // Horizontal drift is 100 px per second in both moving states; 50 ms gives 5 px. Once
            // caught, getBounds() uses mCaughtX instead, so this drift no longer shows.
            mX -= timeElapsed / 1000.0 * SPEED;

            if (mState == STATE_SWIMING) {
                // The fish is gone only once its right edge passes x = 0.
                if (mX + mWidth < 0) {
                    mState = STATE_READY_TO_RESET;
                } else {
                    // The amplitude is halved here, so with mAmplitude in [50, 100) the fish
                    // swings 25 to 50 px around mInitialY before clamping.
                    mY = mInitialY + mAmplitude * Math.sin(mX / mPeriod) / 2;
                    if (mY < 0) {
                        mY = 0;
                    }
                    if (mY + mHeight > FishingView.sCanvasHeight) {
                        mY = FishingView.sCanvasHeight - mHeight;
                    }
                }
            } else if (mState == STATE_CAUGHT) {
                // A caught fish rises at 400 px per second and is done once fully above the top
                // edge.
                mY -= timeElapsed / 1000.0 * 400;
                if (mY < -mHeight) {
                    mState = STATE_READY_TO_RESET;
                }
            }
        }
    }

    public void draw(Canvas canvas) {
        if (mState == STATE_SWIMING || mState == STATE_CAUGHT) {
            final Rect bounds = getBounds();
            canvas.save();
            if (mState == STATE_CAUGHT) {
                // The caught fish and its letter are rotated a quarter turn about the bounds
                // centre; restore() undoes this for later drawing.
                canvas.rotate(90, bounds.exactCenterX(), bounds.exactCenterY());
            }
            mImage.setBounds(bounds);
            mImage.draw(canvas);
            // The letter is centred on the image and shifted by the per-image offset chosen in
            // reset().
            canvas.drawText(mLetter, bounds.left + mWidth / 2 + mLetterDelta[0], bounds.top + mHeight / 2 + mLetterDelta[1], mTextPaint);
            canvas.restore();
        }
    }

    public Rect getBounds() {
        // A caught fish is centred horizontally on the catch x; a swimming one uses its own left
        // edge.
        final int x = (int) ((mState == STATE_CAUGHT) ? mCaughtX - mWidth / 2 : mX);
        return new Rect(x, (int) mY, x + mWidth, (int) mY + mHeight);
    }

    public void onCatch(int x) {
        mState = STATE_CAUGHT;
        mCaughtX = x;
    }

    public boolean isReadyForReset() {
        // Needs both the reset state and a letter list, so reset() does nothing before
        // setLetters().
        return mState == STATE_READY_TO_RESET && mLetters != null;
    }

    public void reset() {
        if (isReadyForReset()) {
            // One index selects both the image and its matching letter offset, which keeps the two
            // parallel arrays in step.
            int index = RANDOM.nextInt(DRAWABLES.length);
            mImage = mContext.getResources().getDrawable(DRAWABLES[index]);
            mLetterDelta = LETTER_DELTAS[index];
            mWidth = mImage.getIntrinsicWidth();
            mHeight = mImage.getIntrinsicHeight();
            mX = FishingView.sCanvasWidth;
            // (r + 2) / 4 with r in [0, 1) puts the wave's centre between half and three quarters
            // of the canvas height.
            mInitialY = FishingView.sCanvasHeight * (RANDOM.nextDouble() + 2) / 4;
            // The period scales with the image width. With width 100 and r = 0 the period is about
            // 63.7, so one full wave spans about 400 px.
            mPeriod = 2 * mWidth * (RANDOM.nextDouble() + 1) / Math.PI;
            mAmplitude = MAX_AMPLITUDE * (RANDOM.nextDouble() + 1) / 2;

            mLetter = mLetters.get(RANDOM.nextInt(mLetters.size()));
            // Registers the sound named after the lowercase letter as soon as the letter is
            // chosen.
            SoundManager.getInstance(mContext).addSound("wrong_" + mLetter.toLowerCase(Locale.US));

            mTextPaint = createTextPaint();

            mState = STATE_SWIMING;
        }
    }

    private Paint createTextPaint() {
        final Paint result = new Paint();
        result.setDither(true);
        result.setAntiAlias(true);
        result.setColor(Color.WHITE);
        result.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "GEOMETRI.ttf"));

        // A letter unchanged by lowercasing gets the larger lowercase size (33); any other gets
        // 27.
        if (mLetter.toLowerCase(Locale.US).equals(mLetter)) {
            result.setTextSize(LOWER_TEXT_SIZE);
        } else {
            result.setTextSize(UPPER_TEXT_SIZE);
        }

        result.setTextAlign(Paint.Align.CENTER);
        return result;
    }
}
