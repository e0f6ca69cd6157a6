/*
 * Drives MainActivity through LevelPageTest's helpers: start() launches the app, and hold() sends
 * readings in the FLAT or UPRIGHT pose. The tests check the real/normal action (1 while held up, 2
 * otherwise), the dim view over the preview, and the camera's state. DeviceCamera keeps the camera
 * the app opened, so tests can ask Robolectric whether it is previewing or released. Time passes
 * only through idleFor. Each test starts with no camera recorded and camera 0 registered. The
 * shared controller is closed afterwards.
 */
package camera;

import static com.hihonor.compass.ui.page.level.LevelPageTest.FLAT;
import static com.hihonor.compass.ui.page.level.LevelPageTest.UPRIGHT;
import static com.hihonor.compass.ui.page.level.LevelPageTest.hold;
import static com.hihonor.compass.ui.page.level.LevelPageTest.start;
import static launcher.AppLoopers.idleFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;

import app.compass.PermissionDialogs;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.RealAndNormalActionEnvironmentData;
import com.hihonor.compass.ui.page.camera.CameraSurfaceView;
import com.hihonor.compass.ui.page.level.LevelPageTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera preview behind the pages: real mode while the phone is held up, the camera opened
 * and released with it, and the permission asked for from the level's prompt.
 */
@RunWith(RobolectricTestRunner.class)
// The mode switches and the camera's release are timed by System.currentTimeMillis: instrumented,
// those calls read Robolectric's clock.
@Config(shadows = CameraPageTest.DeviceCamera.class,
        instrumentedPackages = {"camera", "com.hihonor.compass.model.environmentdata"})
public class CameraPageTest {
    /** The device's camera (Robolectric's), keeping the one the app opened. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static and shared between tests, which is why setUp clears it. It stays null if the app
         * never opens a camera, and the shadowOf calls on it would then fail.
         */
        static Camera opened;

        /**
         * Routes the app's no-argument Camera.open() to camera 0, the one setUp registers.
         */
        @Implementation
        protected static Camera open() {
            opened = ShadowCamera.open(0);
            return opened;
        }
    }

    @Before
    public void setUp() {
        // Cleared so that a camera opened by an earlier test is never the one checked.
        DeviceCamera.opened = null;
        // Gives ShadowCamera a camera 0 to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @After
    public void closeApp() {
        // start() keeps its controller in LevelPageTest's static field, so this closes whichever
        // activity the test launched.
        LevelPageTest.controller.close();
    }

    private static void grantCamera() {
        // The runtime permission is granted, and the camera-permission preference gets the same
        // false value the permission test finds after the app has asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionDialogs.putBooleanPref(RuntimeEnvironment.getApplication(), "cameraPermissionSpName",
                "cameraPermissionKey", false);
    }

    /** Holds the phone up until real mode is on; the device then creates the preview surface. */
    private static void raise(MainActivity activity) {
        // Twenty upright readings switch the app to real mode, which makes the preview view
        // visible.
        hold(20, UPRIGHT, -90f, 0f);
        CameraSurfaceView surface = activity.findViewById(R.id.camera_surface);
        assertEquals(View.VISIBLE, surface.getVisibility());
        // Robolectric's fake holder never creates a surface by itself, so each registered callback
        // is told here, as the device would do.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // One more reading after the surface exists, then half a second of idling, so the camera
        // work set off by the surface finishes before the test checks it.
        hold(1, UPRIGHT, -90f, 0f);
        idleFor(500);
    }

    // Reads the mode from the model: 1 for real mode, 2 for normal, as the tests assert.
    private static int action(MainActivity activity) {
        return ((RealAndNormalActionEnvironmentData) activity.getModelManager()
                .getEnvironmentData(RealAndNormalActionEnvironmentData.class)).getRealAndNormalAction();
    }

    @Test
    public void heldUpTheCameraPreviewShowsAndLaidFlatItGoesAgain() {
        // Granted before start(), so the app finds the permission already present at launch.
        grantCamera();
        MainActivity activity = start().get();
        View dimView = activity.findViewById(R.id.dim_view);

        raise(activity);
        assertEquals(1, action(activity));
        assertTrue(shadowOf(DeviceCamera.opened).isPreviewing());
        // While previewing, the dim view is fully transparent. Laid flat, it goes back to 1.
        assertEquals(0f, dimView.getAlpha(), 0f);

        // Twenty flat readings and 500 ms bring mode 2 and the dim view back, but the camera is
        // still held.
        hold(20, FLAT, 0f, 0f);
        idleFor(500);
        assertEquals(2, action(activity));
        assertEquals(1f, dimView.getAlpha(), 0f);
        assertFalse(shadowOf(DeviceCamera.opened).isReleased());
        // Lying flat for more than 5 whole seconds releases the camera.
        idleFor(6000);
        // The 6000 ms pass while nothing is read. This one further flat reading is when the app
        // measures the elapsed time and releases the camera.
        hold(1, FLAT, 0f, 0f);
        assertTrue(shadowOf(DeviceCamera.opened).isReleased());
    }

    @Test
    public void pausingTheAppReleasesTheCamera() {
        grantCamera();
        ActivityController<MainActivity> controller = start();
        raise(controller.get());
        assertTrue(shadowOf(DeviceCamera.opened).isPreviewing());

        // Pausing alone releases the camera and returns to mode 2, without any flat readings.
        controller.pause();
        assertTrue(shadowOf(DeviceCamera.opened).isReleased());
        assertEquals(2, action(controller.get()));
    }

    @Test
    public void withoutThePermissionTheCameraButtonAsksForItWithCode3() {
        // grantCamera is not called, so the permission is missing.
        MainActivity activity = start().get();
        // The button is looked up inside level_real, since primary_button is an id that may occur
        // elsewhere too.
        activity.findViewById(R.id.level_real).findViewById(R.id.primary_button).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        // The default is true, so only a stored false passes.
        assertFalse(PermissionDialogs.getBooleanPref(activity, "cameraPermissionSpName", "cameraPermissionKey", true));
    }
}
