/*
 * Plays a short intro before the game. On a sea background, a boat slides from one of its own
 * widths right of its place to 0.3 widths left of it over 3 s, slowing down, and a cat sound plays
 * after 0.5 s. When the slide ends, the screen opens FishingActivity and finishes; it closes at
 * once if SoundManager is not initialized.
 */
package zok.android.letters;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class GoFishingActivity extends BaseActivity {
    private static final int ANIMATION_DUTATION = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_fishing);
        findViewById(R.id.root).setBackgroundResource(getDrawableResourceByResolution("sea"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!SoundManager.getInstance(this).isInitialized()) {
            finish();
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                play("cat_1");
            }
        }, 500);
        final View boat = findViewById(R.id.boat);
        boat.startAnimation(createBoatAnimation());
    }

    private Animation createBoatAnimation() {
        TranslateAnimation result = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                1f,
                TranslateAnimation.RELATIVE_TO_SELF,
                -0.3f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f
        );
        result.setDuration(ANIMATION_DUTATION);
        result.setInterpolator(new DecelerateInterpolator());
        // Keeps the boat at its final offset instead of snapping it back before the next screen
        // opens.
        result.setFillAfter(true);
        result.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startFishingActivity();
                finish();
            }
        });
        return result;
    }

    private void startFishingActivity() {
        startActivity(new Intent(this, FishingActivity.class));
    }
}
