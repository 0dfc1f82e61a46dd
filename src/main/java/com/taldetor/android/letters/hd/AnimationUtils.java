/*
 * Runs view animations back to back on one view, with each animation's end listener starting the
 * next one.
 */
package com.taldetor.android.letters.hd;

import android.view.View;
import android.view.animation.Animation;

public final class AnimationUtils {
    
    private AnimationUtils() {
    }
    
    public static void startAnimationChain(final View view, Animation ...animations) {
        Animation previousAnimation = null;
        for (final Animation anim : animations) {
            // Keeps each animation's final transform once it ends, so the view does not snap back
            // between steps.
            anim.setFillAfter(true);
            if (previousAnimation != null) {
                // Every animation except the last gets a listener that starts its successor on the
                // same view. This replaces any listener already set on that animation.
                previousAnimation.setAnimationListener(new AnimationListenerAdapter() {
                    public void onAnimationEnd(Animation animation) {
                        view.startAnimation(anim);
                    }
                });
            }
            previousAnimation = anim;
        }
        // Only the first animation is started here. An empty argument list throws
        // ArrayIndexOutOfBoundsException.
        view.startAnimation(animations[0]);
    }
}
