/*
 * Plays a list of view animations one after another on a single view.
 */
package zok.android.letters;

import android.view.View;
import android.view.animation.Animation;

public final class AnimationUtils {
    private AnimationUtils() {}

    /**
     * Each animation keeps its end state, and each one's end listener starts the next. Any
     * listener already set on those animations is replaced; the last one is left as it was. At
     * least one animation is required, or the index below fails.
     */
    public static void startAnimationChain(final View view, final Animation... animations) {
        Animation prev = null;
        for (final Animation current : animations) {
            current.setFillAfter(true);
            if (prev != null) {
                prev.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.startAnimation(current);
                    }
                });
            }
            prev = current;
        }
        view.startAnimation(animations[0]);
    }
}
