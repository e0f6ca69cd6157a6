/*
 * Updates a switch's thumb fields on each animator frame, in one of two modes fixed at
 * construction. Mode 0 interpolates thumb size, inset and radius; any other mode sets the thumb
 * paint color.
 */
package com.hihonor.uikit.hwswitch.widget;

import android.animation.ValueAnimator;

final class SwitchThumbAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    final HwSwitch switchView;

    public SwitchThumbAnimListener(HwSwitch inputHwSwitch, int mode) {
        this.mode = mode;
        this.switchView = inputHwSwitch;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (mode) {
            case 0:
                // The interpolated fraction is used, not the animated value, so the animator's own
                // value range does not matter in this mode.
                float floatValue = valueAnimator.getAnimatedFraction();
                // Linear from thumbSizeStart at fraction 0 to thumbSizeTarget at 1. For example,
                // offset 4, target 20 and fraction 0.5 give 12.
                switchView.currentThumbSize = (switchView.thumbSizeTarget - switchView.thumbSizeStart) * floatValue + switchView.thumbSizeStart;
                // Must follow the size update, since it centres the new size inside thumbSize.
                switchView.thumbInset = (switchView.thumbSize - switchView.currentThumbSize) / 2.0f;
                switchView.thumbRadius = (switchView.thumbRadiusTarget - switchView.thumbRadiusStart) * floatValue + switchView.thumbRadiusStart;
                return;
            default:
                // The cast needs Integer values, such as an ARGB animator yields.
                switchView.thumbPaint.setColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                return;
        }
    }
}
