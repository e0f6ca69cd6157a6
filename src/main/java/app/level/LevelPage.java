/*
 * Shows a tilt gauge that turns accelerometer readings into two smoothed angles and draws them on
 * a custom layout. Beside the gauge is a prompt area with two buttons that appears until camera
 * use is set up. bindViews must run first, since it finds the layout, buttons and content
 * container that every later method uses without looking them up again. Each updateLevel call
 * feeds one sample through a 50-slot median filter and an interpolation step before redrawing,
 * then decides whether the prompt is shown. The autoUpdate flag gates only the redraw, while
 * setPageActive separately starts or stops the layout.
 */
package app.level;

import app.compass.DeviceUtils;
import app.compass.DisplayUtils;
import app.compass.OrientationMath;
import app.compass.PermissionDialogs;
import layer.PageHost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.compass.CompassApp;
import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.MainFeaturePageChangeEnvironmentData;
import com.hihonor.compass.model.environmentdata.ScreenSizeEnvironmentData;
import com.hihonor.compass.ui.page.level.LeveRealLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public final class LevelPage extends LevelViewController {
    LeveRealLayout levelLayout;
    HwButton secondaryButton;
    private LinearLayout contentLayout;
    WeakReference activityRef;
    private HwButton primaryButton;
    /**
     * Gates only whether updateLevel pushes new angles to the layout; filtering and the history
     * buffers keep running while it is false.
     */
    private boolean autoUpdate = true;
    /**
     * Last angle values sent to the layout; each update moves them toward the median through
     * OrientationMath instead of copying it.
     */
    private float smoothedPitch = 0.0F;
    private float smoothedRoll = 0.0F;
    private float[] medianValues = new float[2];
    /**
     * Ring buffers of the most recent 50 tilt samples per axis; slots not yet written keep 0.0, so
     * the median leans toward zero until more than half of a buffer holds real samples.
     */
    private float[] historyX = new float[50];
    private float[] historyY = new float[50];
    /**
     * Slot last written; updateLevel advances it before writing, so the first sample lands in slot
     * 1 and slot 0 is filled only after the wrap.
     */
    private int historyIndex = 0;

    public LevelPage(PageHost host) {
        super(R.layout.fragment_level_real, host);
    }

    @Override
    public final void pauseUpdates() {
        // Stops angle updates and asks the layout to reset; the layout keeps running until
        // setPageActive(false).
        autoUpdate = false;
        LeveRealLayout layout = levelLayout;
        if (layout != null) {
            layout.reset();
        }
    }

    @Override
    public final void removeFromParent() {
        LeveRealLayout layout = levelLayout;
        if (layout != null) {
            // Releases the layout's own resources before the parent detaches the view.
            layout.release();
        }
        super.removeFromParent();
    }

    @Override
    public final void bindViews(View view) {
        if (view == null) {
            return;
        }
        rootView = view.findViewById(R.id.level_real);
        if (rootView == null) {
            return;
        }
        int bottomPadding = rootView.getResources().getDimensionPixelSize(R.dimen.page_bottom_padding);
        // Top padding clears the status bar, and the bottom margin set below clears the navigation
        // bar, so the content sits between both system bars.
        rootView.setPadding(0, DeviceUtils.getStatusBarHeight(rootView.getContext()), 0, bottomPadding);
        ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
        if (rootParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootParams;
            params.setMargins(0, 0, 0, DeviceUtils.getNavigationBarHeight(rootView.getContext()));
            rootView.setLayoutParams(params);
        }

        levelLayout = (LeveRealLayout) rootView.findViewById(R.id.level_real_layout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_container);
        Context context = rootView.getContext();
        // Screens with a density of 2.25, 3.375 or 4.5 get their own bottom margin for the content
        boolean specialDensity = false;
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            // Density is compared with a 1e-7 tolerance rather than ==; only these three densities
            // get the dimension-based bottom margin, and others keep the layout's own margin.
            if (Math.abs(2.25F - density) < 1e-07 || Math.abs(3.375F - density) < 1e-07
                    || Math.abs(4.5F - density) < 1e-07) {
                specialDensity = true;
            }
        }

        if (specialDensity) {
            ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
            if (contentParams instanceof RelativeLayout.LayoutParams) {
                ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) contentParams;
                params.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.level_content_margin_bottom));
                contentLayout.setLayoutParams(params);
            }
        }

        secondaryButton = (HwButton) rootView.findViewById(R.id.level_skip_button);
        secondaryButton.setWidth(DisplayUtils.getButtonWidth());
        ViewGroup.LayoutParams buttonLayoutParams = secondaryButton.getLayoutParams();
        if (buttonLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) buttonLayoutParams;
            buttonParams.setMargins(0, levelLayout.getResources().getDimensionPixelSize(R.dimen.button_margin_vertical), 0, levelLayout.getResources().getDimensionPixelSize(R.dimen.button_margin_vertical));
            secondaryButton.setLayoutParams(buttonParams);
        }

        // Each listener receives this page and a kind number that selects its action; the title
        // and the skip button share one listener class, the prompt text and the primary button the
        // other.
        secondaryButton.setOnClickListener(new LevelClickListener(this, 1));
        primaryButton = (HwButton) rootView.findViewById(R.id.primary_button);
        primaryButton.setWidth(DisplayUtils.getButtonWidth());
        context = rootView.getContext();
        if (context instanceof MainActivity) {
            // Held weakly so this page does not keep the activity alive; it stays null when the
            // view's context is not a MainActivity.
            activityRef = new WeakReference((MainActivity) context);
        }

        primaryButton.setOnClickListener(new CameraPermissionClickListener(this, 1));
        rootView.findViewById(R.id.level_prompt_title).setOnClickListener(new LevelClickListener(this, 0));
        rootView.findViewById(R.id.level_prompt_text).setOnClickListener(new CameraPermissionClickListener(this, 0));
    }

    @Override
    public final View getLevelView() {
        return levelLayout;
    }

    @Override
    public final void inflateView() {
        super.inflateView();
        LeveRealLayout layout = levelLayout;
        if (layout != null) {
            // Drawing starts only after the parent has inflated the view; if bindViews found no
            // layout the field is null and the call is skipped.
            layout.startDrawing();
        }

    }

    @Override
    public final void onEnvironmentData(EnvironmentData data, boolean isFullDraw) {
        super.onEnvironmentData(data, isFullDraw);
        if (data instanceof ScreenSizeEnvironmentData) {
            // After a screen size change both buttons take half the new width, and updates and the
            // layout are switched back on.
            primaryButton.setWidth(DeviceUtils.getScreenWidth() / 2);
            secondaryButton.setWidth(DeviceUtils.getScreenWidth() / 2);
            autoUpdate = true;
            setPageActive(true);
        }

    }

    @Override
    public final void onHide() {
        // Invisible rather than gone, so the page keeps its space in the parent while hidden.
        pauseUpdates();
        setPageActive(false);
        rootView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onShow() {
        super.onShow();
        autoUpdate = true;
        MainFeaturePageChangeEnvironmentData pageData = (MainFeaturePageChangeEnvironmentData) getModelManager().getEnvironmentData(MainFeaturePageChangeEnvironmentData.class);
        // The layout runs only when the main feature page index is 1; otherwise onShow re-enables
        // updates but leaves the layout stopped.
        if (pageData != null && pageData.getCurrentPage() == 1) {
            setPageActive(true);
        }

        rootView.setVisibility(View.VISIBLE);
        TextView button = primaryButton;
        if (button != null) {
            button.setWidth(DeviceUtils.getScreenWidth() / 2);
        }

        button = secondaryButton;
        if (button != null) {
            button.setWidth(DeviceUtils.getScreenWidth() / 2);
        }

    }

    @Override
    public final void updateLevel() {
        // Angles come from the accelerometer values held by the parent class; index 0 feeds roll
        // and index 1 feeds pitch below.
        float[] angles = OrientationMath.computeTiltAngles(accelerometerValues);
        // Advances before writing, wrapping 49 to 0, so each new sample overwrites the oldest one.
        if (historyIndex == 49) {
            historyIndex = 0;
        } else {
            historyIndex += 1;
        }

        historyX[historyIndex] = angles[0];
        historyY[historyIndex] = angles[1];
        // Median of the last 50 samples of each axis
        float[] sortedX = historyX.clone();
        Arrays.sort(sortedX);
        // With 50 samples the index is 25, the upper of the two middle values after sorting;
        // sorting a clone keeps the ring buffer in time order.
        medianValues[0] = sortedX[sortedX.length / 2];
        float[] sortedY = historyY.clone();
        Arrays.sort(sortedY);
        medianValues[1] = sortedY[sortedY.length / 2];
        // Skips the update when both axes round to the same whole degree; a smoothed roll of 3.4
        // and a median of 3.2 both round to 3, so nothing is redrawn unless pitch also differs.
        if (Math.round(smoothedRoll) != Math.round(medianValues[0]) || Math.round(smoothedPitch) != Math.round(medianValues[1])) {
            if (autoUpdate) {
                // Both helpers take the target median first and the previous smoothed value
                // second; roll and pitch are always updated together.
                smoothedRoll = OrientationMath.interpolateAngle(medianValues[0], smoothedRoll);
                smoothedPitch = OrientationMath.interpolateAngleFine(medianValues[1], smoothedPitch);
                if (levelLayout != null) {
                    levelLayout.setAngles(smoothedRoll, smoothedPitch);
                    levelLayout.requestRedraw();
                }
            }
        }

        boolean cameraPrompt = PermissionDialogs.getBooleanPref(CompassApp.getInstance(), "cameraPermissionSpName",
                "cameraPermissionKey", true);
        boolean cameraReady = false;
        // A result of 0 is PackageManager.PERMISSION_GRANTED; the camera counts as ready only when
        // the permission is granted and the stored prompt flag, which defaults to true, is false.
        if (CompassApp.getInstance().checkSelfPermission("android.permission.CAMERA") == 0) {
            if (!cameraPrompt) {
                cameraReady = true;
            }
        }

        boolean showCameraHint = !cameraReady;
        ViewGroup.LayoutParams contentParams;
        if (showCameraHint) {
            contentParams = contentLayout.getLayoutParams();
            if (contentParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentParams;
                // The height is half the screen minus two design-unit offsets (112 and 48), the
                // status bar height and a content offset dimension.
                params.height = DeviceUtils.getScreenHeight()
                        / 2
                        - DeviceUtils.designToPx(112)
                        - DeviceUtils.getStatusBarHeight(rootView.getContext())
                        - DeviceUtils.designToPx(48)
                        - contentLayout.getContext().getResources().getDimensionPixelSize(R.dimen.level_content_offset);
                contentLayout.setLayoutParams(params);
                // Once the app has been marked initialized, the prompt and both buttons stay
                // hidden even while the camera is not ready.
                contentLayout.setVisibility(CompassApp.getInstance().getInitialized() ? View.GONE : View.VISIBLE);
                primaryButton.setVisibility(CompassApp.getInstance().getInitialized() ? View.GONE : View.VISIBLE);
                secondaryButton.setVisibility(CompassApp.getInstance().getInitialized() ? View.GONE : View.VISIBLE);
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            primaryButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
        }

    }

    @Override
    public final void resetState() {
        autoUpdate = true;
    }

    @Override
    public final void setPageActive(boolean isActive) {
        // Requires bindViews to have set levelLayout; starts or stops the layout's own running
        // state.
        levelLayout.setRunning(isActive);
    }
}
