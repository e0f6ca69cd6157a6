/*
 * Animator listener whose only work is to reset the switch's position animator when an animation
 * ends. Start, repeat and cancel are ignored.
 */
package com.hihonor.uikit.hwswitch.widget;

import android.animation.Animator;

/**
 * Android calls onAnimationEnd after a cancel as well, so cancelled animations also reset the
 * position animator.
 */
final class SwitchAnimEndListener implements Animator.AnimatorListener {
    final HwSwitch switchView;

    SwitchAnimEndListener(HwSwitch inputHwSwitch) {
        switchView = inputHwSwitch;
    }

    /**
     * Left empty because onAnimationEnd follows a cancel; resetting here as well would reset
     * twice.
     */
    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        HwSwitch.resetPositionAnimator(switchView);
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
