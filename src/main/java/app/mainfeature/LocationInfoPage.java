/*
 * Lays out and refreshes a location and altitude page whose containers are placed by translations
 * and negative margins computed from the screen size. Its direction display follows the device
 * rotation reported in the accelerometer data. The constructor and each screen-size change run
 * adjustWidths to size the buttons and margins, and initAfterSetup posts a task that runs once the
 * view's message queue reaches it. updateLayout fills the direction, coordinates, altitude,
 * pressure and count, asks for a weather refresh when calibration is idle, and shows either the
 * content or the locate prompt depending on isInactive. adjustAzimuth and updateTheme both map
 * only the directions 270 and 90; any other direction is logged and left as it is.
 */
package app.mainfeature;

import app.compass.CompassLog;
import app.compass.DeviceCapability;
import app.compass.DeviceUtils;
import app.compass.OrientationMath;
import app.compass.PermissionDialogs;
import layer.PageHost;
import task.CompassTask;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.AccelerometerEnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.RequestWeatherActionEnvironmentData;
import com.hihonor.compass.model.environmentdata.ScreenSizeEnvironmentData;
import com.hihonor.compass.ui.page.locationinfo.CalibrateImageButton;
import com.hihonor.compass.ui.page.locationinfo.LocationInfoHorizontalLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

public final class LocationInfoPage extends CompassInfoPage {
    private LinearLayout bottomContainer;
    private LocationInfoHorizontalLayout horizontalInfoLayout;
    private HwButton locateButton;

    LocationInfoPage(PageHost host) {
        super(R.layout.location_info_page, host);
        rootView.getContext();
        // Acts on whatever button the parent class already holds in calibrateButton; the field is
        // then replaced by the altitude calibrate button found below.
        calibrateButton.showInitialIcon();
        horizontalInfoLayout = rootView.findViewById(R.id.location_info_horizontal);
        bottomContainer = rootView.findViewById(R.id.content_container);
        locateButton = rootView.findViewById(R.id.primary_button);
        calibrateButton = rootView.findViewById(R.id.altitude_calibrate_button);
        adjustWidths();
        // Uses the click listener held by the parent class rather than one of its own.
        locateButton.setOnClickListener(clickListener);
    }

    public static void updateLayout(LocationInfoPage page) {
        int altPressureOffset = DeviceUtils.getDimenPx(R.dimen.alt_pressure_offset);
        // The translation is the container's height over two plus an offset, minus half the screen
        // width. For a height of 200, an offset of 40 and a width of 1080, it is 100 + 40 - 540 =
        // -400. Heights read as zero before the first layout pass.
        page.altPressureContainer.setTranslationX(page.altPressureContainer.getHeight() / 2 + altPressureOffset - DeviceUtils.getScreenWidth() / 2);
        // The banner is pushed past the altitude container by the offset, that container's full
        // height and a vertical margin, then by half its own height, all less half the screen
        // width.
        page.bannerContainer.setTranslationX(DeviceUtils.getDimenPx(R.dimen.alt_pressure_offset) + page.altPressureContainer.getHeight() + DeviceUtils.getDimenPx(R.dimen.button_margin_vertical) + page.bannerContainer.getHeight() / 2 - DeviceUtils.getScreenWidth() / 2);
        page.directionContainer.setTopSideVisible(page.azimuth, true);
        page.directionContainer.setDirection(page.azimuth);
        page.resetLocationIfDisabled();
        // Coordinates are written only when the location is valid, checked after
        // resetLocationIfDisabled has had a chance to clear it.
        if (page.hasValidLocation()) {
            page.longitudeContainer.setPosition(page.longitude);
            page.latitudeContainer.setPosition(page.latitude);
        }

        page.horizontalInfoLayout.setLayoutState(DeviceCapability.hasBarometerSensor(page.getContext()), page.hasValidLocation());
        page.altPressureContainer.setAltitude(page.altitude);
        page.altPressureContainer.setPressure(page.pressure);
        page.altPressureContainer.setCount(page.accuracyIntensity);
        // Without a barometer, a latitude that OrientationMath reports as near two hundred clears
        // both coordinate texts.
        if (OrientationMath.isNearTwoHundred(page.latitude) && !DeviceCapability.hasBarometerSensor(page.getContext())) {
            page.latitudeContainer.setValueText(null);
            page.longitudeContainer.setValueText(null);
        }

        page.refreshCalibrationState();
        // Sets the weather request action to 2 only while the calibrate button is not loading; if
        // the model holds no such data, nothing is requested.
        if (!page.calibrateButton.isLoading()) {
            RequestWeatherActionEnvironmentData environmentData = (RequestWeatherActionEnvironmentData) page.getModelManager()
                    .getEnvironmentData(RequestWeatherActionEnvironmentData.class);
            if (environmentData != null) {
                environmentData.setAction(2);
            }
        }

        // Inactive shows the bottom prompt and locate button in place of the content, and active
        // shows the reverse, so the two are never visible together.
        if (page.isInactive()) {
            page.bottomContainer.setVisibility(View.VISIBLE);
            page.locateButton.setVisibility(View.VISIBLE);
            page.contentContainer.setVisibility(View.GONE);
        } else {
            page.bottomContainer.setVisibility(View.GONE);
            page.locateButton.setVisibility(View.GONE);
            page.contentContainer.setVisibility(View.VISIBLE);
        }

        page.horizontalInfoLayout.invalidate();
    }

    private static void setHorizontalMargins(int margin, ViewGroup group) {
        ViewGroup.LayoutParams params = group.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;
            // Negative margins of half the value on each side widen the group past its parent by
            // the whole value. Java integer division truncates, so 601 gives -300 on each side.
            layoutParams.setMarginStart(-margin / 2);
            layoutParams.setMarginEnd(-margin / 2);
            group.setLayoutParams(layoutParams);
        }
    }

    private void adjustWidths() {
        if (getContext() != null) {
            if (DeviceUtils.isTablet()) {
                // Tablets size the button from the screen height, other devices from the width.
                locateButton.setWidth(DeviceUtils.getScreenHeight() / 3);
            } else {
                locateButton.setWidth(DeviceUtils.getScreenWidth() / 2);
            }

            // The margin base is the height minus the width minus the display mode value; for a
            // 2400 by 1080 screen with mode 0 it is 1320, giving -660 on each side.
            int sideMargin = DeviceUtils.getScreenHeight() - DeviceUtils.getScreenWidth() - DeviceUtils.getDisplayMode();
            setHorizontalMargins(sideMargin, bottomContainer);
            bottomContainer.setTranslationX(DeviceUtils.getScreenWidth() / 2 - DeviceUtils.designToPx(120));
            setHorizontalMargins(DeviceUtils.getScreenHeight() - DeviceUtils.getScreenWidth(), contentContainer);
            contentContainer.setTranslationX(DeviceUtils.getScreenWidth() / 2 - DeviceUtils.designToPx(92));
            setHorizontalMargins(sideMargin, directionContainer);
            directionContainer.setTranslationX(DeviceUtils.getScreenWidth() / 2 - DeviceUtils.designToPx(44));
            int edgeWidth = getContext().getResources().getDimensionPixelSize(R.dimen.page_edge_width);
            int itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.page_item_width);
            int screenHeight = DeviceUtils.getScreenHeight();
            int doubleEdgeWidth = edgeWidth * 2;
            // Splits the height into two edges, seven items and eight equal gaps; with height
            // 2400, edge 48 and item 240 the gap is (2400 - 96 - 1680) / 8 = 78.
            int gap = (screenHeight - doubleEdgeWidth - itemWidth * 7) / 8;
            // The banner and altitude containers are widened by less than the others, since two
            // gaps and both edges are taken off their side margin.
            int infoMargin = DeviceUtils.getScreenHeight() - DeviceUtils.getScreenWidth() - gap * 2 - doubleEdgeWidth - DeviceUtils.getDisplayMode();
            setHorizontalMargins(infoMargin, bannerContainer);
            setHorizontalMargins(infoMargin, altPressureContainer);
            if (getContext() != null) {
                int edge = getContext().getResources().getDimensionPixelSize(R.dimen.page_edge_width);
                int item = getContext().getResources().getDimensionPixelSize(R.dimen.page_item_width);
                int itemGap = (DeviceUtils.getScreenHeight() - edge * 2 - item * 7) / 8;
                int iconInset = getContext().getResources().getDimensionPixelSize(R.dimen.calibrate_icon_inset);
                // The end margin puts the calibrate icon one edge, one item and one gap in from
                // the end, adjusted by an offset dimension, a theme dimension and the icon inset.
                int calibrateMargin = edge + item + itemGap + getContext().getResources().getDimensionPixelSize(R.dimen.calibrate_margin_offset) - DeviceUtils.getThemeDimension(getContext(), 33620170) - iconInset;
                ViewGroup.LayoutParams buttonParams = calibrateButton.getLayoutParams();
                if (buttonParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) buttonParams;
                    marginParams.setMarginEnd(calibrateMargin);
                    calibrateButton.setLayoutParams(marginParams);
                }

            }
        }
    }

    @Override
    protected final int adjustAzimuth(int azimuth) {
        AccelerometerEnvironmentData accelerometerData = (AccelerometerEnvironmentData) getModelManager().getEnvironmentData(AccelerometerEnvironmentData.class);
        if (accelerometerData == null) {
            return azimuth;
        } else {
            int rotated;
            int direction = accelerometerData.getDirection();
            // The two directions rotate the azimuth by opposite quarter turns; for azimuth 300
            // with direction 270 the result is 390 % 360 = 30.
            if (direction == 270) {
                rotated = azimuth + 90;
            } else {
                if (direction != 90) {
                    CompassLog.logInfo(logTag, "resetOrientationX other");
                    return azimuth;
                }

                rotated = azimuth + 270;
            }

            azimuth = rotated % 360;
            return azimuth;
        }
    }

    @Override
    protected final void updateTheme() {
        AccelerometerEnvironmentData accelerometerData = (AccelerometerEnvironmentData) getModelManager().getEnvironmentData(AccelerometerEnvironmentData.class);
        if (accelerometerData == null) {
            return;
        }
        int direction = accelerometerData.getDirection();
        if (rotateLayout == null) {
            return;
        }
        // Direction 270 maps to rotation 0 and 90 maps to 180; any other value is logged and
        // passed to rotateTo unchanged.
        if (direction == 270) {
            direction = 0;
        } else if (direction == 90) {
            direction = 180;
        } else {
            CompassLog.logInfo(logTag, "resetViewLocation other");
        }

        rotateLayout.rotateTo(direction);
    }

    @Override
    final void bindViews(View view) {
        // Binds only once: later calls keep the existing button and its listener.
        if (calibrateButton == null) {
            calibrateButton = view.findViewById(R.id.altitude_calibrate_button);
            calibrateButton.setVisibility(View.VISIBLE);
            calibrateButton.setOnClickListener(calibrateListener);
        }
    }

    @Override
    public final void onDestroyView() {
        LocationInfoHorizontalLayout layout = horizontalInfoLayout;
        if (layout != null) {
            // Bitmaps held by the horizontal layout are recycled before the parent tears down the
            // view.
            layout.recycleBitmaps();
        }

        super.onDestroyView();
    }

    @Override
    final boolean isInactive() {
        boolean cameraPrompt = PermissionDialogs.getBooleanPref(getContext(), "cameraPermissionSpName", "cameraPermissionKey", true);
        // Inactive while the stored camera prompt flag, which defaults to true, is still set, or
        // while camera permission is missing.
        return cameraPrompt || !DeviceUtils.hasCameraPermission();
    }

    @Override
    public final void onEnvironmentChanged(EnvironmentData data, boolean isFullDraw) {
        super.onEnvironmentChanged(data, isFullDraw);
        if (data instanceof ScreenSizeEnvironmentData) {
            adjustWidths();
        }

    }

    @Override
    public final void initAfterSetup() {
        if (rootView == null) {
            return;
        }
        // Posting defers the task until the view's message queue runs it; nothing is posted when
        // there is no root view.
        rootView.post(new CompassTask(3, this));
    }
}
