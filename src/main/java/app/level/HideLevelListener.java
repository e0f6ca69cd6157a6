/*
 * Finishes the fade-out half of an animated level switch. When the fade-out ends, it releases the
 * old level view and sets the controller's animationState to 1. It then shows the view for the new
 * level type and starts the fade-in, which ShowLevelListener completes.
 */
package app.level;

import app.compass.CompassLog;

import android.animation.Animator;

final class HideLevelListener implements Animator.AnimatorListener {
    final LevelController levelController;

    HideLevelListener(LevelController controller) {
        this.levelController = controller;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator anim) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator anim) {
        CompassLog.logDebug("c", "changeLevelViewNeedAnimator mLevelInfoView is not null! hide animator is end----");
        LevelController.releaseLevelView(this.levelController);
        LevelController levelController = this.levelController;
        // The state is set to 1 before the fade-in starts. showLevelAnimator then moves it to 2,
        // or back to -1 if there is no view to show.
        levelController.animationState = 1;
        levelController.createLevelView();
        this.levelController.showLevelAnimator();
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator anim) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator anim) {
    }
}
