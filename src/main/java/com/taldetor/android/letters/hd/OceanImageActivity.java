/*
 * Shows one prize image over an underwater background with a bell sound, and on the first touch
 * press opens FishingActivity and closes itself. The prize list is shuffled once per class load
 * and the static sIndex advances on every onCreate, so successive visits in one process step
 * through all sixteen images in shuffled order before any repeats.
 */
package com.taldetor.android.letters.hd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zok.android.letters.R;

public class OceanImageActivity extends BaseActivity {

    /**
     * Arrays.asList gives a fixed-size list backed by an array, which Collections.shuffle can
     * reorder in place.
     */
    private static List<Integer> RESOURCES = Arrays.asList(R.drawable.prize_1,
            R.drawable.prize_2,
            R.drawable.prize_3,
            R.drawable.prize_4,
            R.drawable.prize_5,
            R.drawable.prize_6,
            R.drawable.prize_7,
            R.drawable.prize_8,
            R.drawable.prize_9,
            R.drawable.prize_10,
            R.drawable.prize_11,
            R.drawable.prize_12,
            R.drawable.prize_13,
            R.drawable.prize_14,
            R.drawable.prize_15,
            R.drawable.prize_16);

    static {
        Collections.shuffle(RESOURCES);
    }

    private static int sIndex = 0;

    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocean_image);
        setBackground(R.id.root, "underwater");
        mImageView = (ImageView) findViewById(R.id.image);
        mImageView.setImageResource(RESOURCES.get(sIndex));
        // Wraps around: with 16 entries, index 15 becomes (15 + 1) % 16 = 0.
        sIndex = (sIndex + 1) % RESOURCES.size();
        SoundManager sm = SoundManager.getInstance(this);
        sm.play("magic_bell");
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // Only the press starts the next screen; finish() keeps back navigation from returning
        // here.
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            startActivity(new Intent(this, FishingActivity.class));
            finish();
            return true;
        }
        return false;
    }
}
