package com.taldetor.android.letters.hd;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty bodies, so listeners override only what they need.
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
