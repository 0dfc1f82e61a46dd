/*
 * Mutable holder for one letter-building task: its name, drawable resource ids for the finished
 * image, layout and outline, and the list of piece data that positions each part.
 */
package com.taldetor.android.letters.hd;

import java.util.List;

public class Task {

    private String mName;
    private int mImageResource;
    private int mLayoutResource;
    private int mOutlineResource;
    private List<PieceData> mPieces;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public int getImageResource() {
		return mImageResource;
	}

	public void setImageResource(int drawableResource) {
		this.mImageResource = drawableResource;
	}

	public int getOutlineResource() {
		return mOutlineResource;
	}

	public void setOutlineResource(int outlineResource) {
		this.mOutlineResource = outlineResource;
	}

	public int getLayoutResource() {
		return mLayoutResource;
	}

	public void setLayoutResource(int layoutResource) {
		this.mLayoutResource = layoutResource;
	}

	public List<PieceData> getPieces() {
		return mPieces;
	}

	/**
	 * The list is stored and later returned as the same reference, so a caller's later changes to
	 * it show through getPieces.
	 */
	public void setPieces(List<PieceData> pieces) {
		this.mPieces = pieces;
	}
}
