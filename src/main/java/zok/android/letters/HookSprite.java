/*
 * Moves and draws a fishing hook that hangs from a line running down from the top of the canvas.
 * The hook starts at the top, sinks at DOWN_SPEED pixels per second until it reaches a resting
 * point near the bottom, rises at UP_SPEED after startMovingUp, and resets to the top once it has
 * fully left the screen. updatePosition takes the milliseconds elapsed since the last frame.
 * FishingView's canvas size must be set before construction, because the resting point is fixed in
 * the constructor.
 */
package zok.android.letters;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class HookSprite
{
    private static final Paint STRING_PAINT = new Paint();
    static
    {
        STRING_PAINT.setColor(Color.parseColor("#9A593B"));
        STRING_PAINT.setStrokeWidth(2);
    }
    
    static final int DOWN_SPEED = 100;
    static final int UP_SPEED = 400;
    private Drawable mImage;
    private double mX;
    private double mY;
    private boolean mMovingUp;
    private boolean mWithFish;
    private boolean mMovingDown;
    private Point mBottomPoint;
    private int mWidth;
    private int mHeight;

    public HookSprite(Drawable image)
    {
        mImage = image;
        mWidth = mImage.getIntrinsicWidth();
        mHeight = mImage.getIntrinsicHeight();
        // The resting point puts the hook's left edge at the canvas center, and the image's bottom
        // 5 pixels above the canvas bottom.
        mBottomPoint = new Point(FishingView.sCanvasWidth / 2, FishingView.sCanvasHeight - mHeight - 5);
        reset();
    }

    public void startMovingUp()
    {
        mMovingUp = true;
    }

    public boolean isMovingUp()
    {
        return mMovingUp;
    }
    
    public boolean isMovingDown()
    {
        return mMovingDown;
    }
    
    public boolean isWithFish()
    {
        return mWithFish;
    }

    public void onCatch(FishSprite fish)
    {
        mWithFish = true;
        fish.onCatch(getBounds().centerX());
        mY = fish.getBounds().top - mHeight * 4 / 5; //compensation for fish picture
    }

    public void updatePosition(long delta)
    {
        if (mMovingUp)
        {
            // Speeds are in pixels per second, so a 50 ms frame moves the hook up 20 pixels.
            mY -= (double)delta / 1000 * UP_SPEED;
            // Once the whole image is above the top edge, reset starts the next descent and drops
            // any caught fish.
            if (mY < - mHeight)
            {
                reset();
            }
        }
        else if (mMovingDown)
        {
            double newY = mY + (double)delta / 1000 * DOWN_SPEED;
            // Stops at the resting point instead of passing it, and clears mMovingDown so the hook
            // stays there.
            if (newY > mBottomPoint.y)
            {
                mMovingDown = false;
                mY = mBottomPoint.y;
            }
            else
            {
                mY = newY;
            }
        }
    }

    public void draw(Canvas canvas)
    {
        // The line runs from the canvas top to just below the hook's top edge, 3 pixels right of
        // its left edge.
        canvas.drawLine(((float) mX) + 3, 0, ((float) mX) + 3, ((float) mY) + 1, STRING_PAINT);
        mImage.setBounds(getBounds());
        mImage.draw(canvas);
    }

    public Rect getBounds()
    {
        // Positions are truncated to whole pixels, and a new Rect is returned on each call.
        return new Rect((int) mX, (int) mY, (int) mX + mWidth, (int) mY + mHeight);
    }

    private void reset()
    {
        mX = mBottomPoint.x;
        mY = 0;
        mMovingUp = false;
        mMovingDown = true;
        mWithFish = false;
    }

}
