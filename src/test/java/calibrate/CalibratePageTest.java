/*
 * Drives the calibration page through the running app by sending magnetometer events with chosen
 * accuracy values. start() adds the magnetometer before AppLoopers.start builds the activity, so
 * the app finds it when it registers its listeners. Each test reads the result from the layer
 * state and the cancel status in the model manager and from whether the page root is shown. Every
 * event is followed by idle() so its effects are in place before the checks.
 */
package calibrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static launcher.AppLoopers.idle;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.CalibrateCancelStatusEnvironmentData;
import com.hihonor.compass.model.environmentdata.LayerStateEnvironmentData;

import java.time.Duration;

import launcher.AppLoopers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The calibration page as the running app opens and leaves it. */
@RunWith(RobolectricTestRunner.class)
public class CalibratePageTest {
    private final SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    /**
     * A new instance per test, since JUnit builds the class again for each one.
     */
    private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start(int... otherSensors) {
        shadowOf(sensorManager).addSensor(magnetometer);
        // Any extra sensor types are passed on to AppLoopers.start.
        controller = AppLoopers.start(otherSensors);
        activity = controller.get();
    }

    /** Closes the app as a device would, so its timers and threads stop with it. */
    @After
    public void closeApp() {
        controller.close();
    }

    private void magnetometerAccuracy(int accuracy) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                .setValues(new float[] {0f, 20f, -40f}).setAccuracy(accuracy).setTimestamp(1L).build(), magnetometer);
        idle();
    }

    private String layerState() {
        // The current layer's state name, such as "CalibrateState" or "MainFeatureState".
        return ((LayerStateEnvironmentData) activity.getModelManager().getEnvironmentData(LayerStateEnvironmentData.class)).get();
    }

    private long cancelStatus() {
        return ((CalibrateCancelStatusEnvironmentData) activity.getModelManager()
                .getEnvironmentData(CalibrateCancelStatusEnvironmentData.class)).getCancelStatus();
    }

    @Test
    public void lowAccuracyOpensCalibrationAndHighAccuracyFinishesIt() {
        start();
        magnetometerAccuracy(SensorManager.SENSOR_STATUS_UNRELIABLE);
        assertEquals("CalibrateState", layerState());
        assertTrue(activity.findViewById(R.id.calibrate_page_root).isShown());

        magnetometerAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // Gives the page a second to close after the accuracy turns high.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("MainFeatureState", layerState());
        assertFalse(activity.findViewById(R.id.calibrate_page_root).isShown());
        // Finishing through accuracy sets the status to 1; going back in the next test leaves it
        // 0.
        assertEquals(1L, cancelStatus());
    }

    @Test
    public void backFromCalibrationReturnsToMain() {
        start();
        magnetometerAccuracy(SensorManager.SENSOR_STATUS_UNRELIABLE);
        // Back leaves the calibration page but keeps the activity open.
        activity.onBackPressed();
        assertEquals("MainFeatureState", layerState());
        assertFalse(activity.isFinishing());
        assertEquals(0L, cancelStatus());
    }

    @Test
    public void helpAnnouncementsStartOverAfterAPause() {
        AccessibilityManager accessibility = RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager.class);
        // Announcements are only sent while accessibility is on.
        shadowOf(accessibility).setEnabled(true);
        // Set together with the gyroscope and rotation vector sensors, as in the ring test below.
        ReflectionHelpers.setField(magnetometer, "mVersion", 1001);
        start(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ROTATION_VECTOR);
        magnetometerAccuracy(SensorManager.SENSOR_STATUS_UNRELIABLE);
        // Help is announced 3 s after the screen opens, then every 6 s, three times in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Before the pause, 10 s gives the announcements at 3 and 9 s; after it the count starts
        // over and 30 s gives 3, 9 and 15 s, so 2 + 3 = 5.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        String help = activity.getString(2131820580);
        // List.contains calls String.equals, so only a text item equal to the String itself is
        // counted.
        assertEquals(5, shadowOf(accessibility).getSentAccessibilityEvents().stream()
                .filter(e -> e.getText().contains(help)).count());
    }

    @Test
    public void finishedRingReleasesItsRotationListener() {
        ReflectionHelpers.setField(magnetometer, "mVersion", 1001);
        start(Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ROTATION_VECTOR);
        magnetometerAccuracy(SensorManager.SENSOR_STATUS_UNRELIABLE);
        ViewGroup container = activity.findViewById(R.id.calibrate_container);
        // The ring is the container's first child once the page has opened.
        CalibrateDoeagView ring = (CalibrateDoeagView) container.getChildAt(0);
        // While calibrating, the ring keeps a SensorListener registered.
        assertTrue(shadowOf(sensorManager).getListeners().stream().anyMatch(l -> l instanceof SensorListener));

        // What the render thread does once the accuracy is reached.
        ring.finishCalibrate();
        idle();
        assertEquals("MainFeatureState", layerState());
        // After finishing, no SensorListener stays registered.
        assertFalse(shadowOf(sensorManager).getListeners().stream().anyMatch(l -> l instanceof SensorListener));
    }
}
