/*
 * Per-frame animator listener for a switch, with its mode fixed at construction. Mode 0 performs
 * the same thumb size, inset and radius interpolation as the thumb listener; any other mode tints
 * the track drawable with the animated color.
 */
package com.hihonor.uikit.hwswitch.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

final class SwitchTrackAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    final HwSwitch switchView;

    public SwitchTrackAnimListener(HwSwitch inputHwSwitch, int mode) {
        this.mode = mode;
        this.switchView = inputHwSwitch;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (mode) {
            case 0:
                // The interpolated fraction runs the values from start at 0 to target at 1,
                // whatever range the animator was given.
                float floatValue = valueAnimator.getAnimatedFraction();
                // Linear from thumbSizeStart to thumbSizeTarget. For example, 4 to 20 at fraction 0.5
                // gives 12.
                switchView.currentThumbSize = (switchView.thumbSizeTarget - switchView.thumbSizeStart) * floatValue + switchView.thumbSizeStart;
                // Uses the start computed above. For example, thumbSize 24 and start 12 give an
                // inset of 6.
                switchView.thumbInset = (switchView.thumbSize - switchView.currentThumbSize) / 2.0F;
                // The radius follows the same line; for example, start 2, target 10 and fraction
                // 0.25 give 4.
                switchView.thumbRadius = (switchView.thumbRadiusTarget - switchView.thumbRadiusStart) * floatValue + switchView.thumbRadiusStart;
                return;
            default:
                int trackColor = (Integer) valueAnimator.getAnimatedValue();
                Drawable drawable = switchView.trackDrawable;
                // Without a track drawable, this frame's color is dropped and nothing is stored
                // for later.
                if (drawable != null) {
                    drawable.setTint(trackColor);
                }
        }
    }
}
