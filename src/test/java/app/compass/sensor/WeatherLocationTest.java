/*
 * Drives the full activity under Robolectric to check location updates, barometer altitude and the
 * sea-level pressure fetched from the weather app. Before each test the host grants location
 * permissions and turns both providers on. Each test then calls start(), feeds fixes and pressure
 * events through the shadows and reads the results from the model manager's environment data.
 * Every helper that changes state calls idle() afterwards, so work it posts has run before the
 * asserts. The model is null until start(), so allowNetwork, seaLevel, location and altitude may
 * only be used after it.
 */
package app.compass.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static launcher.AppLoopers.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.compass.PermissionDialogs;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.ModelManager;
import com.hihonor.compass.model.environmentdata.AltitudeEnvironmentData;
import com.hihonor.compass.model.environmentdata.LocationEnvironmentData;
import com.hihonor.compass.model.environmentdata.NetworkPremissionEnvironmentData;
import com.hihonor.compass.model.environmentdata.PressureServerEnvironmentData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import launcher.WeatherAppHost;

/**
 * Location, barometer altitude and the weather app's sea-level pressure, from the running app. The
 * host (this test) grants the permissions, gives the sensors and fixes, and installs the weather
 * app with its stand-in service bound for the app's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherLocationTest {
    /**
     * Used for the simulated fix and the weather app's reply, and checked against the latitude
     * stored with the pressure.
     */
    private static final double LAT = 31.2304;
    private static final double LON = 121.4737;

    /**
     * JUnit creates a new instance for each test, so these system services come from that test's
     * Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = app.getSystemService(LocationManager.class);
    private final SensorManager sensorManager = app.getSystemService(SensorManager.class);
    /**
     * Null until start(), which close() checks.
     */
    private ActivityController<MainActivity> controller;
    private ModelManager model;

    @Before
    public void hostAllowsLocation() {
        // Granted before the activity is built, so its permission check passes on the first
        // resume.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both providers are on so that each gets its own update listener, which the first test
        // counts.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void close() {
        if (controller != null) {
            // Follows the lifecycle order; tests that pause also resume, so the activity is always
            // resumed here.
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        model = controller.get().getModelManager();
        idle();
    }

    private void allowNetwork() {
        ((NetworkPremissionEnvironmentData) model.getEnvironmentData(NetworkPremissionEnvironmentData.class)).setData(true);
        idle();
    }

    private void fix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LON);
        // Has an altitude, unlike the fixes in InfoPageTest.
        location.setAltitude(20.0);
        shadowOf(locationManager).simulateLocation(location);
        idle();
    }

    private Sensor barometer() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        // Must be added before start(), because the app looks for the sensor when it registers its
        // listeners.
        shadowOf(sensorManager).addSensor(sensor);
        return sensor;
    }

    private void press(Sensor sensor, float hPa) {
        // A one-value event whose only value is the pressure in hPa.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(new float[] {hPa}).setTimestamp(1L).build(), sensor);
        idle();
    }

    private PressureServerEnvironmentData seaLevel() {
        return (PressureServerEnvironmentData) model.getEnvironmentData(PressureServerEnvironmentData.class);
    }

    private LocationEnvironmentData location() {
        return (LocationEnvironmentData) model.getEnvironmentData(LocationEnvironmentData.class);
    }

    private String altitude() {
        return ((AltitudeEnvironmentData) model.getEnvironmentData(AltitudeEnvironmentData.class)).getAltitude();
    }

    private <T> T listener(Class<T> type) {
        // type.cast fails with ClassCastException if the registry holds something else under that
        // class.
        return type.cast(controller.get().getControllerRegistry().getListener(type));
    }

    @Test
    public void fixSetsTheLocationAndPauseRemovesTheUpdates() {
        start();
        allowNetwork();
        // One GPS and one network listener, so neither provider was registered twice.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        fix();
        assertEquals(LocationEnvironmentData.RequestState.SUCCESS, location().getRequestState());
        assertEquals(LAT, location().getElement().getLocation().getLatitude(), 1e-6);
        controller.pause();
        // Pausing removes the updates from every provider, not just these two.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // Resumed again so the pause in close() comes from a resumed state.
        controller.resume();
    }

    @Test
    public void noFixInTenSecondsIsAFailure() {
        start();
        allowNetwork();
        assertEquals(LocationEnvironmentData.RequestState.REQUESTING, location().getRequestState());
        // Moves the main looper's clock 10 s with no fix, long enough for the request to time out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(LocationEnvironmentData.RequestState.FAILURE, location().getRequestState());
    }

    @Test
    public void barometerWithAStoredSeaLevelPressureGivesTheAltitude() {
        // A pressure fetched just now keeps the scan task from resetting it.
        PermissionDialogs.putLongPref(app, "TimeSpName", "TimeKey", System.currentTimeMillis());
        Sensor barometer = barometer();
        start();
        // Set after start(), because the model only exists then.
        seaLevel().setPressure(1020f);
        // 1000 / 1020 is 0.98039, and its 0.1903 power is 0.99624, so 44330 × 0.00376 ≈ 166.7,
        // shown rounded as "167".
        press(barometer, 1000f);
        // 44330 * (1 - (1000 / 1020) ^ 0.1903)
        assertEquals("167", altitude());
    }

    @Test
    public void weatherAppAnswerStoresThePressureAndTheAltitudeFollows() {
        // Installed before start(), so the app can find the weather app when it asks.
        WeatherAppHost.install(app, LAT, LON, 1030f);
        Sensor barometer = barometer();
        start();
        allowNetwork();
        press(barometer, 1000f);
        // With no fix yet, asking binds nothing, as the next line checks.
        listener(AltitudeListener.class).requestLocation();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Kept to show that the altitude below comes from the new pressure and was not already
        // there.
        String before = altitude();
        // The fix gives the coordinates for the query; the reply stores 1030 hPa together with its
        // time and place.
        fix();
        assertEquals(1030f, seaLevel().getPressure(), 1e-3);
        assertEquals(PressureServerEnvironmentData.RequestState.SUCCESS, seaLevel().getRequestState());
        assertTrue(seaLevel().getLastTime() > 0);
        // getLatitute is the accessor's name as it stands.
        assertEquals(LAT, seaLevel().getLatitute(), 1e-4);
        // 44330 * (1 - (1000 / 1030) ^ 0.1903)
        assertEquals("249", altitude());
        assertFalse("249".equals(before));
        controller.pause();
        // Pausing releases the single binding made for the query.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        controller.resume();
    }

    @Test
    public void withoutTheWeatherAppThePromptShows() {
        start();
        // No weather app is installed in this test, so asking ends in the missing-app toast.
        listener(AltitudeListener.class).requestLocation();
        idle();
        assertEquals(app.getString(R.string.weather_app_missing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanTaskAsksForThePressureWhileResumedAndStopsOnPause() throws InterruptedException {
        // Set in preferences before start(), so the scan task runs without calling allowNetwork.
        PermissionDialogs.putBooleanPref(app, "networkPremissionSpName", "networkPremissionKey", true);
        // Threads alive before start() are recorded so that only timers the app starts are counted
        // later.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        start();
        // Nothing stored and no fix: only the scan task asks, and without the weather app it prompts.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            // Waits up to 100 × 50 ms = 5 s of real time, since the scan runs on a real timer
            // thread that the looper clock does not drive.
            Thread.sleep(50);
            idle();
        }
        assertEquals(app.getString(R.string.weather_app_missing), ShadowToast.getTextOfLatestToast());
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a number.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        controller.pause();
        int stopped = 0;
        for (Thread timer : timers) {
            // Gives each timer up to 1 s to end after the pause.
            timer.join(1000);
            stopped += timer.isAlive() ? 0 : 1;
        }
        // The scan timer ends; the info page's refresh timer lives until its view is destroyed.
        assertEquals(1, stopped);
        controller.resume();
    }

    @Test
    public void replyWithoutAUsablePressureIsRefused() {
        WeatherAppHost.install(app, LAT, LON, 1030f);
        start();
        WeatherPressureRequester requester = listener(WeatherPressureRequester.class);
        // An empty, a negative and a zero pressure must each be refused.
        for (String pressure : new String[] {"", "-1", "0"}) {
            // Reset before each reply, so each FAILURE comes from that reply and not from the one
            // before.
            requester.setRequestState(PressureServerEnvironmentData.RequestState.REQUESTING);
            // Calls the callback directly with the reply body the weather app would send.
            requester.weatherCallback.onResult("{\"weather\":[{\"Pressure\":\"" + pressure + "\"}]}");
            // The pressure is the assert message, so a failure names the reply that got through.
            assertEquals(pressure, PressureServerEnvironmentData.RequestState.FAILURE, seaLevel().getRequestState());
        }
        // Still 0, so none of the replies was stored.
        assertEquals(0, seaLevel().getLastTime());
    }

    @Test
    public void pressureFetchedAtThisSpotHalfAnHourAgoIsKept() {
        start();
        // The stored spot is the same one passed to isEffective below.
        seaLevel().setLatitute(78.0);
        seaLevel().setLongtitute(LON);
        seaLevel().setPressure(1020f);
        // 30 × 60 × 1000 = 1,800,000 ms, half an hour before now.
        seaLevel().setLastTime(System.currentTimeMillis() - 30 * 60 * 1000L);
        assertEquals(PressureServerEnvironmentData.SHOW_ALTITUTE_MAKER, seaLevel().isEffective(78.0, LON));
        assertEquals(1020f, seaLevel().getPressure(), 1e-3);
    }
}
