/*
 * Page host that inflates the compass layout into a shared root view and applies a mode read from
 * RealAndNormalActionEnvironmentData. A switch to mode 1 hides the view and stops its sensors,
 * while mode 2 shows it and starts them; once the app reports initialized, a repeated mode 1 shows
 * the view. Environment updates call updateMode with animation allowed, and onResume resets the
 * mode state and calls it without animation. Before initialization a switch fades the view;
 * FadeOutListener and FadeInListener clear pendingAnimation and count finished fades, and after 20
 * fades switches apply at once.
 */
package com.hihonor.compass.ui.page.compass;

import layer.PageHost;
import overlay.OverlayManager;
import app.compass.CompassLog;
import app.compass.CompassReport;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.compass.CompassApp;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.AccelerometerEnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.MainFeatureChildViewEnvironmentData;
import com.hihonor.compass.model.environmentdata.MainFeaturePageChangeEnvironmentData;
import com.hihonor.compass.model.environmentdata.RealAndNormalActionEnvironmentData;
import com.hihonor.compass.model.environmentdata.ScreenSizeEnvironmentData;

public final class CompassState extends PageHost
{
    private CompassView compassView;

    /**
     * Container for the page layout; stays null when no MainFeatureChildViewEnvironmentData is
     * available.
     */
    RelativeLayout rootView = null;
    /**
     * -1 when no fade is running, 2 during a fade-out, 1 during a fade-in.
     */
    int pendingAnimation = -1;
    /**
     * Last applied mode; -1 makes the next updateMode treat any mode as a change.
     */
    int currentMode = -1;
    /**
     * Finished fades; from 20 on, mode switches skip the animation.
     */
    int animationCount = 0;

    public CompassState(OverlayManager manager) {
        super(manager);
        MainFeatureChildViewEnvironmentData mainFeatureChildViewEnvironmentData = (MainFeatureChildViewEnvironmentData) getModelManager()
                .getEnvironmentData(MainFeatureChildViewEnvironmentData.class);
        if (mainFeatureChildViewEnvironmentData != null) {
            this.rootView = mainFeatureChildViewEnvironmentData.getCompassRootView();
        }
        View view = overlayManager.getInflater().inflateInto(R.layout.compass_page, this.rootView);

        this.compassView = view.findViewById(R.id.compass_view);
        // onPause and updateMode use compassView without a null check, so the layout must contain
        // compass_view.
        this.compassView.setAnchorView(view.findViewById(R.id.compass_anchor));
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final void onEnvironmentChanged(EnvironmentData environmentData, boolean isViewHostActive) {
        if (environmentData == null) {
            return;
        }
        if (environmentData instanceof RealAndNormalActionEnvironmentData
                || environmentData instanceof AccelerometerEnvironmentData) {
            // Only environment updates may animate; onResume passes false.
            updateMode(true);
        }

        if (environmentData instanceof MainFeaturePageChangeEnvironmentData) {
            // Page 0 starts the sensors; page 1 clears lock mode and stops them; other pages
            // change nothing.
            switch (((MainFeaturePageChangeEnvironmentData) environmentData).getCurrentPage()) {
                case 0:
                    if (this.compassView != null) {
                        this.compassView.startSensors();
                    }
                    break;
                case 1:
                    if (this.compassView != null) {
                        this.compassView.setLockMode(false);
                        this.compassView.stopSensors();
                    }
                    break;
                default:
                    break;
            }
        }

        if (environmentData instanceof ScreenSizeEnvironmentData) {
            if (this.compassView != null) {
                this.compassView.resetCenter();
            }
        }
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Sensors stop on every pause; onResume restarts them only if page 0 is current.
        this.compassView.stopSensors();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reset so the first updateMode after a resume always sees a change and applies the mode
        // without animation.
        this.currentMode = -1;
        this.animationCount = 0;
        this.pendingAnimation = -1;
        MainFeaturePageChangeEnvironmentData mainFeaturePageChangeEnvironmentData = (MainFeaturePageChangeEnvironmentData) getModelManager()
                .getEnvironmentData(MainFeaturePageChangeEnvironmentData.class);
        if (mainFeaturePageChangeEnvironmentData != null && mainFeaturePageChangeEnvironmentData.getCurrentPage() == 0) {
            this.compassView.startSensors();
        }
        updateMode(false);
    }

    private void showCompass() {
        if (this.compassView != null) {
            this.compassView.setLockMode(false);
            this.compassView.setVisibility(View.VISIBLE);
            this.compassView.startSensors();
        }
    }

    /**
     * Nothing happens when the mode data is absent. A switch applies at once when updateAnim is
     * false or 20 fades have finished; otherwise it applies only when no fade is pending. It fades
     * only while the app is not initialized.
     */
    private void updateMode(boolean updateAnim) {
        RealAndNormalActionEnvironmentData realAndNormalActionEnvironmentData = (RealAndNormalActionEnvironmentData) getModelManager()
                .getEnvironmentData(RealAndNormalActionEnvironmentData.class);
        if (realAndNormalActionEnvironmentData != null) {
            int mode = realAndNormalActionEnvironmentData.getRealAndNormalAction();
            // For an unchanged mode, only a repeated mode 1 after initialization does anything: it
            // reports, restores alpha and shows the compass.
            if (this.currentMode == mode) {
                if (CompassApp.getInstance().getInitialized() && mode == 1) {
                    CompassReport.reportCompassMode(getModelManager().getContext(), "Normal Compass");
                    this.currentMode = mode;
                    // A finished fade-out leaves alpha at 0, so it is restored before showing.
                    if (this.compassView.getAlpha() == 0) {
                        this.compassView.setAlpha(1);
                    }
                    showCompass();
                }
                return;
            }
            if (mode == 1) {
                if (!CompassApp.getInstance().getInitialized()) {
                    CompassReport.reportCompassMode(getModelManager().getContext(), "Real Compass");
                }

                // For example, onResume passes false, so mode 1 then hides the view immediately
                // with no fade.
                if (!updateAnim || this.animationCount >= 20) {
                    this.currentMode = mode;
                    if (this.compassView != null) {
                        this.compassView.stopSensors();
                        this.compassView.setVisibility(View.INVISIBLE);
                    }
                    return;
                }

                // While a fade is running, currentMode is left unchanged, so a later update
                // retries this switch.
                if (this.pendingAnimation == -1) {
                    this.currentMode = mode;

                    // After initialization the mode is only recorded. Before it, a 200 ms fade-out
                    // runs, and FadeOutListener hides the view at the end if the mode is still 1.
                    if (!CompassApp.getInstance().getInitialized()) {
                        this.pendingAnimation = 2;

                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.compassView, "alpha", new float[]{1.0f, 0.0f});
                        objectAnimator.addListener(new FadeOutListener(this));
                        objectAnimator.setDuration(200);
                        animatorSet.play(objectAnimator);
                        animatorSet.start();
                    }
                }
            } else if (mode == 2) {
                CompassReport.reportCompassMode(getModelManager().getContext(), "Normal Compass");
                if (!updateAnim || this.animationCount >= 20) {
                    this.currentMode = mode;
                    if (this.compassView.getAlpha() == 0) {
                        this.compassView.setAlpha(1);
                    }
                    showCompass();
                    return;
                }
                if (this.pendingAnimation == -1) {
                    this.currentMode = mode;

                    // The view is shown with its sensors running before the 400 ms fade-in raises
                    // alpha from 0 to 1.
                    showCompass();
                    if (!CompassApp.getInstance().getInitialized()) {
                        this.pendingAnimation = 1;

                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.compassView, "alpha", new float[]{0.0f, 1.0f});
                        objectAnimator.addListener(new FadeInListener(this));
                        objectAnimator.setDuration(400);
                        animatorSet.play(objectAnimator);
                        animatorSet.start();
                    }
                }
            } else {
                // Other modes are only logged, and currentMode stays unchanged.
                CompassLog.logInfo("c", "other");
            }
        }
    }

    /**
     * Static and package-visible so that FadeOutListener can hide the page it holds.
     */
    static void hideCompass(CompassState page) {
        if (page.compassView != null) {
            page.compassView.stopSensors();
            page.compassView.setVisibility(View.INVISIBLE);
        }
    }
}
