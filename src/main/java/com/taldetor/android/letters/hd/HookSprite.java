/*
 * Moves and draws the fishing hook. It drops from the top at DOWN_SPEED and stops at a rest point
 * near the bottom. After startMovingUp it rises at UP_SPEED, carrying a fish if onCatch was
 * called. Once it is fully above the top, it resets and drops again. A line is drawn from the
 * canvas top to the hook, and the hook image, line width and positions depend on FishingView's
 * static canvas size.
 */
package com.taldetor.android.letters.hd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import zok.android.letters.R;

public class HookSprite {
    private Drawable mImage;
    private int mWidth;
    private int mHeight;

    private double mX;
    private double mY;

    private Point mBottomPoint;

    private boolean mMovingUp;
    private boolean mMovingDown;

    private boolean mWithFish;

    private static Paint sStringPaint;

    /**
     * Speeds are in pixels per second, taken from sCanvasHeight when this class is first
     * initialized. Example: a 600 px height gives 400 px/s up and 200 px/s down.
     */
    static final int UP_SPEED = FishingView.sCanvasHeight * 2 / 3;
    static final int DOWN_SPEED = FishingView.sCanvasHeight / 3;

    public HookSprite(final Context context) {
        mImage = context.getResources().getDrawable(getHookDrawable());
        mWidth = mImage.getIntrinsicWidth();
        mHeight = mImage.getIntrinsicHeight();
        // Rest point: X at four ninths of the width, Y so the hook's bottom sits 5 px above the
        // canvas bottom.
        mBottomPoint = new Point(4 * FishingView.sCanvasWidth / 9, FishingView.sCanvasHeight - mHeight - 5);
        // The paint is static and is replaced by each new sprite.
        sStringPaint = new Paint();
        sStringPaint.setColor(Color.parseColor("#9A593B"));
        sStringPaint.setStrokeWidth(isSmallHook() ? 2 : 3);
        reset();
    }

    private int getHookDrawable() {
        return isSmallHook() ? R.drawable.hook_small : R.drawable.hook;
    }

    public void startMovingUp() {
        mMovingUp = true;
    }

    public boolean isMovingUp() {
        return mMovingUp;
    }

    public boolean isMovingDown() {
        return mMovingDown;
    }

    public boolean isWithFish() {
        return mWithFish;
    }

    public void onCatch(FishSprite fish) {
        mWithFish = true;
        fish.onCatch(getBounds().centerX());
        // Places the hook's top four fifths of a hook height above the fish's top.
        mY = fish.getBounds().top - mHeight * 4 / 5;
    }

    public void updatePosition(final long deltaInMillis) {
        if (mMovingUp) {
            mY -= (deltaInMillis / 1000.0) * UP_SPEED;
            // Resets only once the whole hook is above the canvas, that is, its top is below
            // -mHeight.
            if (mY < -mHeight) {
                reset();
            }
        } else if (mMovingDown) {
            double y = mY + (deltaInMillis / 1000.0) * DOWN_SPEED;
            // Clamps at the rest point and ends the downward move, so the hook waits there until
            // startMovingUp.
            if (y > mBottomPoint.y) {
                mMovingDown = false;
                mY = mBottomPoint.y;
            } else {
                mY = y;
            }
        }
    }

    public void draw(final Canvas canvas) {
        drawLine(canvas);
        mImage.setBounds(getBounds());
        mImage.draw(canvas);
    }

    private void drawLine(final Canvas canvas) {
        if (isSmallHook()) {
            // The line's X offset (3 or 5 px) and the stroke width both follow the hook size.
            canvas.drawLine((float) mX + 3, 0, (float) mX + 3, (float) mY + 1, sStringPaint);
        } else {
            canvas.drawLine((float) mX + 5, 0, (float) mX + 5, (float) mY + 1, sStringPaint);
        }
    }

    private boolean isSmallHook() {
        // The small hook is used only for a canvas exactly 480 px wide.
        return FishingView.sCanvasWidth == 480;
    }

    public Rect getBounds() {
        return new Rect((int) mX, (int) mY, (int) mX + mWidth, (int) mY + mHeight);
    }

    private void reset() {
        mX = mBottomPoint.x;
        mY = 0;
        mMovingUp = false;
        mMovingDown = true;
        mWithFish = false;
    }
}
