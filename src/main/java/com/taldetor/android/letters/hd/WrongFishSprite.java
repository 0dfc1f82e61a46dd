package com.taldetor.android.letters.hd;

import android.graphics.Canvas;
import android.graphics.Rect;

public class WrongFishSprite extends BaseFishSprite {

	private static final int SPEED = 400;
	private static final int INITIAL_DEGREES = -90;
	
	private float mDegrees = INITIAL_DEGREES;
	private boolean mVisible = true;
	private boolean mSplashPlayed = false;

	/**
	 * Start offset is a number milliseconds before showing wrong fish. This
	 * introduces a delay between wrong fish jump out and catched fish jump out.
	 * 
	 * Offset value is a time at which the catched lettered cat will reach
	 * occupied space (water surface) plus approximately 300 milliseconds.
	 */
	private int mStartOffset;
	private double mInitialX;

	public WrongFishSprite(FishSprite fish) {
		super(fish.mContext);
		mImage = fish.mImage;
		mWidth = fish.mWidth;
		mHeight = fish.mHeight;
		
		mInitialX = fish.mX;
		mX = mInitialX;
		// Starts fully above the canvas, so it is never visible before the jump.
		mY = -Math.max(mWidth, mHeight) - 1;
		mLetter = fish.mLetter;
		mLetterDelta = fish.mLetterDelta;
		mTextPaint = fish.mTextPaint;
		
		// Integer arithmetic: a canvas height of 800 with an UP_SPEED of 400 gives 1000 * 800 /
		// 400 + 300 = 2300 ms.
		mStartOffset = (1000 * FishingView.sCanvasHeight / HookSprite.UP_SPEED + 300);
	}

	public void updatePosition(long deltaInMillis) {
		// The offset counts down in frame time, and the splash plays once when it reaches zero.
		if (mStartOffset > 0) {
			mStartOffset -= deltaInMillis;
		}
		if (mStartOffset <= 0) {
			if (!mSplashPlayed) {
				mSplashPlayed = true;
				SoundManager.getInstance(mContext).play("splash");
			}
			
			if (mVisible) {
				mX -= (deltaInMillis / 1000.0) * SPEED;
				// y moves from 0 at the starting x to a quarter of the canvas height at x = 0;
				// Math.max holds it there past the left edge.
				mY = (FishingView.sCanvasHeight / 4) * Math.sin((mInitialX - Math.max(0, mX)) * Math.PI / (2 * mInitialX));
				// Rotation goes from -90 degrees at the start to 0 at x = 0; min(0, ...) keeps it
				// at 0 once x is negative.
				mDegrees = Math.min(0, (float) (INITIAL_DEGREES * Math.sin((mX * Math.PI) / (2 * mInitialX))));
				// Once it is fully past the left edge, the sprite stays hidden for good.
				if (mX + mWidth < 0) {
					mVisible = false;
				}
			}
		}
	}

	public void draw(Canvas c) {
		c.save();
		Rect bounds = getBounds();
		c.rotate(mDegrees, bounds.exactCenterX(), bounds.exactCenterY());
		mImage.setBounds(bounds);
		mImage.draw(c);
		c.drawText(mLetter, bounds.left + mWidth / 2 + mLetterDelta[0], bounds.top + mHeight / 2 + mLetterDelta[1], mTextPaint);
		c.restore();
	}

	public boolean isVisible() {
		return mVisible;
	}
	
	public Rect getBounds() {
		return new Rect((int) mX, (int) mY, (int) mX + mWidth, (int) mY + mHeight);
	}

}
