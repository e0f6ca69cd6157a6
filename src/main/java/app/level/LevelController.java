/*
 * Hosts the level page and switches between two level views: a LevelPage for type 1 and a
 * NormalLevelController for type 2. The type comes from RealAndNormalActionEnvironmentData.
 * onInitialize builds and inflates both views, then picks a type with no animation. Later
 * environment changes check the type again and may cross-fade the views. HideLevelListener and
 * ShowLevelListener drive the fade and share animationCount and animationState with this class.
 * Every environment update is also passed to the view that is showing, and changes of the main
 * feature page pause it or make it active again.
 */
package app.level;

import app.compass.CompassLog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.hihonor.compass.model.environmentdata.AccelerometerEnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.MainFeaturePageChangeEnvironmentData;
import com.hihonor.compass.model.environmentdata.RealAndNormalActionEnvironmentData;

import layer.PageHost;
import overlay.OverlayManager;

public final class LevelController extends PageHost {
    /**
     * Counts finished fade-ins; ShowLevelListener increments it. Once it reaches 20, type switches
     * happen at once with no animation.
     */
    int animationCount;
    /**
     * Animation phase: -1 idle, 0 fading out, 1 between fade-out and fade-in, 2 fading in.
     */
    int animationState = -1;
    /**
     * The level type now shown: -1 before any choice, 1 for the LevelPage view, 2 for the normal
     * view.
     */
    private int levelType = -1;
    private LevelViewController levelView;
    private NormalLevelController normalLevelView;
    private LevelPage realLevelView;

    public LevelController(OverlayManager overlayManager) {
        super(overlayManager);
        this.animationCount = 0;
    }

    @Override // layer.PageHost
    public final boolean isTransparent() {
        return false;
    }

    @Override // layer.PageHost
    public final void onDestroy() {
        super.onDestroy();
        NormalLevelController normalLevelController = this.normalLevelView;
        if (normalLevelController != null) {
            normalLevelController.removeFromParent();
            this.normalLevelView = null;
        }
        LevelPage levelPage = this.realLevelView;
        if (levelPage != null) {
            levelPage.removeFromParent();
            this.realLevelView = null;
        }
    }

    @Override // layer.PageHost
    public final void onEnvironmentChanged(EnvironmentData data, boolean stateChanged) {
        if (data == null) {
            return;
        }
        // Either of these updates can change which view should show, so the type is checked again
        // with animation allowed.
        if ((data instanceof RealAndNormalActionEnvironmentData) || (data instanceof AccelerometerEnvironmentData)) {
            updateLevelType(true);
        }
        // Nothing is passed on until createLevelView has picked a view.
        if (this.levelView == null) {
            return;
        }
        if (data instanceof MainFeaturePageChangeEnvironmentData) {
            int currentPage = ((MainFeaturePageChangeEnvironmentData)data).getCurrentPage();
            // Page 0 pauses the current view and turns off redrawing on both views, not only the
            // one showing. Page 1 resets only the current view and turns its redrawing back on.
            if (currentPage == 0) {
                this.levelView.pauseUpdates();
                NormalLevelController normalLevelController = this.normalLevelView;
                if (normalLevelController != null) {
                    normalLevelController.setPageActive(false);
                }
                LevelPage levelPage = this.realLevelView;
                if (levelPage != null) {
                    levelPage.setPageActive(false);
                }
            }
            else if (currentPage == 1) {
                this.levelView.resetState();
                this.levelView.setPageActive(true);
            }
        }
        // Every update is passed on here, page changes included, once the steps above have run.
        this.levelView.onEnvironmentData(data, stateChanged);
    }

    @Override // layer.PageHost
    public final void onInitialize() {
        super.onInitialize();
        // Clearing levelType means the type check below always finds a change, so a view gets
        // chosen again even if the type is the same as before.
        this.levelType = -1;
        this.animationCount = 0;
        NormalLevelController normalLevelController = new NormalLevelController(this);
        this.normalLevelView = normalLevelController;
        normalLevelController.inflateView();
        LevelPage levelPage = new LevelPage(this);
        this.realLevelView = levelPage;
        levelPage.inflateView();
        // false forces the switch without animation, so the first view appears at once.
        updateLevelType(false);
    }

    @Override // layer.PageHost
    public final void onPause() {
    }

    private void updateLevelType(boolean checkAnimation) {
        RealAndNormalActionEnvironmentData matchLevelEnvironmentData = (RealAndNormalActionEnvironmentData) this.getModelManager().getEnvironmentData(RealAndNormalActionEnvironmentData.class);
        AccelerometerEnvironmentData accelEnvironmentData = (AccelerometerEnvironmentData) this.getModelManager().getEnvironmentData(AccelerometerEnvironmentData.class);
        // Both entries must exist, although only the action value decides the type.
        if (matchLevelEnvironmentData == null || accelEnvironmentData == null) {
            return;
        }
        int type;
        // Action 1 picks type 1. Any other value picks type 2; values other than 2 are logged
        // first.
        if (matchLevelEnvironmentData.getRealAndNormalAction() == 1) {
            type = 1;
        } else {
            if (matchLevelEnvironmentData.getRealAndNormalAction() != 2) {
                CompassLog.logInfo("c", "other");
            }
            type = 2;
        }
        if (levelType == type) {
            return;
        }
        // Animated switch only while no animation is running and the animation budget is not used up
        if (checkAnimation && this.animationCount < 20) {
            // While an animation runs, the request is dropped and levelType stays unchanged. A
            // later accelerometer or action update then tries the switch again.
            if (animationState == -1) {
                CompassLog.logDebug("c", "not first time show animation----");
                levelType = type;
                CompassLog.logDebug("c", "LevelView Start Change!----");
                // With no view on screen there is nothing to fade out, so the new view fades in
                // right away.
                if (levelView == null) {
                    CompassLog.logDebug("c", "changeLevelViewNeedAnimator locationView is null!----");
                    animationState = 1;
                    createLevelView();
                    showLevelAnimator();
                }
                else {
                    // The current view fades out over 200 ms. HideLevelListener then swaps the
                    // views and starts the fade-in.
                    animationState = 0;
                    CompassLog.logDebug("c", "changeLevelViewNeedAnimator locationView is not null! do hide animator----");
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(levelView.getLevelView(), "alpha", new float[]{1.0f, 0.0f});
                    fadeOutAnimator.setDuration(200L);
                    fadeOutAnimator.addListener(new HideLevelListener(this));
                    animatorSet.play(fadeOutAnimator);
                    animatorSet.start();
                }
            }
            return;
        }
        // This path runs when animation is not allowed or when 20 animations have already run. For
        // example, the 21st switch request replaces the view at once.
        CompassLog.logDebug("c", "first time show animation!!!");
        levelType = type;
        if (levelView != null) {
            levelView.onHide();
            levelView = null;
        }
        createLevelView();
        // A view that an earlier switch faded out may still have alpha 0, so it is set back to
        // fully opaque.
        if (levelView != null && levelView.getLevelView() != null) {
            levelView.getLevelView().setAlpha(1.0f);
        }
    }

    final void createLevelView() {
        CompassLog.logDebug("c", "createNewLevelInfoView---");
        // For any other type, levelView is left as it is. Every caller clears it first, so it
        // stays null.
        if (levelType == 1) {
            levelView = realLevelView;
        } else if (levelType == 2) {
            levelView = normalLevelView;
        }
        if (levelView == null) {
            return;
        }
        CompassLog.logDebug("c", "createNewLevelInfoView success!----");
        // onShow loads the latest sensor data into the view and redraws it.
        levelView.onShow();
    }

    final void showLevelAnimator() {
        // With no view to fade in, the state goes back to idle so later switches are not blocked.
        if (levelView == null) {
            CompassLog.logDebug("c", "doShowAnimator levelView is null!----");
            animationState = -1;
            return;
        }
        // The state stays at 2 until ShowLevelListener sets it back to -1.
        animationState = 2;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(levelView.getLevelView(), "alpha", new float[]{0.0f, 1.0f});
        fadeInAnimator.setDuration(200L);
        fadeInAnimator.addListener(new ShowLevelListener(this));
        animatorSet.play(fadeInAnimator);
        animatorSet.start();
    }

    /**
     * HideLevelListener calls this once its fade-out ends, before the next view is created.
     */
    static void releaseLevelView(LevelController levelController) {
        if (levelController.levelView != null) {
            levelController.levelView.onHide();
            levelController.levelView = null;
        }
    }
}
