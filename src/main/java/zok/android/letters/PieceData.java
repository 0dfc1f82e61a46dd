/*
 * Pairs a piece's image resource id with its destination point.
 */
package zok.android.letters;

import android.graphics.Point;

public class PieceData {
	
	private Point mDestination;
	private int mImageResource;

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
