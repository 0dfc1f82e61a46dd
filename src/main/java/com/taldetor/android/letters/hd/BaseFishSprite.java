/*
 * Holds the fields and constants shared by fish sprites that carry a letter: the image, letter,
 * text paint, letter offset, size and position, plus two text sizes and six fish drawables. Its
 * constructor only stores the context.
 */
package com.taldetor.android.letters.hd;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.Random;

import zok.android.letters.R;

public class BaseFishSprite {

    protected static final int UPPER_TEXT_SIZE = 90;
    protected static final int LOWER_TEXT_SIZE = 100;
    /**
     * Six x/y offset pairs, the same count as the entries in DRAWABLES.
     */
    protected static final int[][] LETTER_DELTAS = {
            {-26, 16}, {-8, 16}, {-24, 30}, {-6, 20}, {-20, 30}, {-16, 24}
    };
    protected static final int[] DRAWABLES = {
            R.drawable.fish_1, R.drawable.fish_2, R.drawable.fish_3,
            R.drawable.fish_4, R.drawable.fish_5, R.drawable.fish_6
    };

    protected static final Random RANDOM = new Random();

    protected final Context mContext;

    protected Drawable mImage;
    protected String mLetter;
    protected Paint mTextPaint;
    protected int[] mLetterDelta;
    protected int mWidth;
    protected int mHeight;
    protected double mX;
    protected double mY;

    public BaseFishSprite(Context context) {
        mContext = context;
    }
}
