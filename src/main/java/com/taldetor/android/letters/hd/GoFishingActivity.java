/*
 * Runs the intro before the fishing game. On each resume, if the sound manager is initialized, it
 * plays a cat sound and slides the boat in from the right edge. When the slide ends it starts
 * FishingActivity and finishes itself. If sounds are not ready, it finishes at once.
 */
package com.taldetor.android.letters.hd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import zok.android.letters.R;

public class GoFishingActivity extends BaseActivity {
    /**
     * Boat slide length in milliseconds.
     */
    private static final int ANIMATION_DUTATION = 4000;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_fishing);
        setBackground(R.id.root, "sea");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without initialized sounds the intro closes instead of playing.
        if (SoundManager.getInstance(this).isInitialized()) {
            play("cat_1", 1000L);
            View boat = findViewById(R.id.boat);
            boat.startAnimation(createBoatAnimation());
        } else {
            finish();
        }
    }

    private Animation createBoatAnimation() {
        int screenWidth = getDisplayMetrics().widthPixels;
        // The X offset goes from a full screen width (the boat starts pushed off the right edge)
        // to 0, and Y stays put. Fill-after keeps the boat at its end position until the next
        // activity takes over.
        TranslateAnimation boatAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, screenWidth,
                Animation.ABSOLUTE, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0
        );
        boatAnimation.setDuration(ANIMATION_DUTATION);
        boatAnimation.setInterpolator(new DecelerateInterpolator());
        boatAnimation.setFillAfter(true);
        boatAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startFishingActivity();
                finish();
            }
        });
        return boatAnimation;
    }

    private void startFishingActivity() {
        startActivity(new Intent(this, FishingActivity.class));
    }
}
