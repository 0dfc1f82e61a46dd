/*
 * Animates one rising bubble. After an initial delay it accelerates upward on each update, and
 * once it leaves the top edge it restarts below the bottom with a new random image, speed and
 * horizontal position taken from FishingView's static canvas size.
 */
package com.taldetor.android.letters.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Random;

import zok.android.letters.R;

public class BubbleSprite {

    private static final int ACCELERATION = 80;
    private static final Random RANDOM = new Random();
    private static final int[] IMG_RESOURCES = {R.drawable.bubble_0, R.drawable.bubble_1, R.drawable.bubble_2, R.drawable.bubble_3};

    private Context mContext;
    private Drawable mImage;
    private int mWidth;
    private int mHeight;
    /**
     * Kept as an int, so each update's increase is truncated. At 80 per second squared, a 16 ms
     * step adds 1.28, which becomes 1, and a 10 ms step adds nothing.
     */
    private int mSpeed;
    private double mX;
    private double mY;
    /**
     * Milliseconds still to wait before the bubble moves. It counts down only while positive.
     */
    private int mStartOffset;

    public BubbleSprite(Context context, int startOffset) {
        mContext = context;
        mStartOffset = startOffset;
        reset();
    }

    /**
     * Moves the bubble upwards, accelerating it, by the time elapsed
     * since the last update; starts only once the start offset has passed
     */
    public void updatePosition(long deltaInMillis) {
        if (mStartOffset > 0) {
            mStartOffset -= deltaInMillis;
        }
        if (mStartOffset <= 0) {
            mSpeed += (deltaInMillis / 1000.0) * ACCELERATION;
            mY -= (deltaInMillis / 1000.0) * mSpeed;
            // Recycled only once the whole bubble is above the top edge.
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
        // Starting speed ranges from 20 to 59.
        mSpeed = RANDOM.nextInt(40) + 20;
        mY = FishingView.sCanvasHeight + mHeight;
        mX = FishingView.sCanvasWidth * RANDOM.nextDouble();
    }

    private Drawable getRandomImage() {
        int imgResourceId = IMG_RESOURCES[RANDOM.nextInt(IMG_RESOURCES.length)];
        return mContext.getResources().getDrawable(imgResourceId);
    }
}
