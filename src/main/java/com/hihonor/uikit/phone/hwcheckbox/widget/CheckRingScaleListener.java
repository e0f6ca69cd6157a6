/*
 * Listener for the check animation that resizes the check box's ring fill. Each frame it
 * multiplies the drawable's intrinsic size by the animated factor, stores the result in ringWidth
 * and ringHeight, and posts a redraw.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

final class CheckRingScaleListener implements ValueAnimator.AnimatorUpdateListener {

    final HwCheckBox checkBox;

    final Drawable drawable;

    CheckRingScaleListener(HwCheckBox checkBox, Drawable drawable) {
        this.checkBox = checkBox;
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Float factor = (Float) animation.getAnimatedValue();
        // The int cast truncates, so an intrinsic height of 48 px at factor 0.8 gives 38, not
        // 38.4.
        checkBox.ringHeight = (int) (drawable.getIntrinsicHeight() * factor);
        checkBox.ringWidth = (int) (drawable.getIntrinsicWidth() * factor);
        checkBox.postInvalidate();
    }
}
