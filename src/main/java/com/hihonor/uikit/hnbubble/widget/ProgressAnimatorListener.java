/*
 * Feeds each frame of a ValueAnimator into the bubble's alpha and schedules a redraw with
 * postInvalidate. Mode 0 and the other modes run identical branches, so the mode does not change
 * the result.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.animation.ValueAnimator;

/**
 * A ValueAnimator.AnimatorUpdateListener to animate bubble's alpha.
 *
 * @see HnBubbleFrameLayout
 */
final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final HnBubbleFrameLayout owner;
    public final int mode;

    public ProgressAnimatorListener(HnBubbleFrameLayout owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                // The animator must produce Float values, or this cast throws.
                float showAlpha = (float) valueAnimator.getAnimatedValue();
                owner.applyAlpha(showAlpha);
                owner.postInvalidate();
                return;
            default:
                float dismissAlpha = (float) valueAnimator.getAnimatedValue();
                owner.applyAlpha(dismissAlpha);
                owner.postInvalidate();
                return;
        }

    }
}
