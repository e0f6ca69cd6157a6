/*
 * Registers six shadow sensors, grants location, enables both providers and installs the weather
 * service, then starts MainActivity and plays forty 50 ms frames. Each frame sends one reading
 * from every sensor, a location fix every tenth frame, and optionally a click on the level tab. It
 * then runs the app's loopers and draws the window into one shared bitmap, so the PNG holds the
 * last frame. Finally the view tree is walked to print the texts on screen.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.compass.PermissionDialogs;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on Robolectric, its host here: `mvn -B test -Dtest=Launcher`. The host gives a
 * phone's sensors and a location fix, the app (CompassApp from the manifest, then MainActivity)
 * runs through create, start and resume, and the screen goes to target/screen.png and its texts to
 * the console. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class Launcher {
    /**
     * A sensor's index here pairs it with the same row of READINGS, so the two arrays must keep
     * one order.
     */
    private static final int[] SENSORS = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD,
        Sensor.TYPE_ORIENTATION, Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE};

    /** Lying flat, pointing 30 degrees east of north, at about 100 m. */
    private static final float[][] READINGS = {{0f, 0f, 9.81f}, {0f, 22f, -40f}, {30f, 0f, 0f},
        {0f, 0f, -0.2588f, 0.9659f}, {0f, 0f, 0f}, {1001.3f}};

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        Sensor[] sensors = new Sensor[SENSORS.length];
        for (int i = 0; i < SENSORS.length; i++) {
            sensors[i] = ShadowSensor.newInstance(SENSORS[i]);
            shadowOf(sensorManager).addSensor(sensors[i]);
        }
        // Both location permissions are granted before the activity starts, so its permission
        // checks find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The weather app with its sea-level pressure for this place, and network use allowed.
        WeatherAppHost.install(app, 48.8584, 2.2945, 1014f);
        PermissionDialogs.putBooleanPref(app, "networkPremissionSpName", "networkPremissionKey", true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The decor view has its laid-out size after setup, and the bitmap takes that size. The
        // same bitmap is drawn over on every frame.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setAltitude(100.0);
        fix.setAccuracy(5f);
        // Two seconds of a phone held still: its readings and a display frame every 50 ms, and a fix
        // every half second. -Dpage=1 taps the level tab after one second.
        for (int frame = 0; frame < 40; frame++) {
            for (int i = 0; i < SENSORS.length; i++) {
                shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensors[i]).setValues(READINGS[i]).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                        .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensors[i]);
            }
            // Frames 9, 19, 29 and 39 send a fix, one every 500 ms, each stamped with the current
            // wall-clock and elapsed times.
            if (frame % 10 == 9) {
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(locationManager).simulateLocation(fix);
            }
            // Integer.getInteger reads the page system property and gives 0 when it is unset.
            // Frame 20 falls one second in.
            if (frame == 20 && Integer.getInteger("page", 0) == 1) {
                ((HwSubTabWidget) activity.findViewById(R.id.sub_tab_widget)).getTabViewAt(1).performClick();
            }
            idle();
            decor.draw(new Canvas(bitmap));
        }
        // The path is relative to the working directory, which for a Maven run is the module's
        // folder holding target.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        printTexts(decor);
    }

    /** One frame: 50 ms of real time for the app's timer threads, then what its loopers have due. */
    private static void idle() throws InterruptedException {
        // The sleep and the clock move keep real and simulated time in step at 50 ms a frame. The
        // moved clock also gives the next frame's sensor events a later timestamp.
        Thread.sleep(50);
        AppLoopers.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void printTexts(View view) {
        // Subtrees that are not shown, or that have no visible area on screen, are skipped whole.
        // Empty texts are left out as well.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
