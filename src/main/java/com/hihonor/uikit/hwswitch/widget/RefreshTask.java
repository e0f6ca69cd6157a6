package com.hihonor.uikit.hwswitch.widget;

import android.animation.Animator;

/**
 * Android calls onAnimationEnd after a cancel as well, so cancelled animations also rebuild the
 * selector.
 */
final class RefreshTask implements Animator.AnimatorListener {
    final HwSwitch switchView;

    RefreshTask(HwSwitch inputHwSwitch) {
        switchView = inputHwSwitch;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switchView.rebuildShapeSelector();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
