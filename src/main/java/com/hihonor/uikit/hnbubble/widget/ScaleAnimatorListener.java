/*
 * Applies each frame of a ValueAnimator to the bubble as a uniform scale, setting X and Y to the
 * same value so the bubble keeps its proportions. Mode 0 and the other modes run identical
 * branches, so the mode does not change the result.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.animation.ValueAnimator;

/**
 * A ValueAnimator.AnimatorUpdateListener to animate bubble's scale.
 *
 * @see HnBubbleFrameLayout
 */
final class ScaleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final HnBubbleFrameLayout owner;
    public final int mode;

    public ScaleAnimatorListener(HnBubbleFrameLayout owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                // The animator must produce Float values, or this cast throws.
                float showScale = (float) valueAnimator.getAnimatedValue();
                owner.setScaleX(showScale);
                owner.setScaleY(showScale);
                return;
            default:
                float dismissScale = (float) valueAnimator.getAnimatedValue();
                owner.setScaleX(dismissScale);
                owner.setScaleY(dismissScale);
                return;
        }

    }
}
