/*
 * Completes an animated level switch. When the fade-in ends, it sets the controller back to idle
 * (-1) so new switches can start, and counts one finished animation toward LevelController's limit
 * of 20.
 */
package app.level;

import app.compass.CompassLog;

import android.animation.Animator;

final class ShowLevelListener implements Animator.AnimatorListener {
    final LevelController levelController;

    ShowLevelListener(LevelController controller) {
        this.levelController = controller;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator anim) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator anim) {
        CompassLog.logDebug("c", "doShowAnimator mLevelInfoView is not null!doShowAnimator is end----");
        LevelController levelController = this.levelController;
        levelController.animationState = -1;
        // Only switches that run to the end of their fade-in are counted here.
        levelController.animationCount++;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator anim) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator anim) {
    }
}
