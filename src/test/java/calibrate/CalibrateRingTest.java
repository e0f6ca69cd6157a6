/*
 * Robolectric tests that feed the calibration view's tilt into its ring. Every SurfaceView here is
 * shadowed, so the view's holder answers a Surface. The first test sends a rotation-vector event
 * before creating the surface, lets the view's own thread draw, and polls until the ring slot is
 * marked. The second test skips the sensor and the thread: it sets rotationData itself and runs
 * single frames on the test thread, checking where directAngleY lands after each one.
 */
package calibrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

/** The ring's render thread feeds the tilt into the ring. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CalibrateRingTest.ShadowRingSurfaceView.class)
public class CalibrateRingTest {

    /** The host's surface holder answers no surface; this one answers one, so frames run. */
    @Implements(SurfaceView.class)
    public static class ShadowRingSurfaceView extends ShadowSurfaceView {
        /**
         * One holder per shadow, so every getHolder call on a view answers this same instance,
         * including the ones passed to surfaceCreated and surfaceDestroyed.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface();
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Test
    public void tiltMarksRingSlots() throws InterruptedException {
        // The sensor is added before the view exists and before startCalibration, the only call
        // made before the event, so whatever listener the view registers is for this sensor.
        SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensorManager).addSensor(rotation);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalibrateDoeagView view = new CalibrateDoeagView(activity);
        view.startCalibration();
        // Tilted 45 degrees about the y axis (w, x, y, z): the ring's direction 180, slot 90.
        float half = (float) Math.toRadians(45) / 2;
        // The event is sent before the surface exists, so the tilt is already in place when the
        // first frame is drawn.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] {(float) Math.cos(half), 0f, (float) Math.sin(half), 0f})
                .setTimestamp(1L).build(), rotation);

        // The frames now run on another thread, so the test cannot step them and polls instead.
        view.surfaceCreated(view.getHolder());
        // Polls every 20 ms for up to 5 seconds and stops as soon as slot 90 reads 2; if time runs
        // out, the assert below reports the failure.
        long end = System.currentTimeMillis() + 5000;
        while (view.angleStatus[90] != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // This is called before the assert, so it also runs when the slot was never marked.
        view.surfaceDestroyed(view.getHolder());
        assertEquals(2, view.angleStatus[90]);
    }

    /** One frame of the render loop on this thread: the pending interrupt ends it at its pause. */
    private static void frame(CalibrateDoeagView view, float... rotation) {
        // The values go straight into the field the frame reads; no sensor event is involved.
        view.rotationData = rotation;
        Thread.currentThread().interrupt();
        // run() is called directly rather than start(), so the frame finishes on this thread
        // before the caller's asserts read its result.
        new RenderThread(view).run();
    }

    @Test
    public void theDotEasesTowardANewTilt() {
        CalibrateDoeagView view = new CalibrateDoeagView(Robolectric.buildActivity(Activity.class).setup().get());
        // No surface is created in this test, so the only frames are the ones frame() runs.
        view.startTask();
        // The first tilt sets directAngleY exactly to 270, with no easing from an earlier value.
        frame(view, 0f, 0f, 45f);
        assertEquals(270f, view.directAngleY, 0.01f);

        // The second tilt moves the target 45 degrees away, but one frame moves the dot less than
        // 10 of them.
        frame(view, 0f, 45f, 0f);
        // The tilt now points to 315; the dot moves only a little of the way there.
        assertEquals(315f, view.levelValues[0], 0.01f);
        assertTrue(view.directAngleY > 270f && view.directAngleY < 280f);
    }
}
