/*
 * Calls the target's onAnimationFinished when an animation ends, then detaches itself from that
 * animation, so each attachment fires at most once.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FadeOutListener extends AnimatorListenerAdapter {
    public final FadeOutAnimator target;

    public FadeOutListener(FadeOutAnimator animator) {
        this.target = animator;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.target.onAnimationFinished();
        animation.removeListener(this);
    }
}
