/*
 * A copy of a FishSprite that waits one second, plays a splash once, then moves left at 400 px/s
 * while its y follows a sine curve down to a quarter of the canvas height and it turns from −90°
 * to upright. isVisible becomes false once the sprite is fully past the left edge.
 */
package zok.android.letters;

import android.graphics.Canvas;
import android.graphics.Rect;

public class WrongFishSprite extends BaseFishSprite {
	private static final int SPEED = 400;
	private static final int INITIAL_DEGREES = -90;
	private static final int START_OFFSET = 1000;
	private float mDegrees = INITIAL_DEGREES;
	private double mInitialX;
	private int mStartOffset = START_OFFSET;
	private boolean mVisible = true;//not completely out of bounds yet
	private boolean mSplashPlayed = false;//splash is played once after the start offset
    
    public WrongFishSprite(FishSprite fish) {
		super(fish.mContext);
		mImage = fish.mImage;
		mWidth = fish.mWidth;
		mHeight = fish.mHeight;
		mInitialX = fish.mX;
		mX = mInitialX;
		// It starts one pixel more than its largest side above the top edge, so it stays hidden
		// during the start offset.
		mY = -(Math.max(mWidth, mHeight)) - 1;
		mLetter = fish.mLetter;
		mLetterDelta = fish.mLetterDelta;
		mTextPaint = fish.mTextPaint;
	}
    
	public void updatePosition(long deltaInMillis) {
		//delay appearing of fish
		if (mStartOffset > 0) {
			mStartOffset -= deltaInMillis;
		}
		if (mStartOffset <= 0) {
			//play splash only once
			if (!mSplashPlayed) {
				mSplashPlayed = true;
				SoundManager.getInstance(mContext).play("splash");
			}
			if (mVisible) {//not completely out of bounds yet
				// Example: with mInitialX = 400 and a 100 ms step, x drops by 40. At x = 200, y is
				// sin(π/4) ≈ 0.71 of a quarter canvas height and the angle is about −64°. Once x
				// falls below 0, max(0, x) holds y at that quarter and min(0, …) holds the angle
				// at 0.
				mX -= deltaInMillis / 1000.0 * SPEED;
				mY = FishingView.sCanvasHeight / 4 * Math.sin(Math.PI * (mInitialX - Math.max(0, mX)) / (mInitialX * 2));
				mDegrees = Math.min(0, (float) (INITIAL_DEGREES * Math.sin(Math.PI * mX / (mInitialX * 2))));
				if (mX + mWidth < 0) {//completely out of bounds
					mVisible = false;
				}
			}
		}
	}

	public void draw(Canvas canvas) {
		canvas.save();
		Rect bounds = getBounds();
		// The rotation is about the sprite's centre, and restore keeps it from affecting later
		// drawing.
		canvas.rotate(mDegrees, bounds.exactCenterX(), bounds.exactCenterY());
		mImage.setBounds(bounds);
		mImage.draw(canvas);
		canvas.drawText(mLetter, bounds.left + mWidth / 2 + mLetterDelta[0], bounds.top + mHeight / 2 + mLetterDelta[1], mTextPaint);
		canvas.restore();
	}

	public boolean isVisible() {
		return mVisible;
	}
	
	public Rect getBounds() {
		return new Rect( (int)mX, (int)mY, (int)mX + mWidth, (int)mY + mHeight);
	}
}
