/*
 * Registers shadow sensors before MainActivity is built, so the activity finds them when it asks.
 * It then idles every live background looper before the main one. Tests call idle again after
 * sending events, so work handed to the app's own threads runs and what those threads post to the
 * main thread follows. idleFor moves only the main clock.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.SensorManager;
import android.os.Looper;

import com.hihonor.compass.MainActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * The host's part for the app's looper threads (the activity's init thread among them), and the
 * app's start on a device with the given sensors.
 */
public final class AppLoopers {
    private AppLoopers() {
    }

    /** Starts the app on a device with sensors of the given types, then runs what its threads have due. */
    public static ActivityController<MainActivity> start(int... sensorTypes) {
        SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        for (int type : sensorTypes) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The sensor listeners register on the activity's init thread.
        idle();
        return controller;
    }

    /** Runs what the app's running looper threads, and then the main thread, have due. */
    public static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The main looper runs last so it handles what the other threads have just posted to
            // it. Loopers whose thread has ended are skipped.
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main thread's clock on by millis, running what falls due. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
