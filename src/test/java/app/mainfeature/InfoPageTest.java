/*
 * Runs MainActivity under Robolectric and checks what the location-info page shows for fixes,
 * pressure and heading events, and how its buttons, timers and drawing behave. start() adds the
 * sensors, grants the permissions and writes the preferences before the activity is built, then
 * waits for the page to appear. The page refreshes from a real java.util.Timer and from other
 * threads, so every check goes through waitUntil. It passes real time and advances the main looper
 * in 20 ms steps until the condition holds. Conditions that also send an event resend it on every
 * pass, so a send before the page is ready is not lost.
 */
package app.mainfeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.PressureServerEnvironmentData;
import com.hihonor.compass.ui.page.locationinfo.LocationInfoHorizontalLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The location-info page over the compass dial, driven through MainActivity with sensor and
 * location events given through Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {
    private ActivityController<MainActivity> controller;

    private MainActivity activity;

    /**
     * Null in tests started without a barometer.
     */
    private Sensor pressureSensor;

    /**
     * Kept to send heading events; accelerometer and magnetometer are added without being kept.
     */
    private Sensor orientationSensor;

    /** Starts the app on a device with or without a barometer, holding the given permissions. */
    private void start(boolean barometer, String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        orientationSensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager).addSensor(orientationSensor);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        if (barometer) {
            pressureSensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
            shadowOf(sensorManager).addSensor(pressureSensor);
        }
        // An empty list grants nothing, which the calibrate and camera tests need.
        shadowOf(app).grantPermissions(permissions);
        // The user has allowed the network lookups behind the altitude calibration.
        app.getSharedPreferences("networkPremissionSpName", Context.MODE_PRIVATE).edit()
                .putBoolean("networkPremissionKey", true).commit();
        // Written before the activity is built, like the other preferences, so the app reads them
        // on its first start.
        app.getSharedPreferences("auto_calibrate_switch", Context.MODE_PRIVATE).edit()
                .putBoolean("auto_calibrate_switch", true).commit();
        // No automatic click on the calibrate button at start: the buttons are clicked by the tests.
        app.getSharedPreferences("locationPermissionSpName", Context.MODE_PRIVATE).edit()
                .putBoolean("show_location_allow_dialog", false).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The page is inflated after setup() returns, so start() waits until it can be found.
        waitUntil(() -> info() != null);
    }

    /** Closes the app as a device would, so its timers and threads stop with it. */
    @After
    public void closeApp() {
        controller.close();
    }

    /**
     * Lets the loopers, the 500 ms refresh timer and the init thread run until done holds. The
     * timer is a java.util.Timer on real time (SystemClock.sleep only moves Robolectric's clock).
     */
    private static void waitUntil(BooleanSupplier done) {
        // At most 150 × 20 ms, about 3 s of real time and the same on the looper clock.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            // Parking passes real time so the timer thread can run; the looper step below only
            // moves Robolectric's clock.
            LockSupport.parkNanos(20_000_000L);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checks once more after the loop, so a condition that never held fails the test here.
        assertTrue(done.getAsBoolean());
    }

    private View info() {
        return activity.findViewById(R.id.compass_info_layout);
    }

    private String text(int containerId, int id) {
        // The same child ids appear in several containers, so the container is found first.
        return ((TextView) info().findViewById(containerId).findViewById(id)).getText().toString();
    }

    /** Sends the fix to the registered location listeners; true so it can be repeated in waitUntil. */
    private boolean sendFix(Location location) {
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        // Stamped anew on each send, so a fix resent in waitUntil always carries the current
        // times.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        return true;
    }

    private static Location fix(double latitude, double longitude) {
        // No altitude is set, so the fix reports none.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** Sends a sensor event to the listeners of the sensor; true so it can be repeated in waitUntil. */
    private boolean send(Sensor sensor, float... values) {
        shadowOf(activity.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
        return true;
    }

    private boolean altitudeTipShown() {
        return findText(activity.getWindow().getDecorView(), activity.getString(R.string.barometer_altitude_tip));
    }

    private static boolean findText(View view, String text) {
        // isShown needs every ancestor visible too, so hidden copies of the text do not count.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Searches depth first through the whole window, not only the info page.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private float styleTextSize(int style) {
        // Reads textSize from the style resource itself; -1 comes back when the style sets none.
        TypedArray array = activity.obtainStyledAttributes(style, new int[]{android.R.attr.textSize});
        float size = array.getDimension(0, -1);
        // TypedArray must be recycled after use.
        array.recycle();
        return size;
    }

    @Test
    public void fixShowsBothCoordinates() {
        start(false, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // -114.25 is 114° and 0.25 × 60 = 15′; the minus sign shows as the "west" title, not in
        // the number.
        waitUntil(() -> sendFix(fix(30.5, -114.25))
                && text(R.id.selectLatitudeContainer, R.id.latlng_num).equals("30°30′0″")
                && text(R.id.selectLongitudeContainer, R.id.latlng_num).equals("114°15′0″"));
        assertEquals(activity.getString(R.string.north), text(R.id.selectLatitudeContainer, R.id.latlng_title));
        assertEquals(activity.getString(R.string.west), text(R.id.selectLongitudeContainer, R.id.latlng_title));
    }

    @Test
    public void pressureEventShowsPressureAndAltitude() {
        start(true);
        // Waiting for the first reading first makes sure the page is live before the sea-level
        // pressure is changed.
        waitUntil(() -> send(pressureSensor, 990f) && text(R.id.altPressureLayout, R.id.pressure).equals("990.0"));
        ((PressureServerEnvironmentData) activity.getModelManager()
                .getEnvironmentData(PressureServerEnvironmentData.class)).setPressure(1013.25f);
        // 1000 hPa against 1013.25 hPa at sea level is about 111 m.
        waitUntil(() -> send(pressureSensor, 1000f)
                && text(R.id.altPressureLayout, R.id.pressure).equals("1,000.0")
                && text(R.id.altPressureLayout, R.id.altitude).equals("111"));
    }

    @Test
    public void pressureValuesTakeTheLargestSizeThatFits() {
        start(true);
        float bold = styleTextSize(R.style.TextAppearance_EMUI_HwBodyEmphasize_Bold);
        // Compared as exact floats, so the size must be exactly the style's.
        waitUntil(() -> ((TextView) info().findViewById(R.id.pressure)).getTextSize() == bold);
    }

    @Test
    public void directionShowsTheHeadingInTheFittedNameSize() {
        start(false);
        // Read as a pixel size, so it matches the TextView's size only after the same rounding.
        float nameSize = activity.getResources().getDimensionPixelSize(R.dimen.direction_name_number_size);
        // An orientation event with a heading of 90 degrees.
        waitUntil(() -> send(orientationSensor, 90f, 0f, 0f)
                && text(R.id.selectDirectionContainer, R.id.direction_text).equals("East"));
        waitUntil(() -> ((TextView) info().findViewById(R.id.direction_text)).getTextSize() == nameSize);
    }

    @Test
    public void calibrateWithoutPermissionAsksWithCode2() {
        start(false);
        // Nothing is asked for at start, because the location dialog was turned off in start().
        assertNull(shadowOf(activity).getLastRequestedPermission());
        info().findViewById(R.id.barometer_calibrate_button).performClick();
        // No location permission was granted, so the click asks, with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void altitudeButtonShowsAndHidesTheTip() {
        start(false, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A fix without an altitude brings the altitude button and its tip.
        waitUntil(() -> sendFix(fix(30.5, 114.25)) && altitudeTipShown());
        View altitudeButton = info().findViewById(R.id.alt_calibrate_button);
        // Each click toggles the tip, so two clicks hide it and then bring it back.
        altitudeButton.performClick();
        waitUntil(() -> !altitudeTipShown());
        altitudeButton.performClick();
        waitUntil(this::altitudeTipShown);
    }

    @Test
    public void cameraButtonAsksForTheCameraWithCode3() {
        start(false);
        info().findViewById(R.id.primary_button).performClick();
        // Request code 3, with the camera as the first permission asked for.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void closingTheAppStopsTheRefreshTimer() {
        start(false);
        // The close in @After runs again after this one.
        controller.close();
        // Checks the implementation class of java.util.Timer threads, so timers with any name are
        // counted.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getName().equals("java.util.TimerThread")));
    }

    @Test
    public void secondsOfAFixAreNotCutShort() {
        start(false, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // 0.5125 × 60 = 30.75′, so 30′ and 0.75 × 60 = 45″; rounding down would show 44″.
        waitUntil(() -> sendFix(fix(30.5125, 114.25))
                && text(R.id.selectLatitudeContainer, R.id.latlng_num).equals("30°30′45″"));
    }

    @Test
    public void bottomLatitudeLayoutDrawsItsLabels() {
        start(true);
        // Built directly with no attributes, apart from the running page.
        LocationInfoHorizontalLayout layout = new LocationInfoHorizontalLayout(activity, null);
        layout.setLayoutState(true, true);
        List<String> drawn = new ArrayList<>();
        // Only this drawText overload records; text drawn through others would be missed.
        layout.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // Exactly these two labels, in this order and with nothing else drawn.
        assertEquals(List.of(activity.getString(R.string.locate_custom_text),
                activity.getResources().getStringArray(R.array.locate_weather_info_custom_text)[0]), drawn);
    }
}
