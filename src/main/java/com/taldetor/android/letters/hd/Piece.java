/*
 * Models one draggable puzzle piece: a bitmap at a current position that moves by drag deltas
 * inside a shared field and snaps onto its destination. move clamps the top-left corner so the
 * whole bitmap stays within FIELD_WIDTH by FIELD_HEIGHT, then locks the piece once it lies closer
 * than sDestEpsilon to the destination; after that, moves are ignored.
 */
package com.taldetor.android.letters.hd;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

public class Piece {

	/**
	 * Shared by all pieces and must be set before move is called, since clamping reads them.
	 */
	public static int FIELD_WIDTH;
	public static int FIELD_HEIGHT;
	public static final int DEFAULT_DEST_EPSILON = 10;
	public static int sDestEpsilon = DEFAULT_DEST_EPSILON;
	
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
	
	public void move(int deltaX, int deltaY) {
		if (mFixed) {
			return;
		}
		mCurrent.x += deltaX;
		mCurrent.y += deltaY;
		if (mCurrent.x < 0) {
			mCurrent.x = 0;	
		} else if (mCurrent.x + mWidth > FIELD_WIDTH) {
			mCurrent.x = FIELD_WIDTH - mWidth;
		}
		if (mCurrent.y < 0) {
			mCurrent.y = 0;	
		} else if (mCurrent.y + mHeight > FIELD_HEIGHT) {
			mCurrent.y = FIELD_HEIGHT - mHeight;
		}
		// Strict comparison: with the default 10, an offset of (6, 8) gives distance 10 and does
		// not snap, while (6, 7) gives about 9.2 and does.
		if (getDistance(mCurrent, mDest) < sDestEpsilon) {
			fix();
		}
	}
	
	private double getDistance(Point current, Point dest) {
		int deltaX = current.x - dest.x;
		int deltaY = current.y - dest.y;
		return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
	}
	
	private void fix() {
		mFixed = true;
		// mCurrent now refers to the same Point object as mDest, so the piece is drawn exactly at
		// its destination.
		mCurrent = mDest;
	}
	
	public void draw(Canvas canvas) {
		canvas.drawBitmap(mImage, mCurrent.x, mCurrent.y, null);
	}
	
	/**
	 * epsilon widens the hit area on every side; all bounds are exclusive.
	 */
	public boolean contains(double x, double y, int epsilon) {
		return (
			mCurrent.x - epsilon < x && x < mCurrent.x + mWidth + epsilon &&
			mCurrent.y - epsilon < y && y < mCurrent.y + mHeight + epsilon
		);
	}

	public boolean isFixed() {
		return mFixed;
	}
	
}
