/*
 * Pairs a drawable resource id with a destination point, both unchanged after construction;
 * getDestination returns the stored Point object itself.
 */
package com.taldetor.android.letters.hd;

import android.graphics.Point;

public class PieceData {

	private int mImageResource;
	private Point mDestination;
	
	public PieceData(int imageResource, Point destination) {
		mImageResource = imageResource;
		mDestination = destination;
	}
	
	public int getImageResource() {
		return mImageResource;
	}

	public Point getDestination() {
		return mDestination;
	}

}
