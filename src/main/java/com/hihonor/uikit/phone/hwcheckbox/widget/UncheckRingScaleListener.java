/*
 * Listener for the uncheck animation. Each frame it multiplies the ring fill's intrinsic size by
 * the shrinking factor, stores the result in ringWidth and ringHeight, and posts a redraw.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

final class UncheckRingScaleListener implements ValueAnimator.AnimatorUpdateListener {

    final HwCheckBox checkBox;

    final Drawable drawable;

    UncheckRingScaleListener(HwCheckBox checkBox, Drawable drawable) {
        this.checkBox = checkBox;
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Float factor = (Float) animation.getAnimatedValue();
        // The cast truncates, so an intrinsic height of 48 at factor 0.9 gives 43.
        checkBox.ringHeight = (int) (drawable.getIntrinsicHeight() * factor);
        checkBox.ringWidth = (int) (drawable.getIntrinsicWidth() * factor);
        checkBox.postInvalidate();
    }
}
