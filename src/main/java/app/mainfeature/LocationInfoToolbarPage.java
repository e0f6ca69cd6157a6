/*
 * Builds and refreshes a location page with two calibrate buttons, a sub toolbar that is attached
 * when a barometer is present, and a permission prompt area. The constructor sets padding, buttons
 * and the title bar, may post a location-permission task, then computes the side and calibrate
 * margins. Those margins are recomputed on each screen-size change. bindViews picks which of the
 * two calibrate buttons becomes calibrateButton, and triggerCalibrate and updateLayout both act on
 * that choice. updateLayout decides between the prompt and the data containers, writes direction,
 * altitude, pressure and coordinates, and evens out the coordinate text sizes.
 */
package app.mainfeature;

import app.compass.AppPermissionUtil;
import app.compass.CompassLog;
import app.compass.DeviceCapability;
import app.compass.DeviceUtils;
import app.compass.DisplayUtils;
import app.compass.PermissionDialogs;
import layer.PageHost;
import task.CompassTask;
import calibrate.CalibrateRunnable;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.compass.CompassApp;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.RequestWeatherActionEnvironmentData;
import com.hihonor.compass.model.environmentdata.ScreenSizeEnvironmentData;
import com.hihonor.compass.ui.page.locationinfo.CalibrateImageButton;
import com.hihonor.compass.ui.page.locationinfo.LatlngContainer;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

public final class LocationInfoToolbarPage extends CompassInfoPage {
    private HwButton leftButton;
    private HwButton rightButton;
    private LinearLayout infoContainer;
    private CalibrateImageButton toolbarCalibrateButton;

    LocationInfoToolbarPage(PageHost host) {
        super(R.layout.location_info_toolbar_page, host);
        int topPadding = rootView.getResources().getDimensionPixelSize(R.dimen.page_top_padding);
        int bottomPadding = rootView.getResources().getDimensionPixelSize(R.dimen.page_bottom_padding);
        // Top padding clears the status bar plus a page padding; the bottom gets only the page
        // padding.
        rootView.setPadding(0, DeviceUtils.getStatusBarHeight(getContext()) + topPadding, 0, bottomPadding);
        infoContainer = rootView.findViewById(R.id.content_container);
        leftButton = rootView.findViewById(R.id.primary_button);
        leftButton.setWidth(DisplayUtils.getButtonWidth());
        leftButton.setOnClickListener(clickListener);
        rightButton = rootView.findViewById(R.id.label_four);
        rightButton.setWidth(DisplayUtils.getButtonWidth());
        CalibrateImageButton mainCalibrateButton = rootView.findViewById(R.id.altitude_calibrate_button);
        toolbarCalibrateButton = rootView.findViewById(R.id.barometer_calibrate_button);
        mainCalibrateButton.setOnClickListener(calibrateListener);
        // Both calibrate buttons share one listener, so whichever is visible triggers the same
        // action.
        toolbarCalibrateButton.setOnClickListener(calibrateListener);
        // With a barometer the sub toolbar is attached and its title blanked; without one the
        // host's title bar is hidden.
        if (DeviceCapability.hasBarometerSensor(getContext())) {
            host.attachToolbar((HwToolbar) rootView.findViewById(R.id.toolbar_sub));
            ActionBar bar = host.getTitleBar();
            if (bar != null) {
                bar.setTitle("");
            }
        } else {
            ActionBar bar = host.getTitleBar();
            if (bar != null) {
                bar.hide();
            }
        }

        refreshCalibrationState();
        boolean showLocationDialog = true;
        Context context = getContext();
        if (context != null) {
            // The dialog preference defaults to true, and the flag also stays true when there is
            // no context, so the task is posted in both cases.
            showLocationDialog = PermissionDialogs.getBooleanPref(context, "locationPermissionSpName",
                    "show_location_allow_dialog", true);
        }

        if (showLocationDialog) {
            rootView.post(new CompassTask(4, this));
        }

        updateSideMargins();
        updateCalibrateMargin();
    }

    public static void triggerCalibrate(LocationInfoToolbarPage page) {
        // Clicks whichever button bindViews last chose, the toolbar button or the main calibrate
        // button.
        page.calibrateButton.performClick();
    }

    public static void updateLayout(LocationInfoToolbarPage page) {
        boolean isShowInfo = false;
        // Info counts as shown in any non-zero display mode or when the real view is on.
        if (page.getDisplayMode() != 0 || AppPermissionUtil.isRealViewShown(page.getModelManager())) {
            isShowInfo = true;
        }

        page.directionContainer.setTopSideVisible(page.azimuth, isShowInfo);
        page.refreshCalibrationState();
        if (!page.calibrateButton.isLoading()) {
            RequestWeatherActionEnvironmentData environmentData = (RequestWeatherActionEnvironmentData) page.getModelManager()
                    .getEnvironmentData(RequestWeatherActionEnvironmentData.class);
            if (environmentData != null) {
                environmentData.setAction(2);
            }
        }

        // isInactive can be true only under this same display-mode or real-view test. So when both
        // calls see the same state, this branch needs an inactive page and an app not yet marked
        // initialized.
        if (page.isInactive() && (!isShowInfo || !CompassApp.getInstance().getInitialized())) {
            page.infoContainer.setVisibility(View.VISIBLE);
            page.contentContainer.setVisibility(View.GONE);
            page.altPressureContainer.setVisibility(View.GONE);
            // Invisible rather than gone, so the banner keeps its space in the layout while the
            // prompt shows.
            page.bannerContainer.setVisibility(View.INVISIBLE);
        } else {
            page.infoContainer.setVisibility(View.GONE);
            page.contentContainer.setVisibility(View.VISIBLE);
            page.altPressureContainer.setVisibility(View.VISIBLE);
        }

        page.directionContainer.updateTextSizes(page.getDisplayMode() != 0);
        page.directionContainer.setDirection(page.azimuth);
        page.altPressureContainer.setAltitude(page.altitude);
        page.altPressureContainer.setPressure(page.pressure);
        page.altPressureContainer.setCount(page.accuracyIntensity);
        page.resetLocationIfDisabled();
        if (page.hasValidLocation()) {
            page.latitudeContainer.setPosition(page.latitude);
            page.longitudeContainer.setPosition(page.longitude);
            float latitudeTextSize = page.latitudeValueText.getTextSize();
            float longitudeTextSize = page.longitudeValueText.getTextSize();
            // Both coordinates end up with the smaller text size; with latitude at 48 and
            // longitude at 42, the latitude container is set to 42.
            if (latitudeTextSize != longitudeTextSize) {
                LatlngContainer largerContainer;
                if (latitudeTextSize - longitudeTextSize > 0.0F) {
                    largerContainer = page.latitudeContainer;
                } else {
                    largerContainer = page.longitudeContainer;
                }

                largerContainer.setCoordinateTextSize(Math.min(latitudeTextSize, longitudeTextSize));
            }
        } else {
            // An invalid location is only logged; this method leaves the coordinate views
            // untouched.
            CompassLog.logInfo(logTag, "isLatlngEffective(): " + page.hasValidLocation());
        }

        page.rootView.invalidate();
    }

    private void updateCalibrateMargin() {
        if (getContext() != null) {
            int marginEnd = getContext().getResources().getDimensionPixelSize(R.dimen.calibrate_margin_end);
            // Foldable display modes derive the margin from the same grid as the side margins,
            // minus the icon inset; other modes use a fixed dimension.
            if (DeviceUtils.isFoldableDisplayMode()) {
                int edgeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.page_edge_width);
                int itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.page_item_width);
                marginEnd = edgeWidth + itemWidth
                        + (DeviceUtils.getScreenHeight() - edgeWidth * 2 - itemWidth * 7) / 8
                        - getContext().getResources().getDimensionPixelSize(R.dimen.calibrate_icon_inset);
            }

            // The cast requires the button's parent to be a ConstraintLayout; any other parent
            // throws ClassCastException.
            ViewGroup.MarginLayoutParams layoutParams = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) toolbarCalibrateButton.getLayoutParams();
            layoutParams.setMarginEnd(marginEnd);
            toolbarCalibrateButton.setLayoutParams(layoutParams);
        }
    }

    private void updateSideMargins() {
        if (getContext() != null) {
            int margin = getContext().getResources().getDimensionPixelSize(R.dimen.page_item_width);
            if (DeviceUtils.isFoldableDisplayMode()) {
                int edgeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.page_edge_width);
                int itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.page_item_width);
                // One edge plus one item plus one gap of the eight-gap split; with height 2400,
                // edge 48 and item 240 that is 48 + 240 + 78 = 366.
                margin = edgeWidth + itemWidth + (DeviceUtils.getScreenHeight() - edgeWidth * 2 - itemWidth * 7) / 8;
            }

            // The same margin goes on both sides of both containers; each cast requires margin
            // layout params.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) altPressureContainer.getLayoutParams();
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            altPressureContainer.setLayoutParams(params);
            params = (ViewGroup.MarginLayoutParams) bannerContainer.getLayoutParams();
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            bannerContainer.setLayoutParams(params);
        }
    }

    @Override
    protected final int adjustAzimuth(int azimuth) {
        // When upright, the two steps add 180 modulo 360 for azimuths 0 to 359. For example, 30
        // becomes 180 - 30 = 150, then 360 - 150 = 210. An azimuth of 270 becomes 540 - 270 = 270,
        // then 90.
        if (upright) {
            if (azimuth >= 0 && azimuth <= 180) {
                azimuth = 180 - azimuth;
            } else {
                azimuth = 540 - azimuth;
            }

            azimuth = 360 - azimuth;
            // An azimuth of 180 becomes 0 and then 360, so it is folded back to 0.
            if (azimuth == 360) {
                azimuth = 0;
            }
        }

        return azimuth;
    }

    /**
     * Does nothing; this page applies no rotation on theme updates.
     */
    @Override
    public final void updateTheme() {
    }

    @Override
    final void bindViews(View view) {
        CalibrateImageButton mainButton = rootView.findViewById(R.id.altitude_calibrate_button);
        CalibrateImageButton toolbarButton = rootView.findViewById(R.id.barometer_calibrate_button);
        // The toolbar button is used while permission setup is needed, otherwise the main one. The
        // swap and the visibility changes happen only when the choice differs from the current
        // button.
        if (needsPermissionSetup()) {
            if (toolbarButton != calibrateButton) {
                toolbarButton.setVisibility(View.VISIBLE);
                mainButton.setVisibility(View.GONE);
                calibrateButton = toolbarButton;
            }
        } else if (mainButton != calibrateButton) {
            toolbarButton.setVisibility(View.GONE);
            mainButton.setVisibility(View.VISIBLE);
            calibrateButton = mainButton;
        }

    }

    @Override
    final boolean isInactive() {
        // Inactive only under a non-zero display mode or the real view, and then only until camera
        // permission is granted and the prompt flag, which defaults to true, is cleared.
        boolean cameraPrompt = PermissionDialogs.getBooleanPref(getContext(), "cameraPermissionSpName", "cameraPermissionKey", true);
        boolean inactive = false;
        if (getDisplayMode() != 0 || AppPermissionUtil.isRealViewShown(getModelManager())) {
            inactive = true;
        }

        if (inactive) {
            if (DeviceUtils.hasCameraPermission() && !cameraPrompt) {
                inactive = false;
            }
        }

        return inactive;
    }

    @Override
    public final void onEnvironmentChanged(EnvironmentData data, boolean isFullDraw) {
        super.onEnvironmentChanged(data, isFullDraw);
        if (data instanceof ScreenSizeEnvironmentData) {
            // After a size change both buttons take half the new screen width, whereas the
            // constructor uses the shared button width.
            leftButton.setWidth(DeviceUtils.getScreenWidth() / 2);
            rightButton.setWidth(DeviceUtils.getScreenWidth() / 2);
            updateSideMargins();
            updateCalibrateMargin();
        }

    }

    @Override
    public final void initAfterSetup() {
        if (rootView == null) {
            return;
        }
        // Deferred through the view's message queue; nothing is posted when there is no root view.
        rootView.post(new CalibrateRunnable(1, this));
    }
}
