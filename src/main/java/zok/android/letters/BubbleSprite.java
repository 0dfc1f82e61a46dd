/*
 * Animates one bubble that waits for a start delay and then rises with growing speed. Once fully
 * above the top edge, it restarts below the bottom at a random x with a new image and speed. The
 * constructor already places it using FishingView's canvas size, so that size should be set before
 * bubbles are made.
 */
package zok.android.letters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class BubbleSprite {
    /**
     * Speed grows by 80 px per second, each second.
     */
    private static final int ACCELERATION = 80;
    private static final Random RANDOM = new Random();
    private static final int[] IMG_RESOURCES = new int[]{
        R.drawable.bubble_1,
        R.drawable.bubble_2,
        R.drawable.bubble_3,
    };

    private Context mContext;

    private double mX;
    private double mY;
    private int mWidth;
    private int mHeight;
    private int mSpeed;
    private Drawable mImage;
    /**
     * Milliseconds left before the bubble starts moving, so bubbles created together can be
     * staggered.
     */
    private int mStartOffset;

    public BubbleSprite(Context context, int startOffset) {
        mContext = context;
        mStartOffset = startOffset;
        reset();
    }

    public void updatePosition(long timeElapsed) {
        if (mStartOffset > 0) {
            mStartOffset -= timeElapsed;
        }
        // The frame that uses up the delay already moves the bubble.
        if (mStartOffset <= 0) {
            mSpeed += timeElapsed / 1000.0 * ACCELERATION;
            mY -= timeElapsed / 1000.0 * mSpeed;
            if (mY < -mHeight) {
                reset();
            }
        }
    }

    public void draw(Canvas canvas) {
        mImage.setBounds(getBounds());
        mImage.draw(canvas);
    }

    public Rect getBounds() {
        return new Rect((int) mX, (int) mY, (int) mX + mWidth, (int) mY + mHeight);
    }

    private void reset() {
        mImage = getRandomImage();
        mWidth = mImage.getIntrinsicWidth();
        mHeight = mImage.getIntrinsicHeight();
        // Starting speed is 20 to 59 px per second.
        mSpeed = RANDOM.nextInt(40) + 20;
        // Starts one image height below the bottom edge, so the bubble rises into view.
        mY = FishingView.sCanvasHeight + mHeight;
        mX = FishingView.sCanvasWidth * RANDOM.nextDouble();
    }

    private Drawable getRandomImage() {
        return mContext.getResources().getDrawable(IMG_RESOURCES[RANDOM.nextInt(IMG_RESOURCES.length)]);
    }
}
