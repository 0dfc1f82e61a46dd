/*
 * A bitmap puzzle piece on a fixed 480×320 field. move() shifts it, keeps it inside the field and
 * snaps it onto its destination once close enough, after which it no longer moves. draw() paints
 * it at its current spot, and contains() hit-tests a touch with some slack.
 */
package zok.android.letters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

public class Piece {
	public static final int DEFAULT_DEST_EPSILON = 5;
	/**
	 * Static and public, so one snap distance applies to every piece and can be changed from
	 * outside.
	 */
	public static int sDestEpsilon = DEFAULT_DEST_EPSILON;
	private static final int FIELD_HEIGHTH = 320;
	private static final int FIELD_WIDTH = 480;

	private Bitmap mImage;
	private Point mDest;
	private Point mCurrent;
	private int mWidth;
	private int mHeight;
	private boolean mFixed;
	
	public Piece(Bitmap image, Point dest, Point current) {
		mImage = image;
		mDest = dest;
		mCurrent = current;
		mWidth = image.getWidth();
		mHeight = image.getHeight();
	}
	
	/**
	 * Clamped against the field edges; a piece 100 px wide at x=400 moved by dx=10 would reach 510
	 * > 480, so x becomes 380.
	 */
	public void move(int dx, int dy) {
		if (!mFixed) {
			mCurrent.x += dx;
			mCurrent.y += dy;
			
			if (mCurrent.x < 0) {
				mCurrent.x = 0;
			} else if (mCurrent.x + mWidth > FIELD_WIDTH) {
				mCurrent.x = FIELD_WIDTH - mWidth;
			}
			
			if (mCurrent.y < 0) {
				mCurrent.y = 0;
			} else if (mCurrent.y + mHeight > FIELD_HEIGHTH) {
				mCurrent.y = FIELD_HEIGHTH - mHeight;
			}
			
			// Strictly less than: an offset of (3, 4) is exactly 5 px away and does not snap with
			// the default epsilon.
			if (getDistance(mCurrent, mDest) < sDestEpsilon) {
				fix();
			}
		}
	}
	
	private double getDistance(Point p1, Point p2) {
		int dx = p1.x - p2.x;
		int dy = p1.y - p2.y;
		return Math.sqrt(dx*dx + dy*dy);
	}
	
	private void fix() {
		mFixed = true;
		// The current position becomes the destination Point object itself, so the piece is drawn
		// exactly on target.
		mCurrent = mDest;
	}
	
	public void draw(Canvas canvas) {
		canvas.drawBitmap(mImage, mCurrent.x, mCurrent.y, null);
	}
	
	/**
	 * The box is widened by epsilon on every side, and its bounds are exclusive.
	 */
	public boolean contains(double x, double y, int epsilon) {
		return (mCurrent.x - epsilon < x) && (x < mCurrent.x + mWidth + epsilon) && (mCurrent.y - epsilon < y) && (y < mCurrent.y + mHeight + epsilon);
	}
	
	public boolean isFixed() {
		return mFixed;
	}
}
