/*
 * Listener that copies each animated float into the check box's progress field; onDraw turns that
 * value into the alpha of the ring fill and the tick. The mode selects a switch branch, and both
 * branches store the value the same way.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.ValueAnimator;

final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;

    final HwCheckBox checkBox;

    public ProgressUpdateListener(HwCheckBox checkBox, int mode) {
        this.mode = mode;
        this.checkBox = checkBox;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 0:
                checkBox.progress = (float) animation.getAnimatedValue();
                return;

            default:
                checkBox.progress = (float) animation.getAnimatedValue();
                return;
        }
    }
}
