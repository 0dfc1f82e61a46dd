/*
 * State shared by the fish sprites: the context, the current image and its size, the position, the
 * letter, and how that letter is painted. It also holds the fish images and the per-image letter
 * offsets.
 */
package zok.android.letters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class BaseFishSprite {
    /**
     * Lowercase letters are drawn larger than uppercase ones.
     */
    protected static final int LOWER_TEXT_SIZE = 33;
    protected static final int UPPER_TEXT_SIZE = 27;

    protected static final int[] DRAWABLES = new int[] {R.drawable.fish_1, R.drawable.fish_2,
            R.drawable.fish_3, R.drawable.fish_4, R.drawable.fish_5, R.drawable.fish_6};

    /**
     * Parallel to DRAWABLES: entry i is the x and y shift applied to the letter drawn on fish
     * image i, so both arrays must keep the same length and order.
     */
    protected static final int[][] LETTER_DELTAS = new int[][]{{-10, 5}, {0, 5}, {-5, 9}, {0, 7}, {-7, 9}, {-5, 9}};

    protected static final Random RANDOM = new Random();

    protected final Context mContext;

    protected Drawable mImage;
    protected String mLetter;
    protected double mX;
    protected double mY;
    protected int mWidth;
    protected int mHeight;
    protected Paint mTextPaint;
    protected int[] mLetterDelta;

    public BaseFishSprite(Context context) {
        mContext = context;
    }
}
