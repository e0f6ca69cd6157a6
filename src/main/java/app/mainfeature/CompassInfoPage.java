/*
 * Drives one compass information page. It inflates a layout into the compass root view, finds the
 * direction, latitude, longitude, altitude, pressure and accuracy views, seeds cached readings
 * from the model manager's environment data, and keeps them current as onEnvironmentChanged
 * receives new data. Subclasses supply bindViews, updateTheme, adjustAzimuth, isInactive and
 * initAfterSetup; the constructor calls bindViews and updateTheme before seeding the readings, and
 * calls initAfterSetup last. refreshCalibrationState turns location, pressure-server, permission
 * and network state into the calibrate button's visibility and spinner, the tip bubbles and the
 * dialog held in permissionDialog. The static methods take a page as an argument so code outside
 * an instance method can act on its private state, and onDestroyView stops the refresh timer the
 * constructor starts and detaches the page.
 */
package app.mainfeature;

import app.compass.AppPermissionUtil;
import app.compass.CompassLog;
import app.compass.DeviceCapability;
import app.compass.DeviceUtils;
import app.compass.DisplayUtils;
import app.compass.OrientationMath;
import app.compass.PermissionDialogs;
import app.compass.sensor.AltitudeListener;
import app.compass.sensor.DialogController;
import app.compass.sensor.LocationController;
import bubble.CalibrateBubble;
import layer.PageHost;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.android.app.HnAppOpsManager;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.compass.CompassApp;
import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.ModelManager;
import com.hihonor.compass.model.dataunit.LocationElement;
import com.hihonor.compass.model.environmentdata.AccelerometerEnvironmentData;
import com.hihonor.compass.model.environmentdata.AltitudeEnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.HideWhiteBgEnvironmentData;
import com.hihonor.compass.model.environmentdata.LocationEnvironmentData;
import com.hihonor.compass.model.environmentdata.MainFeatureChildViewEnvironmentData;
import com.hihonor.compass.model.environmentdata.MainFeaturePageChangeEnvironmentData;
import com.hihonor.compass.model.environmentdata.MainFeaturePageChangingEnvironmentData;
import com.hihonor.compass.model.environmentdata.NetworkPremissionEnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationAccuracyEnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationEnvironmentData;
import com.hihonor.compass.model.environmentdata.PressureSensorEnvironmentData;
import com.hihonor.compass.model.environmentdata.PressureServerEnvironmentData;
import com.hihonor.compass.model.environmentdata.RealAndNormalActionEnvironmentData;
import com.hihonor.compass.model.environmentdata.RequestWeatherActionEnvironmentData;
import com.hihonor.compass.ui.baseview.rotateview.RotateRelativeLayout;
import com.hihonor.compass.ui.page.locationinfo.AltPressureContainer;
import com.hihonor.compass.ui.page.locationinfo.BannerPatternContainer;
import com.hihonor.compass.ui.page.locationinfo.CalibrateImageButton;
import com.hihonor.compass.ui.page.locationinfo.DirectionContainer;
import com.hihonor.compass.ui.page.locationinfo.LatlngContainer;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for the compass pages. Its fields cache the latest readings and view references, and
 * those fields are package-visible so subclasses in this package can read and repaint them. Code
 * in this class reads calibrateButton only after bindViews has run, and never assigns it itself.
 */
public abstract class CompassInfoPage {
    /**
     * Built from CompassInfoPage's own simple name rather than getClass(), so every subclass logs
     * under the same tag.
     */
    protected static final String logTag = "COMPASS_APP_" + CompassInfoPage.class.getSimpleName();

    /**
     * Returns the inflated root view's context. The constructor assigns it before bindViews and
     * initAfterSetup run, so subclasses can use it from those methods.
     */
    protected final Context getContext() {
        return this.context;
    }

    /**
     * Looks the manager up through pageHost on every call instead of caching it. This works from
     * the constructor's second statement on, because pageHost is the first field the constructor
     * assigns.
     */
    protected final ModelManager getModelManager() {
        return this.pageHost.getModelManager();
    }

    /**
     * Starts at 0. Only the action/accelerometer branch of onEnvironmentChanged changes it, and it
     * only ever sets 0 or 1.
     */
    protected final int getDisplayMode() {
        return this.displayMode;
    }

    /**
    * has inactive setting
    *
    * @return true if inactive
    */

    abstract boolean isInactive();

    /**
     * Starting value, kept until a pressure reading arrives. PressureSensorEnvironmentData and
     * PressureServerEnvironmentData both overwrite this one field, so whichever source reported
     * last wins.
     */
    float pressure = 1013.25F;

    /**
     * Kept as the String that AltitudeEnvironmentData supplies. It stays null until the
     * constructor or an update finds altitude data.
     */
    String altitude;

    /**
     * 200 lies outside every real latitude and longitude, so it marks "no fix". hasValidLocation
     * tests for it, and resetLocationIfDisabled writes it back.
     */
    double latitude = 200.0;

    /**
     * Paired with latitude. hasValidLocation returns true only when both values are away from the
     * 200 marker.
     */
    double longitude = 200.0;

    /**
     * Updates pass through adjustAzimuth and the possible 180-degree flip in onEnvironmentChanged.
     * The constructor stores the raw first element instead, without adjusting it.
     */
    int azimuth;

    /**
     * True when the second tilt angle that OrientationMath.computeTiltAngles derives from the
     * accelerometer is at least 130. It is recomputed just before updateTheme, so subclasses can
     * read it there.
     */
    boolean upright = false;

    /**
     * Second element of the orientation array. The flip rules in onEnvironmentChanged test it
     * against the 50..90 and 270..310 bands.
     */
    int pitch;

    /**
     * Third element of the orientation array. The constructor does not seed it, so it stays 0
     * until the first orientation update.
     */
    int roll;

    /**
     * Values from 20 to 80 inclusive count as usable. Anything outside that range sets
     * accuracyUnavailable when the next OrientationAccuracyEnvironmentData arrives.
     */
    int accuracyIntensity;

    /**
     * Scheduled by the constructor and cancelled, then set to null, by onDestroyView.
     */
    private TimerTask refreshTask;
    /**
     * java.util.Timer runs its tasks on its own background thread, not the UI thread. Cancelling
     * it in onDestroyView stops further runs but lets a run already in progress finish.
     */
    private Timer refreshTimer;
    /**
    * Root View
    */
    View rootView;

    /**
    * app title layout
    */
    HwToolbar toolbar;

    /**
    * Context
    */
    private Context context;

    /**
     * Set only when the root view's layout params are margin params and the root view is a
     * RotateRelativeLayout; otherwise it stays null.
     */
    RotateRelativeLayout rotateLayout;

    /**
    * main content(associated compass result container)
    */
    DirectionContainer directionContainer;

    /**
    * main layout container
    */

    ViewGroup contentContainer;

    /**
    * latitude container
    */

    LatlngContainer latitudeContainer;

    /**
    * longitude container
    */
    LatlngContainer longitudeContainer;

    /**
    * Banner tip container
    */
    BannerPatternContainer bannerContainer;

    /**
    * altitude and pressure container
    */
    AltPressureContainer altPressureContainer;

    /**
    * altitude
    */
    HwTextView altitudeText;

    /**
    * altitude unit
    */
    HwTextView altitudeUnitText;

    /**
    * pressure
    */
    HwTextView pressureText;

    /**
    * pressure unit
    */
    HwTextView pressureUnitText;

    /**
    * accuracy
    */
    HwTextView accuracyLabelText;

    /**
    * accuracy
    */
    HwTextView accuracyText;

    /**
    * calibrate, visible if the location has no altitude
    */
    CalibrateImageButton altCalibrateButton;

    /**
    * main calibrate button
    */
    CalibrateImageButton calibrateButton;

    /**
    * direction
    */
    private HwTextView directionText;

    /**
    * direction
    */
    private HwTextView directionSubText;

    /**
    * direction
    */
    private HwTextView directionExtraText;

    /**
    * location latitude
    */
    HwTextView latitudeValueText;

    /**
    * latitude(N)or(S)
    */
    private HwTextView latitudeTitleText;

    /**
    * location longitude
    */
    HwTextView longitudeValueText;

    /**
    * longitude(E)or(W)
    */
    private HwTextView longitudeTitleText;

    /**
     * Either 0 or 1. refreshCalibrationState and the accuracy colour choice treat 0 combined with
     * no real view shown as the state in which tips may appear.
     */
    private int displayMode;

    /**
     * Source of the model manager, the overlay inflater and activity, and the service listeners
     * looked up by class.
     */
    private PageHost pageHost;

    /**
     * The dialog this page currently holds. refreshCalibrationState opens a sensor, confirm or
     * decision dialog only while this is null. The clear helpers and onDestroyView reset it to
     * null, and checkPermissionsAndRequest overwrites it without checking.
     */
    private AlertDialog permissionDialog;

    /**
     * Last action (1 or 2) applied to the colours. It starts at 0, so the first
     * action/accelerometer update never takes the early return and always repaints.
     */
    private int actionMode;

    /**
     * Text resource currently set on calibrateTip, with 0 meaning none yet. A different id
     * re-anchors and retitles the bubble. The value is not reset on dismiss, so a later tip with
     * the same text keeps its first anchor.
     */
    private int lastTipResId = 0;

    /**
     * Camera state last applied to the colours. It is compared with a fresh check so a repaint
     * happens only on change.
     */
    private boolean cameraPermissionGranted = false;

    /**
     * Makes sure the missing-weather-app notice in refreshCalibrationState is shown at most once
     * per page instance.
     */
    private boolean permissionRequested = false;

    /**
     * Set by any touch-down while the location tip exists, and by toggleLocationTip when it hides
     * the tip. Only toggleLocationTip clears it again, when it shows the tip.
     */
    private boolean tipSuppressed = false;

    /**
    * altitude tip bubble
    */
    private CalibrateBubble locationTip;

    /**
    * calibrate main button tip bubble
    */
    private CalibrateBubble calibrateTip;

    /**
     * Previous heading, rounded to hundredths. The value -1 means no heading has been recorded
     * yet, so the first reading never counts as a quarter crossing.
     */
    private float lastAngle = -1f;

    /**
     * Set after a vibration for a quarter crossing and cleared by the next reading that does not
     * cross. This way a run of crossing readings vibrates only once.
     */
    private boolean mIsShowDirectionHint = false;

    /**
    * the located position carries no altitude
    */
    private boolean altitudeUnavailable = false;

    /**
    * compass sensor accuracy out of range
    */
    private boolean accuracyUnavailable = false;

    /**
    * pressure server request failed
    */
    private boolean pressureAltitudeRequestFailed = false;

    /**
     * Dispatcher with code 0. This class never attaches it to a view, so it is there for
     * subclasses to attach.
     */
    ClickDispatcher clickListener = new ClickDispatcher(0, this);

    /**
     * Action listener with code 1. It is not attached anywhere in this class.
     */
    ActionClickListener calibrateListener = new ActionClickListener(1, this);

    /**
    * click listener for the altitude calibrate button
    */
    ClickDispatcher locationTipListener = new ClickDispatcher(1, this);

    /**
    * inflates the page into the compass root view
    *
    * @param layout layout resource id
    * @param pageHost pageHost
    */
    CompassInfoPage(int layout, PageHost pageHost) {
        // Must be assigned first, because getModelManager on the next statement goes through
        // pageHost.
        this.pageHost = pageHost;

        // The view to inflate into comes from MainFeatureChildViewEnvironmentData. When that data
        // is absent, parent stays null and inflateInto receives null.
        MainFeatureChildViewEnvironmentData environmentData =
            (MainFeatureChildViewEnvironmentData) getModelManager()
                .getEnvironmentData(MainFeatureChildViewEnvironmentData.class);
        RelativeLayout parent = environmentData == null ? null : environmentData.getCompassRootView();

        // rootView is the compass_info_layout found inside what was inflated, which need not be
        // the inflated top view. onDestroyView later removes exactly this view from the compass
        // root.
        this.rootView = this.pageHost.getOverlayManager().getInflater().inflateInto(layout, parent).findViewById(
                R.id.compass_info_layout);
        this.toolbar = this.rootView.findViewById(R.id.toolbar_sub);
        this.context = this.rootView.getContext();
        ViewGroup.LayoutParams layoutParams = this.rootView.getLayoutParams();

        // Setting the bottom margin to the navigation bar height keeps the content above the bar.
        // For a rotate layout, a positive DeviceUtils.getDisplayMode() value is also used as the
        // top margin in pixels.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMargins(0, 0, 0, DeviceUtils.getNavigationBarHeight(this.rootView.getContext()));
            this.rootView.setLayoutParams(marginLayoutParams);
            View view = this.rootView;

            if (view instanceof RotateRelativeLayout) {
                this.rotateLayout = (RotateRelativeLayout) view;

                if (DeviceUtils.getDisplayMode() > 0) {
                    marginLayoutParams.setMargins(0, DeviceUtils.getDisplayMode(), 0,
                        DeviceUtils.getNavigationBarHeight(this.rootView.getContext()));
                    this.rotateLayout.setLayoutParams(marginLayoutParams);
                }
            }
        }

        Context currentContext = this.context;

        if (currentContext != null) {
            currentContext.getResources().getConfiguration().getLayoutDirection();
        }

        // Each of these ids must exist in the layout. findViewById returns null for a missing id,
        // and later code dereferences these fields without null checks.
        this.directionContainer = this.rootView.findViewById(R.id.selectDirectionContainer);
        this.contentContainer = this.rootView.findViewById(R.id.container_main);
        this.latitudeContainer = this.rootView.findViewById(R.id.selectLatitudeContainer);
        this.longitudeContainer = this.rootView.findViewById(R.id.selectLongitudeContainer);
        this.bannerContainer = this.rootView.findViewById(R.id.bannerContainer);
        this.altPressureContainer = this.rootView.findViewById(R.id.altPressureLayout);
        this.altitudeText = this.rootView.findViewById(R.id.altitude);
        this.altitudeUnitText = this.rootView.findViewById(R.id.altitude_unit);
        this.pressureText = this.rootView.findViewById(R.id.pressure);
        this.pressureUnitText = this.rootView.findViewById(R.id.pressure_unit);
        this.accuracyLabelText = this.rootView.findViewById(R.id.accuracy_label);
        this.accuracyText = this.rootView.findViewById(R.id.accuracy);
        // The altitude calibrate button is wired here to the code 1 click dispatcher. The main
        // calibrateButton is not wired here.
        CalibrateImageButton altBtn = this.rootView.findViewById(R.id.alt_calibrate_button);
        this.altCalibrateButton = altBtn;
        altBtn.setOnClickListener(this.locationTipListener);
        this.directionText = this.directionContainer.findViewById(R.id.direction_text);
        this.directionSubText = this.directionContainer.findViewById(R.id.direction_sub_text);
        // For zh-CN locales only, the sub text size is set in raw pixels, since unit 0 is
        // TypedValue.COMPLEX_UNIT_PX, to the y35_dp dimension.
        Locale locale = this.context.getResources().getConfiguration().locale;

        if (TextUtils.equals(locale.getLanguage(), "zh") && TextUtils.equals(locale.getCountry(),
            "CN")) {
            this.directionSubText.setTextSize(0,
                this.context.getResources().getDimensionPixelSize(R.dimen.y35_dp));
        }

        this.directionExtraText = this.directionContainer.findViewById(R.id.direction_extra_text);
        // The latitude and longitude containers use the same child ids, latlng_num and
        // latlng_title. Each lookup is therefore scoped to its own container so the two do not
        // find the same view.
        this.latitudeValueText = this.latitudeContainer.findViewById(R.id.latlng_num);
        this.latitudeTitleText = this.latitudeContainer.findViewById(R.id.latlng_title);
        this.longitudeValueText = this.longitudeContainer.findViewById(R.id.latlng_num);
        this.longitudeTitleText = this.longitudeContainer.findViewById(R.id.latlng_title);
        // Runs before the readings are seeded below, so at this point subclasses see the defaults:
        // latitude and longitude 200, the starting pressure, and a null altitude.
        bindViews(this.rootView);
        updateTheme();

        if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTask = null;
        }

        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }

        // First run after 50 ms, then every 500 ms, on the Timer's own thread. It continues until
        // onDestroyView cancels both the task and the timer.
        this.refreshTask = new RefreshTimerTask(this);
        this.refreshTimer = new Timer();
        this.refreshTimer.schedule(this.refreshTask, 50L, 500L);
        // Seeds the cached readings from whatever the model already holds, so the page can show
        // values before the first change notification arrives.
        LocationEnvironmentData locationEnvironmentData =
            (LocationEnvironmentData) getModelManager()
                .getEnvironmentData(LocationEnvironmentData.class);

        if (locationEnvironmentData != null) {
            LocationElement locationElement = locationEnvironmentData.getElement();

            if (locationElement != null) {
                this.latitude = locationElement.getLocation().getLatitude();
                this.longitude = locationElement.getLocation().getLongitude();
            }
        }

        PressureSensorEnvironmentData pressureEnvironmentData =
            (PressureSensorEnvironmentData) getModelManager()
                .getEnvironmentData(PressureSensorEnvironmentData.class);

        if (pressureEnvironmentData != null) {
            this.pressure = pressureEnvironmentData.getPressure();
        }

        AltitudeEnvironmentData altitudeEnvironmentData =
            (AltitudeEnvironmentData) getModelManager()
                .getEnvironmentData(AltitudeEnvironmentData.class);

        if (altitudeEnvironmentData != null) {
            this.altitude = altitudeEnvironmentData.getAltitude();
        }

        // Only azimuth and pitch are seeded here, and azimuth skips adjustAzimuth and the flip
        // rules. Both become consistent on the first orientation update.
        OrientationEnvironmentData orientationEnvironmentData =
            (OrientationEnvironmentData) getModelManager()
                .getEnvironmentData(OrientationEnvironmentData.class);

        if (orientationEnvironmentData != null) {
            this.azimuth = orientationEnvironmentData.getOrientation()[0];
            this.pitch = orientationEnvironmentData.getOrientation()[1];
        }

        // Only the raw intensity is seeded. accuracyUnavailable and the accuracy text colour are
        // computed only when an OrientationAccuracyEnvironmentData update arrives.
        OrientationAccuracyEnvironmentData orientationEnv =
            (OrientationAccuracyEnvironmentData) getModelManager()
                .getEnvironmentData(OrientationAccuracyEnvironmentData.class);

        if (orientationEnv != null) {
            this.accuracyIntensity = orientationEnv.getIntensity();
        }

        // Called last, after every view lookup and seeded reading, so subclasses can rely on both.
        initAfterSetup();
    }

    /**
     * Hides the tip and sets tipSuppressed when the tip is showing; otherwise it clears the flag
     * and shows the tip. It does nothing until refreshCalibrationState has created the bubble.
     */
    public static void toggleLocationTip(CompassInfoPage compassInfoPage) {
        CalibrateBubble bubbleView = compassInfoPage.locationTip;

        if (bubbleView != null) {
            if (!bubbleView.isBubbleShowing()) {
                compassInfoPage.tipSuppressed = false;
                compassInfoPage.locationTip.startShowAnimation();
            } else {
                compassInfoPage.tipSuppressed = true;
                compassInfoPage.locationTip.startDismissAnimation();
            }
        }
    }

    /**
     * Drops the dialog reference without dismissing the dialog, so the next
     * refreshCalibrationState may open another one.
     */
    public static void clearPermissionDialog(CompassInfoPage compassInfoPage) {
        compassInfoPage.permissionDialog = null;
    }

    /**
     * Same effect as clearPermissionDialog: the reference is dropped and nothing is dismissed.
     */
    public static void resetPermissionDialog(CompassInfoPage compassInfoPage) {
        compassInfoPage.permissionDialog = null;
    }

    /**
     * Fetched from the service registry on each call and cast without a null check.
     */
    private DialogController getDialogController() {
        return (DialogController) this.pageHost.getServices().getListener(
            DialogController.class);
    }

    /**
     * Despite its name, this asks the AltitudeListener service to request a location. It is the
     * same call checkPermissionsAndRequest makes once a valid fix exists.
     */
    public static void requestLocationUpdates(CompassInfoPage compassInfoPage) {
        ((AltitudeListener) compassInfoPage.pageHost.getServices()
            .getListener(AltitudeListener.class)).requestLocation();
    }

    /**
     * Does nothing unless the context is a MainActivity. Otherwise it asks for both coarse and
     * fine location with request code 2, passing a key string to requestPermissionsOnce.
     */
    private void requestLocationPermission() {
        if (this.context instanceof MainActivity) {
            ArrayList<String> permissions = new ArrayList<>(2);
            permissions.add("android.permission.ACCESS_COARSE_LOCATION");
            permissions.add("android.permission.ACCESS_FINE_LOCATION");
            ((MainActivity) this.context).requestPermissionsOnce("first_request_google_permission",
                permissions, 2);
        }
    }

    /**
     * Returns true when NetworkPremissionEnvironmentData is absent or the context is null.
     * Otherwise it returns the stored auto_calibrate_switch preference, which reads as false until
     * something writes it.
     */
    private boolean isAutoCalibrateEnabled() {
        NetworkPremissionEnvironmentData networkPremissionEnvironmentData =
            (NetworkPremissionEnvironmentData) getModelManager()
                .getEnvironmentData(NetworkPremissionEnvironmentData.class);

        if (networkPremissionEnvironmentData == null) {
            return true;
        } else {
            return this.context != null
                ? PermissionDialogs.getBooleanPref(this.context, "auto_calibrate_switch",
                "auto_calibrate_switch", false) : true;
        }
    }

    /**
    * shows the banner for accuracy or pressure problems, or hides it
    */
    private void showCalibrateHint() {
        // A banner is wanted only if accuracy or the pressure request failed, the alt/pressure
        // container is not GONE (8), and the page is active. If it is not wanted, ViewUpdateTask
        // code 1 is posted, unless the banner is already INVISIBLE (4).
        if (this.accuracyUnavailable || this.pressureAltitudeRequestFailed) {
            if (this.altPressureContainer.getVisibility() != 8 && !isInactive()) {
                String altitudeWords = this.context.getString(R.string.title_altitude_info);
                String pressureWords = this.context.getString(R.string.title_pressure_info);
                String banner = "";

                // Both flags give the combined string, formatted with both titles. Only the
                // pressure failure gives the altitude title, and only the accuracy problem gives
                // the pressure title.
                if (this.pressureAltitudeRequestFailed && this.accuracyUnavailable) {
                    banner = this.context.getString(R.string.common_accuracy_and_altitude_banner,
                        altitudeWords, pressureWords);
                } else if (this.pressureAltitudeRequestFailed) {
                    banner = this.context.getString(R.string.title_altitude_info);
                } else if (this.accuracyUnavailable) {
                    banner = this.context.getString(R.string.title_pressure_info);
                }

                if (TextUtils.isEmpty(banner)) {
                    return;
                }

                // Posting through the banner view runs the update on the UI thread, whatever
                // thread refreshCalibrationState was called from.
                this.bannerContainer.post(new ShowTextTask(this, banner));
            } else {
                if (this.bannerContainer.getVisibility() == 4) {
                    return;
                }

                this.bannerContainer.post(new ViewUpdateTask(this, 1));
            }
        } else {
            if (this.bannerContainer.getVisibility() == 4) {
                return;
            }

            this.bannerContainer.post(new ViewUpdateTask(this, 1));
        }
    }

    /**
    * request location
    */
    public static void checkPermissionsAndRequest(CompassInfoPage compassInfoPage) {
        // Two ladders, chosen by the barometer check. Without a barometer: a network dialog if
        // auto-calibrate is off, then a request if coarse location is missing, then a restart of
        // location updates unless the location-settings prompt applies. Each step returns once it
        // acts.
        if (!DeviceCapability.hasBarometerSensor(
            compassInfoPage.context)) {
            if (!compassInfoPage.isAutoCalibrateEnabled()) {
                compassInfoPage.getDialogController().showNetworkDialog();
                return;
            }

            if (!DeviceUtils.hasCoarseLocationPermission()) {
                compassInfoPage.requestLocationPermission();
                return;
            }

            if (!compassInfoPage.getDialogController().shouldShowLocationSettings()) {
                ((LocationController) compassInfoPage.pageHost.getServices()
                    .getListener(LocationController.class)).restartLocationUpdates();
            }

            return;
        }

        // With a barometer, full location permission is needed instead of coarse, and a disabled
        // location service opens a tip dialog.
        if (!compassInfoPage.isAutoCalibrateEnabled()) {
            compassInfoPage.getDialogController().showNetworkDialog();
            return;
        }

        if (!DeviceUtils.hasLocationPermission()) {
            compassInfoPage.requestLocationPermission();
            return;
        }

        // When the dialog controller reports that location settings should be shown, this method
        // stops here and requests nothing.
        if (compassInfoPage.getDialogController().shouldShowLocationSettings()) {
            return;
        }

        if (!DisplayUtils.isLocationEnabled(compassInfoPage.context)) {
            // Stored without checking whether another dialog is already held, replacing any
            // earlier reference.
            compassInfoPage.permissionDialog = PermissionDialogs.showTipDialog(
                compassInfoPage.context);
            return;
        }

        // With a fix already present, only an altitude request is made. With no fix, location
        // updates are restarted so a fix can arrive first.
        if (compassInfoPage.hasValidLocation()) {
            ((AltitudeListener) compassInfoPage.pageHost.getServices()
                .getListener(AltitudeListener.class)).requestLocation();
        } else {
            ((LocationController) compassInfoPage.pageHost.getServices()
                .getListener(LocationController.class)).restartLocationUpdates();
        }
    }

    /**
     * Static entry point that restarts location updates through the LocationController service.
     */
    public static void restartLocationUpdates(CompassInfoPage compassInfoPage) {
        ((LocationController) compassInfoPage.pageHost.getServices()
            .getListener(LocationController.class)).restartLocationUpdates();
    }

    /**
     * Writing false to the camera preference is what lets onEnvironmentChanged treat the camera as
     * granted later, since that check reads the key with a default of true. Without the permission
     * it requests CAMERA with code 3; with it, it sets the hide-background flag. A null context
     * does nothing.
     */
    public static void handleCameraPermission(CompassInfoPage compassInfoPage) {
        if (compassInfoPage.context != null) {
            PermissionDialogs.putBooleanPref(compassInfoPage.context, "cameraPermissionSpName",
                "cameraPermissionKey", false);

            if (!DeviceUtils.hasCameraPermission()) {
                if (compassInfoPage.context instanceof MainActivity) {
                    ArrayList<String> permissions = new ArrayList<>(1);
                    permissions.add("android.permission.CAMERA");
                    ((MainActivity) compassInfoPage.context).requestPermissionsOnce(
                        "request_google_permission_camera", permissions, 3);
                }
            } else {
                HideWhiteBgEnvironmentData hideWhiteBgEnvironmentData =
                    (HideWhiteBgEnvironmentData) compassInfoPage.getModelManager()
                        .getEnvironmentData(HideWhiteBgEnvironmentData.class);

                if (hideWhiteBgEnvironmentData != null) {
                    hideWhiteBgEnvironmentData.setmHideBgFlag(true);
                }
            }
        }
    }

    /**
     * A third variant that nulls permissionDialog without dismissing it.
     */
    public static void clearPermissionPrompt(CompassInfoPage compassInfoPage) {
        compassInfoPage.permissionDialog = null;
    }

    /**
     * Called from the constructor, again at the start of every refreshCalibrationState, and
     * whenever network permission is reported granted. It must therefore tolerate repeated calls
     * on the same root view.
     */
    abstract void bindViews(View view);

    /**
    * whether a location has been fixed
    *
    * @return true if has fixed location
    */

    final boolean hasValidLocation() {
        // Both coordinates are tested with OrientationMath.isNearTwoHundred. With the constructor
        // defaults of 200/200 this returns false; after a fix such as 39.9/116.4 it returns true.
        return !OrientationMath.isNearTwoHundred(this.latitude) && !OrientationMath
            .isNearTwoHundred(this.longitude);
    }

    /**
    * need to check permissions
    *
    * @return true if need to check
    */

    final boolean needsPermissionSetup() {
        // True if any one of these holds: no barometer, no location permission, network off,
        // auto-calibrate off, or no fix. On a device without a barometer it is therefore always
        // true.
        return !DeviceCapability.hasBarometerSensor(
            this.context) || !DeviceUtils.hasLocationPermission()
            || !DisplayUtils.isNetworkEnabled(this.context) || !isAutoCalibrateEnabled()
            || !hasValidLocation();
    }

    /**
     * Leaves tipSuppressed untouched, so a later refreshCalibrationState may show the tip again.
     */
    private void dismissLocationTip() {
        if (this.locationTip != null && this.locationTip.isBubbleShowing()) {
            this.locationTip.startDismissAnimation();
        }
    }

    /**
    * update theme method
    */

    abstract void updateTheme();

    /**
     * Falls back to 200/200 when there is no location element or location, and passes those
     * coordinates to the pressure server data. Returns true only when isEffective returns 2, and
     * false when either kind of data is absent.
     */
    private boolean isPressureServerEffective() {
        LocationEnvironmentData locationData =
            (LocationEnvironmentData) getModelManager()
                .getEnvironmentData(LocationEnvironmentData.class);

        if (locationData == null) {
            return false;
        }

        double latitudeValue = 200.0;
        double longitudeValue = 200.0;
        LocationElement locationElement = locationData.getElement();

        if (locationElement != null && locationData.getElement().getLocation() != null) {
            latitudeValue =
                locationData.getElement().getLocation().getLatitude();
            longitudeValue =
                locationData.getElement().getLocation().getLongitude();
        }

        PressureServerEnvironmentData pressureServerData =
            (PressureServerEnvironmentData) getModelManager()
                .getEnvironmentData(PressureServerEnvironmentData.class);
        return pressureServerData != null
            && pressureServerData.isEffective(latitudeValue, longitudeValue) == 2;
    }

    /**
    * whether home page is displayed
    *
    * @return true if home page
    */
    private boolean isFirstPageIdle() {
        // True only when the current page index is 0 and no page scroll is in progress. Missing
        // model manager or page data yields false.
        AbstractModelManager modelManager = getModelManager();

        if (modelManager == null) {
            return false;
        }

        MainFeaturePageChangeEnvironmentData pageChangeData =
            (MainFeaturePageChangeEnvironmentData) modelManager
                .getEnvironmentData(MainFeaturePageChangeEnvironmentData.class);
        MainFeaturePageChangingEnvironmentData pageChangingData =
            (MainFeaturePageChangingEnvironmentData) modelManager
                .getEnvironmentData(
                    MainFeaturePageChangingEnvironmentData.class);
        return pageChangeData != null && pageChangingData != null
            && pageChangeData.getCurrentPage() == 0
            && !pageChangingData.isScrolling();
    }

    /**
    * show button tips
    *
    * @param button button that needs to show
    * @param textId tip text resid
    */

    public final void showButtonTip(CalibrateImageButton button, int textId) {
        // Tips appear only on the first page while it is idle.
        if (button == null) {
            return;
        }

        if (!isFirstPageIdle()) {
            return;
        }

        // The bubble is shown only when the button has a visible area and that area lies wholly
        // inside its parent's visible area. The parent must be a ViewGroup for the cast to
        // succeed.
        Rect childRect = new Rect();
        boolean childVisible = button.getGlobalVisibleRect(childRect);
        ViewGroup parent = (ViewGroup) button.getParent();
        Rect parentRect = new Rect();
        parent.getGlobalVisibleRect(parentRect);

        if (!childVisible || !parentRect.contains(childRect)) {
            return;
        }

        // Created lazily and then reused for every later button tip.
        if (this.calibrateTip == null) {
            this.calibrateTip = new CalibrateBubble(this.context);
        }

        // A new text re-anchors the bubble to this button, retitles it and shows it. The same text
        // as last time only re-shows the bubble if it is hidden, and keeps the earlier anchor.
        if (this.lastTipResId != textId) {
            this.lastTipResId = textId;
            this.calibrateTip.setAnchorView(button);
            this.calibrateTip.setTitle(this.context.getString(textId));
            this.calibrateTip.setArrowLevel(1);
            this.calibrateTip.startShowAnimation();
            return;
        }

        if (!this.calibrateTip.isBubbleShowing()) {
            this.calibrateTip.startShowAnimation();
        }
    }

    /**
    * adjusts the raw azimuth for the current page
    *
    * @param azimuth input axis
    * @return adjust result
    */

    abstract int adjustAzimuth(int azimuth);

    /**
    * handles updated environment data
    *
    * @param environmentData environmentData
    * @param success success
    */

    void onEnvironmentChanged(EnvironmentData environmentData, boolean success) {
        // Each kind of environment data updates its own cache fields and views. The instanceof
        // chain picks the first matching type, and unmatched types are only logged.
        if (environmentData == null) {
            return;
        }

        if (environmentData instanceof LocationEnvironmentData) {
            LocationElement locationElement = ((LocationEnvironmentData) environmentData)
                .getElement();

            // When the element is null the cached coordinates are left unchanged, so a lost fix
            // does not reset them to 200.
            if (locationElement != null) {
                this.latitude = locationElement.getLocation().getLatitude();
                this.longitude = locationElement.getLocation().getLongitude();
            }

        } else if (environmentData instanceof PressureSensorEnvironmentData) {
            // Both pressure sources write this same field.
            this.pressure = ((PressureSensorEnvironmentData) environmentData)
                .getPressure();

        } else if (environmentData instanceof PressureServerEnvironmentData) {
            this.pressure = ((PressureServerEnvironmentData) environmentData)
                .getPressure();

        } else if (environmentData instanceof AltitudeEnvironmentData) {
            this.altitude = ((AltitudeEnvironmentData) environmentData).getAltitude();

        } else if (environmentData instanceof OrientationEnvironmentData) {
            OrientationEnvironmentData orientationEnvironmentData =
                (OrientationEnvironmentData) environmentData;
            // The three checks below flip azimuth by 180 degrees. Their pitch bands (270..310,
            // 50..90, 50..<90) and roll bands (roll near 360 versus |roll| < 90) never overlap, so
            // at most one flip applies. Example: roll 20, pitch 60 and azimuth 300 match the third
            // check and give (300+180)%360 = 120.
            this.azimuth = adjustAzimuth(orientationEnvironmentData.getOrientation()[0]);
            this.pitch = orientationEnvironmentData.getOrientation()[1];
            this.roll = orientationEnvironmentData.getOrientation()[2];

            if (Math.abs(this.roll - 360) < 80 && this.pitch >= 270
                && this.pitch <= 310) {
                this.azimuth = (this.azimuth + 180) % 360;
            }

            if (Math.abs(this.roll - 360) < 80 && this.pitch >= 50
                && this.pitch <= 90) {
                this.azimuth = (this.azimuth + 180) % 360;
            }

            if (Math.abs(this.roll) < 90 && this.pitch >= 50 && this.pitch < 90) {
                this.azimuth = (this.azimuth + 180) % 360;
            }

            // Quarter crossings are detected from the float heading rather than the integer
            // azimuth.
            float[] angles = orientationEnvironmentData.getOrientationFloat();

            if (angles != null && angles.length != 0) {
                // Rounds to hundredths. For example, 123.456 becomes Math.round(12345.6) = 12346,
                // and 12346 / 100 = 123.46.
                float angle = Math.round(angles[0] * 100.0f) / 100.0f;

                // Changes under 0.01 are ignored entirely, and lastAngle keeps its old value.
                if (!(Math.abs(this.lastAngle - angle) < 0.01f)) {
                    float previousAngle = this.lastAngle;
                    boolean crossedQuarter;

                    // vibrate once when the heading moves into another quarter of the dial
                    if (previousAngle != -1f && previousAngle != angle) {
                        // When the previous heading sat exactly on 0, 90, 180 or 270, landing on
                        // another such boundary counts as a crossing. Otherwise quarters are
                        // compared: from 90 to 45 counts (quarter 1 to 0), from 270 to 10 does not
                        // (3 to 0), from 90 to 200 does not (1 to 2), and from 180 to 100 does (2
                        // to 1).
                        if (previousAngle == 0f || previousAngle == 90f || previousAngle == 180f
                            || previousAngle == 270f) {
                            if (angle != 0f && angle != 90f && angle != 180f && angle != 270f) {
                                int newQuarter = (int) (angle / 90);
                                int lastQuarter = (int) (previousAngle / 90);

                                if (newQuarter == 0) {
                                    crossedQuarter = lastQuarter == 1 || lastQuarter == 2;
                                } else {
                                    crossedQuarter = newQuarter != lastQuarter && newQuarter - lastQuarter != 1;
                                }
                            } else {
                                crossedQuarter = true;
                            }
                        } else {
                            // Off-boundary case, comparing integer quarters: from 89.5 to 90.5
                            // crosses (quarter 0 to 1), while from 10 to 80 stays in quarter 0.
                            crossedQuarter = (int) (angle / 90) != (int) (previousAngle / 90);
                        }
                    } else {
                        crossedQuarter = false;
                    }

                    if (crossedQuarter) {

                        // Vibrates only if no vibration is pending reset, a context exists, and
                        // the page index is 0.
                        if (!this.mIsShowDirectionHint && this.context != null) {
                            MainFeaturePageChangeEnvironmentData pageChangeData =
                                (MainFeaturePageChangeEnvironmentData) getModelManager()
                                    .getEnvironmentData(MainFeaturePageChangeEnvironmentData.class);

                            if (pageChangeData != null && pageChangeData.getCurrentPage() == 0) {
                                this.mIsShowDirectionHint = true;
                                DeviceUtils.vibrateSuccess(this.context);
                            }
                        }
                    } else {
                        this.mIsShowDirectionHint = false;
                    }

                    // Stored only after a change of at least 0.01, so the next comparison measures
                    // from the last accepted heading.
                    this.lastAngle = angle;
                }
            }

            // When the latitude title wraps to more than one line, the container's start margin is
            // set to x28_dp. This is repeated on each orientation update while the title wraps and
            // is never undone here.
            if (this.latitudeContainer != null) {
                TextView titleView = this.latitudeTitleText;

                if (titleView != null && titleView.getLineCount() > 1) {
                    ViewGroup.LayoutParams params = this.latitudeContainer.getLayoutParams();

                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) params;

                        layoutParams.setMarginStart(this.context.getResources()
                            .getDimensionPixelSize(R.dimen.x28_dp));
                        this.latitudeContainer.setLayoutParams(layoutParams);
                    }
                }
            }
        } else if (environmentData instanceof RealAndNormalActionEnvironmentData
            || environmentData instanceof AccelerometerEnvironmentData) {
            // Both data objects are read from the model manager whichever one arrived, and the
            // branch needs both to proceed.
            RealAndNormalActionEnvironmentData actionEnvironmentData =
                (RealAndNormalActionEnvironmentData) getModelManager()
                    .getEnvironmentData(RealAndNormalActionEnvironmentData.class);
            AccelerometerEnvironmentData accelerometerEnvironmentData =
                (AccelerometerEnvironmentData) getModelManager()
                    .getEnvironmentData(AccelerometerEnvironmentData.class);

            if (actionEnvironmentData == null || accelerometerEnvironmentData == null) {
                return;
            }

            // upright is refreshed and updateTheme runs before the early return below, so these
            // happen even when the colours do not change.
            this.upright = OrientationMath.computeTiltAngles(
                accelerometerEnvironmentData.getAccelerometer())[1] >= 130.0F;

            updateTheme();

            int action;

            // Action 1 sets displayMode to 1 only when the accelerometer direction is 0 or 180 and
            // the app is not yet initialized; otherwise it leaves displayMode alone. Action 2
            // forces displayMode to 0, and any other action is treated as 1 without touching
            // displayMode.
            if (actionEnvironmentData.getRealAndNormalAction() == 1) {
                int direction = accelerometerEnvironmentData.getDirection();

                if (direction == 0 || direction == 180) {
                    this.displayMode = 1;

                    if (CompassApp.getInstance().getInitialized()) {
                        this.displayMode = 0;
                    }
                }

                action = 1;
            } else if (actionEnvironmentData.getRealAndNormalAction() == 2) {
                this.displayMode = 0;
                action = 2;
            } else {
                CompassLog.logInfo(logTag, "other");
                action = 1;
            }

            // The camera counts as granted only when the stored preference is false, which
            // handleCameraPermission writes, and checkSelfPermission returns PERMISSION_GRANTED
            // (0).
            boolean isCameraPermissionGranted =
                !PermissionDialogs.getBooleanPref(this.pageHost.getOverlayManager().getActivity(),
                    "cameraPermissionSpName", "cameraPermissionKey", true) && this.pageHost
                    .getOverlayManager().getActivity().checkSelfPermission(
                    "android.permission.CAMERA") == 0;

            // Everything from here on is a repaint. It is skipped when neither the camera state
            // nor the action changed since the last repaint.
            if (this.cameraPermissionGranted == isCameraPermissionGranted
                && this.actionMode == action) {
                return;
            }

            // The compass toolbar colours are used for action 1 and the level colours otherwise.
            // Only action 2 reaches the otherwise case.
            if (this.context != null && this.toolbar != null) {
                ColorStateList toolbarColors = this.context.getColorStateList(R.color.level_toolbar_color);

                if (action == 1) {
                    toolbarColors = this.context.getColorStateList(R.color.compass_toolbar_color);
                }

                ActionBarEx.setSmartColor(this.toolbar, toolbarColors, toolbarColors);
            }

            this.cameraPermissionGranted = isCameraPermissionGranted;
            this.actionMode = action;
            // calibrateButton must already be set, by bindViews, when this branch runs, because it
            // is dereferenced without a check.
            HwImageView iconView = this.calibrateButton.findViewById(R.id.img_caliicon);

            int normalColor =
                this.context.getResources().getColor(R.color.text_color, this.context.getTheme());
            int mainColor = this.context
                .getResources()
                .getColor(R.color.compass_back_color, this.context.getTheme());
            // Action 2 uses the plain text colour. Action 1 uses compass_back_color when the
            // camera is granted and the plain colour otherwise.
            int textColor = action == 2 ? normalColor
                : (isCameraPermissionGranted ? mainColor : normalColor);

            boolean hasLocationPermission = DeviceUtils.hasLocationPermission();
            boolean networkEnabled = DisplayUtils.isNetworkEnabled(this.context);
            // Action 2 with the barometer button and either no location permission or no network
            // shows the location-network icon. Action 1 with the camera granted shows the camera
            // icon. Every other case shows the normal icon.
            int drawable = R.drawable.calibrate_icon_normal;

            if (action == 2) {
                if (this.calibrateButton.getId() == R.id.barometer_calibrate_button
                    && (!hasLocationPermission || !networkEnabled)) {
                    drawable = R.drawable.calibrate_icon_location_network;
                }
            } else if (isCameraPermissionGranted) {
                drawable = R.drawable.calibrate_icon_camera_permission;
            }

            Drawable iconDrawable = this.context.getDrawable(drawable);

            this.directionText.setTextColor(textColor);
            this.directionSubText.setTextColor(textColor);
            this.directionExtraText.setTextColor(textColor);
            iconView.setImageDrawable(iconDrawable);
            // Latitude and longitude use the sub text colour in action 2, unlike the direction
            // texts.
            textColor = action == 2 ? this.context.getResources()
                .getColor(R.color.text_sub_color, this.context.getTheme())
                : (isCameraPermissionGranted ? mainColor : normalColor);

            this.latitudeValueText.setTextColor(textColor);
            this.latitudeTitleText.setTextColor(textColor);
            this.longitudeValueText.setTextColor(textColor);
            this.longitudeTitleText.setTextColor(textColor);
            textColor = action == 2 ? this.context.getResources()
                .getColor(R.color.text_color, this.context.getTheme())
                : (isCameraPermissionGranted ? mainColor : normalColor);

            this.altitudeText.setTextColor(textColor);
            this.altitudeUnitText.setTextColor(textColor);
            this.pressureText.setTextColor(textColor);
            this.pressureUnitText.setTextColor(textColor);
            this.accuracyLabelText.setTextColor(textColor);
            this.accuracyText.setTextColor(textColor);
            View altLayout = this.altPressureContainer.findViewById(R.id.altLayout);
            View pressureLayout = this.altPressureContainer.findViewById(R.id.pressureLayout);
            // The camera-styled strokes and banner background apply only in action 1 with the
            // camera granted.
            int strokeResId = action != 2 && isCameraPermissionGranted ? R.drawable.alt_pressure_stroke_camera
                : R.drawable.alt_pressure_stroke_normal;
            altLayout.setBackgroundResource(strokeResId);
            pressureLayout.setBackgroundResource(strokeResId);
            View statementLayout = this.bannerContainer.findViewById(R.id.statementLayout);
            boolean plainBanner = action == 2 || !isCameraPermissionGranted;
            int bannerResId = plainBanner ? R.drawable.statement_bg : R.drawable.statement_camera_bg;
            statementLayout.setBackgroundResource(bannerResId);
        } else if (environmentData instanceof NetworkPremissionEnvironmentData) {
            NetworkPremissionEnvironmentData networkPremissionData =
                (NetworkPremissionEnvironmentData) environmentData;

            // When network permission is reported granted, the subclass re-binds its views.
            if (networkPremissionData.getPremission() && this.rootView != null) {
                bindViews(this.rootView);
            }
        } else if (environmentData instanceof RequestWeatherActionEnvironmentData) {
            RequestWeatherActionEnvironmentData requestWeatherAction =
                (RequestWeatherActionEnvironmentData) environmentData;

            // ViewUpdateTask code 0 is posted to the calibrate button only with a barometer,
            // weather action 1, a button that is not GONE (8), and a button that is not already
            // loading.
            if (DeviceCapability.hasBarometerSensor(this.context) && requestWeatherAction
                .getAction() == 1 && this.calibrateButton.getVisibility()
                != 8 && !this.calibrateButton.isLoading()) {
                this.calibrateButton.post(new ViewUpdateTask(this, 0));
            }
        } else if (environmentData instanceof OrientationAccuracyEnvironmentData) {
            this.accuracyIntensity = ((OrientationAccuracyEnvironmentData) environmentData)
                .getIntensity();
            // For example, intensity 15 marks accuracy unavailable, gives the hint colour and
            // triggers the banner. Intensity 50 gives text_color when displayMode is 0 and no real
            // view is shown, and compass_back_color otherwise.
            this.accuracyUnavailable = this.accuracyIntensity < 20 || this.accuracyIntensity > 80;
            int colorResId = this.accuracyUnavailable ? R.color.hint_text_color
                : this.displayMode == 0
                && !AppPermissionUtil.isRealViewShown(getModelManager())
                ? R.color.text_color : R.color.compass_back_color;
            int accuracyColor =
                this.context.getResources().getColor(colorResId, this.context.getTheme());
            this.accuracyText.setTextColor(accuracyColor);
            showCalibrateHint();
        } else if (environmentData instanceof MainFeaturePageChangingEnvironmentData) {
            // While pages scroll, both bubbles are dismissed. tipSuppressed is left unchanged, so
            // the location tip can return after scrolling.
            if (((MainFeaturePageChangingEnvironmentData) environmentData).isScrolling()) {
                if (this.calibrateTip != null) {
                    CalibrateBubble bubbleView = this.calibrateTip;

                    if (bubbleView.isBubbleShowing()) {
                        this.calibrateTip.startDismissAnimation();
                    }
                }

                dismissLocationTip();
            }
        } else {
            CompassLog.logInfo(logTag, "other");
        }
    }

    /**
    * 显示定位提示
    */
    final void refreshCalibrationState() {
        // Views are re-bound on every call, before anything reads calibrateButton.
        bindViews(this.rootView);

        // An inactive page hides the calibrate button and both tips and stops here, so no dialogs
        // open.
        if (isInactive()) {

            if (this.calibrateTip != null) {
                CalibrateBubble bubbleView = this.calibrateTip;

                if (bubbleView.isBubbleShowing()) {
                    this.calibrateTip.startDismissAnimation();
                }
            }

            this.calibrateButton.setVisibility(View.GONE);
            dismissLocationTip();
            return;
        }

        boolean hasBarometer = DeviceCapability.hasBarometerSensor(
            this.context);
        LocationEnvironmentData locationEnvironmentData =
            (LocationEnvironmentData) getModelManager()
                .getEnvironmentData(LocationEnvironmentData.class);
        PressureServerEnvironmentData pressureServerEnvironmentData =
            (PressureServerEnvironmentData) getModelManager()
                .getEnvironmentData(PressureServerEnvironmentData.class);

        // With no location data the button is simply shown and no dialog or tip logic runs.
        if (locationEnvironmentData == null) {
            this.calibrateButton.setVisibility(View.VISIBLE);
            return;
        }

        // loading starts true only while the location request is in flight.
        boolean loading = locationEnvironmentData
            .getRequestState() == LocationEnvironmentData.RequestState.REQUESTING;

        // Calibration is needed if any of these holds: network off, auto-calibrate off, no valid
        // fix, or a location request that has not succeeded.
        boolean calibrationReq = !DisplayUtils.isNetworkEnabled(this.context)
            || !isAutoCalibrateEnabled()
            || !hasValidLocation()
            || locationEnvironmentData.getRequestState() != LocationEnvironmentData.RequestState.SUCCESS;
        boolean pressureReq;

        if (hasBarometer) {

            // With a barometer, missing pressure server data shows the button and stops here. That
            // is why pressureServerEnvironmentData is non-null in later barometer checks.
            if (pressureServerEnvironmentData == null) {
                this.calibrateButton.setVisibility(View.VISIBLE);
                return;
            }

            LocationEnvironmentData.RequestState locationState =
                locationEnvironmentData.getRequestState();

            // The failure flag is set on location success with pressure failure and cleared when
            // both succeed. In any other state combination it keeps its previous value.
            if (locationState == LocationEnvironmentData.RequestState.SUCCESS
                && pressureServerEnvironmentData
                .getRequestState() == PressureServerEnvironmentData.RequestState.FAILURE) {
                this.pressureAltitudeRequestFailed = true;
            } else if (locationEnvironmentData
                .getRequestState() == LocationEnvironmentData.RequestState.SUCCESS
                && pressureServerEnvironmentData
                .getRequestState() == PressureServerEnvironmentData.RequestState.SUCCESS) {
                this.pressureAltitudeRequestFailed = false;
            }

            showCalibrateHint();
            // The spinner also runs while the pressure request is in flight after the location
            // succeeded.
            boolean isPressureRequestPending =
                locationEnvironmentData.getRequestState()
                    == LocationEnvironmentData.RequestState.SUCCESS
                    && pressureServerEnvironmentData
                    .getRequestState() == PressureServerEnvironmentData.RequestState.REQUESTING;
            loading = loading | isPressureRequestPending;
            // With a barometer, calibration is also needed if the pressure request has not
            // succeeded, if location permission is missing, or if isPressureServerEffective holds.
            // Without one, only a missing coarse permission adds to it.
            pressureReq = pressureServerEnvironmentData
                .getRequestState() != PressureServerEnvironmentData.RequestState.SUCCESS
                || !DeviceUtils.hasLocationPermission() || isPressureServerEffective();
        } else {
            pressureReq = !DeviceUtils.hasCoarseLocationPermission();
        }

        calibrationReq = calibrationReq | pressureReq;
        // The spinner counts only with network and auto-calibrate on. For example, a location
        // REQUESTING with the network off leaves loading false.
        loading = loading & (DisplayUtils.isNetworkEnabled(this.context)
            && isAutoCalibrateEnabled());

        // False only when displayMode is 0 and no real view is shown. The tips below appear only
        // while it is false.
        boolean isUserInteractionReq = true;

        if (this.displayMode == 0 && !AppPermissionUtil.isRealViewShown(
            getModelManager())) {
            isUserInteractionReq = false;
        }

        boolean networkConnected = DisplayUtils.isNetworkEnabled(this.context);

        // && binds tighter than ||, so the last three conditions together form one term.
        // calibrateTip is dismissed whenever any condition here holds, for example while loading
        // or when the barometer button has both location permission and network.
        if (!calibrationReq || loading || this.calibrateButton.isLoading()
            || isUserInteractionReq || !isFirstPageIdle()
            || this.calibrateButton.getId() == R.id.barometer_calibrate_button
            && DeviceUtils.hasLocationPermission() && networkConnected) {

            if (this.calibrateTip != null && this.calibrateTip.isBubbleShowing()) {
                this.calibrateTip.startDismissAnimation();
            }
        }

        this.calibrateButton.setLoading(loading);

        // Visibility follows calibrationReq alone, whether or not the spinner runs.
        this.calibrateButton.setVisibility(calibrationReq ? View.VISIBLE : View.GONE);

        // The pressure unit is hidden only for the altitude button when all of these hold:
        // location permission, calibration needed, loading, and no real view.
        if (DeviceUtils.hasLocationPermission()
            && this.calibrateButton.getId() == R.id.altitude_calibrate_button && calibrationReq
            && loading && !AppPermissionUtil.isRealViewShown(getModelManager())) {
            this.pressureUnitText.setVisibility(View.GONE);
        } else {
            this.pressureUnitText.setVisibility(View.VISIBLE);
        }

        if (this.context != null && this.calibrateButton != null
            && this.calibrateButton.getVisibility() == View.VISIBLE && !this.calibrateButton
            .isLoading()) {

            // Without location permission, only the barometer button gets a tip, the network
            // banner text, and only while isUserInteractionReq is false.
            if (!DeviceUtils.hasLocationPermission()) {

                if (this.calibrateButton.getId() == R.id.barometer_calibrate_button
                    && !isUserInteractionReq) {
                    showButtonTip(this.calibrateButton,
                        R.string.common_tips_location_network_banner);
                }
            } else if (this.calibrateButton.getId() != R.id.barometer_calibrate_button) {

                // With permission, the altitude button gets the core-permission tip when
                // isPressureServerEffective holds.
                if (this.calibrateButton.getId() == R.id.altitude_calibrate_button
                    && !isUserInteractionReq && isPressureServerEffective()) {
                    showButtonTip(this.calibrateButton,
                        R.string.common_tips_location_core_permission_banner);
                }
            } else {
                // Barometer button with permission: the camera icon when isUserInteractionReq is
                // true; otherwise the location-network icon when offline and the normal icon when
                // online.
                int backgroundResId = !isUserInteractionReq ? !networkConnected
                    ? R.drawable.calibrate_icon_location_network
                    : R.drawable.calibrate_icon_normal : R.drawable.calibrate_icon_camera_permission;
                Drawable backgroundDrawable = this.context.getDrawable(backgroundResId);
                HwImageView iconView = this.calibrateButton.findViewById(
                    R.id.img_caliicon);
                iconView.setImageDrawable(backgroundDrawable);

                if (!isUserInteractionReq && !networkConnected) {
                    showButtonTip(this.calibrateButton,
                        R.string.common_tips_location_network_banner);
                }
            }
        }

        LocationEnvironmentData.RequestState requestState =
            locationEnvironmentData.getRequestState();

        // The altitude tip logic applies only to devices without a barometer. It needs coarse
        // permission, network, isUserInteractionReq false and a successful location request;
        // otherwise the altitude button is hidden.
        if (!DeviceCapability.hasBarometerSensor(this.context)) {

            if (DeviceUtils.hasCoarseLocationPermission()
                && DisplayUtils.isNetworkEnabled(this.context) && !isUserInteractionReq
                && requestState == LocationEnvironmentData.RequestState.SUCCESS) {
                LocationEnvironmentData locationData = (LocationEnvironmentData) getModelManager()
                    .getEnvironmentData(LocationEnvironmentData.class);

                if (locationData != null) {
                    LocationElement locationElement = locationData.getElement();

                    // Recomputed only on API 34 and later, where Location.hasMslAltitude exists.
                    // On older versions the previous value, initially false, is kept. Altitude
                    // counts as unavailable with no element, no location, or neither an MSL nor an
                    // ellipsoid altitude.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        this.altitudeUnavailable =
                            locationElement == null || locationElement.getLocation() == null
                                || !locationElement.getLocation().hasMslAltitude()
                                && !locationElement.getLocation().hasAltitude();
                    }

                    // The alt calibrate button is shown exactly when altitude is unavailable. In
                    // that case altitude_calibrate_button is hidden, but it is not re-shown here
                    // when altitude becomes available.
                    if (this.altCalibrateButton != null) {
                        this.altCalibrateButton
                            .setVisibility(this.altitudeUnavailable ? View.VISIBLE : View.GONE);

                        if (this.rootView != null) {
                            CalibrateImageButton altitudeButton = this.rootView
                                .findViewById(R.id.altitude_calibrate_button);

                            if (altitudeButton != null && this.altitudeUnavailable) {
                                altitudeButton.setVisibility(View.GONE);
                            }
                        }
                    }

                    // A tip hidden by a touch or by toggleLocationTip stays hidden while
                    // tipSuppressed is set.
                    if (!this.altitudeUnavailable || this.tipSuppressed) {
                        dismissLocationTip();
                    } else if (this.context != null && this.altCalibrateButton != null
                        && isFirstPageIdle()) {

                        // Built once and anchored to altCalibrateButton. Later calls only re-show
                        // it when it is hidden.
                        if (this.locationTip == null) {
                            this.locationTip = new CalibrateBubble(this.context);
                            this.locationTip.setAnchorView(this.altCalibrateButton);
                            this.locationTip
                                .setTitle(this.context.getString(R.string.barometer_altitude_tip));
                            this.locationTip.setArrowLevel(1);
                            this.locationTip.startShowAnimation();
                        }

                        if (!this.locationTip.isBubbleShowing()) {
                            this.locationTip.startShowAnimation();
                        }
                    }
                }
            } else {
                if (this.altCalibrateButton != null) {
                    this.altCalibrateButton.setVisibility(View.GONE);
                }

                dismissLocationTip();
            }
        }

        if (this.context instanceof MainActivity) {
            MainActivity activity = (MainActivity) this.context;
            // Runs the app-ops check for sensor data under this app's uid and package. A nonzero
            // result, no held dialog, and no stored cancel flag open the sensor permission dialog.
            int result = HnAppOpsManager
                .checkOp("hihonor:read_sensor_data", this.context.getApplicationInfo().uid,
                    this.context.getPackageName());
            boolean isCancel = PermissionDialogs
                .getBooleanPref(this.context, "sensor_permission_sp_name",
                    "sensor_permission_is_cancel",
                    false);

            if (result != 0 && this.permissionDialog == null && !isCancel) {
                this.permissionDialog = PermissionDialogs.showSensorPermissionDialog(activity);

                if (this.permissionDialog != null) {
                    this.permissionDialog.setOnDismissListener(new DismissDispatcher(this, 0));
                }

                // Returns whether or not the dialog was created, so the weather request and
                // failure dialogs wait for a later call.
                return;
            }
        }

        // pressureServerEnvironmentData is non-null whenever hasBarometer holds, because
        // that branch returned on null.
        if (hasBarometer && locationEnvironmentData
                .getRequestState() == LocationEnvironmentData.RequestState.SUCCESS
                && pressureServerEnvironmentData
                .getRequestState() == PressureServerEnvironmentData.RequestState.DEFAULT) {

            // With a weather app present, an altitude request is made. Otherwise a
            // missing-weather-app notice is shown, once per page.
            if (DeviceCapability.hasWeatherApp(this.context)) {
                ((AltitudeListener) this.pageHost.getServices()
                    .getListener(AltitudeListener.class)).requestLocation();
            } else if (!this.permissionRequested) {
                AppPermissionUtil.showWeatherAppMissing(this.context);
                this.permissionRequested = true;
            }
        }

        if (locationEnvironmentData.getRequestState()
            == LocationEnvironmentData.RequestState.FAILURE) {
            // The state is reset before the dialog check. The failure is therefore handled once
            // even when no dialog opens because the network is off, auto-calibrate is off, or a
            // dialog is already held.
            locationEnvironmentData.setRequestState(LocationEnvironmentData.RequestState.DEFAULT);

            if (DisplayUtils.isNetworkEnabled(this.context) && isAutoCalibrateEnabled()
                && this.permissionDialog == null) {
                // The confirm prompt uses callback code 0 and dismiss code 1, and the dismiss
                // dispatcher is attached only when a dialog was created.
                this.permissionDialog = PermissionDialogs.showConfirmPrompt(this.context,
                    new CallbackDispatcher(0, this));

                if (this.permissionDialog != null) {
                    this.permissionDialog.setOnDismissListener(new DismissDispatcher(this, 1));
                }
            }
        } else if (hasBarometer && pressureServerEnvironmentData.getRequestState()
            == PressureServerEnvironmentData.RequestState.FAILURE) {
            // Location failure takes precedence. If both requests failed, the pressure failure is
            // handled on a later call, with the decision dialog using callback code 1 and dismiss
            // code 2.
            pressureServerEnvironmentData.setRequestState(
                PressureServerEnvironmentData.RequestState.RESET);

            if (DisplayUtils.isNetworkEnabled(this.context) && isAutoCalibrateEnabled()
                && this.permissionDialog == null) {
                this.permissionDialog = PermissionDialogs.showDecisionDialog(this.context,
                    new CallbackDispatcher(1, this));

                if (this.permissionDialog != null) {
                    this.permissionDialog.setOnDismissListener(new DismissDispatcher(this, 2));
                }
            }

        } else {
            CompassLog.logInfo(logTag, "requestAndShowDialog, other");
        }
    }

    /**
    * resets the coordinates when location is disabled and there is no pressure sensor
    */
    final void resetLocationIfDisabled() {
        // The coordinates are put back to the 200 marker only when location is disabled on a
        // device without a barometer. Every other case just logs.
        LocationEnvironmentData locationData = (LocationEnvironmentData) getModelManager()
            .getEnvironmentData(LocationEnvironmentData.class);

        if (locationData != null) {
            if (locationData.getIsEnable() || DeviceCapability.hasBarometerSensor(this.context)) {
                CompassLog.logInfo(logTag, "locationData.getIsEnable(): " + locationData
                    .getIsEnable() + ", SensorUtil.supportPressureSensor(getContext(): " +

                    DeviceCapability.hasBarometerSensor(this.context));
                return;
            }

            this.latitude = 200.0;
            this.longitude = 200.0;
            return;
        }

        CompassLog.logInfo(logTag, "locationData == null");
    }

    /**
     * Called last by the constructor, once every view is found and the readings are seeded.
     */
    abstract void initAfterSetup();

    /**
     * Cancelling the timer ends further refresh runs. The bubbles are dismissed and dropped, and
     * the held dialog is dismissed and forgotten.
     */
    public void onDestroyView() {
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTask = null;
        }

        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }

        if (this.calibrateTip != null) {
            CalibrateBubble bubbleView = this.calibrateTip;

            if (bubbleView.isBubbleShowing()) {
                this.calibrateTip.startDismissAnimation();
            }

            this.calibrateTip = null;
        }

        if (this.locationTip != null) {
            CalibrateBubble bubbleView = this.locationTip;

            if (bubbleView.isBubbleShowing()) {
                this.locationTip.startDismissAnimation();
            }

            this.locationTip = null;
        }

        if (this.permissionDialog != null) {
            PermissionDialogs.dismissSafely(this.permissionDialog);
            this.permissionDialog = null;
        }

        MainFeatureChildViewEnvironmentData environmentData =
            (MainFeatureChildViewEnvironmentData) getModelManager()
                .getEnvironmentData(MainFeatureChildViewEnvironmentData.class);
        // If the compass root view data is gone by now, rootView is left attached and nothing else
        // is undone.
        ViewGroup parent = environmentData != null ? environmentData.getCompassRootView() : null;

        if (parent == null) {
            return;
        }

        parent.removeView(this.rootView);
    }

    /**
     * Any touch-down while the location tip exists suppresses it, even a touch inside the bubble.
     * A touch outside the bubble's left/top/right/bottom bounds also starts the dismiss animation
     * right away.
     */
    final void handleTouchEvent(MotionEvent event) {
        if (event != null && this.locationTip != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            this.tipSuppressed = true;
            CalibrateBubble view = this.locationTip;
            float x = event.getX();
            float y = event.getY();

            RectF rect = new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

            if (!rect.contains(x, y)) {
                view.startDismissAnimation();
            }
        }
    }
}
