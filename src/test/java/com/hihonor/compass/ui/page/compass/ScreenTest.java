/*
 * setUp gives the device an orientation sensor, an accelerometer, a magnetometer and a barometer,
 * then builds MainActivity, which finds them there. Each test acts through a view, the lifecycle
 * or the model and checks what follows: the dial's heading and its sensor listener, the
 * keep-screen-on flag, the page reached by a swipe or a tab tap, the request that starts settings,
 * the first-run network dialog, toolbar button widths after rotating, and finishing on back.
 * closeApp closes the activity after each test.
 */
package com.hihonor.compass.ui.page.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static launcher.AppLoopers.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.compass.DeviceUtils;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.MainFeaturePageChangeEnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationAccuracyEnvironmentData;
import com.hihonor.compass.ui.page.setting.SettingsActivity;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;


/**
 * Main screen jobs through MainActivity: dial, page switching, settings, first-run dialog, back,
 * configuration change.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    private ShadowSensorManager sensors;
    private Sensor orientation;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The sensors must be added before setup(), because the activity looks them up while it
        // starts.
        sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class));
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientation);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // The barometer decides which network dialog firstRunShowsTheNetworkDialog sees.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Closes the app as a device would, so its timers and threads stop with it. */
    @After
    public void closeApp() {
        controller.close();
    }

    /**
     * The page index as the model records it, kept apart from the pager's own current item.
     */
    private int modelPage() {
        return ((MainFeaturePageChangeEnvironmentData) activity.getModelManager()
                .getEnvironmentData(MainFeaturePageChangeEnvironmentData.class)).getCurrentPage();
    }

    @Test
    public void orientationEventTurnsTheDialAndSensorsFollowPauseResume() {
        CompassView dial = activity.findViewById(R.id.compass_view);
        // The dial itself is registered as the orientation listener.
        assertTrue(sensors.hasListener(dial, orientation));

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] {90f, 0f, 0f}).setAccuracy(3).setTimestamp(1L).build());
        // Drawn once onto an offscreen 400×800 bitmap, so the heading can be checked without a
        // window.
        dial.draw(new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888)));
        // Azimuth 90 turns the dial (and its degree texts) to 270, taking the short way from 0.
        assertEquals(270f, dial.targetHeading, 0.01f);
        // Moving down from 360 by only part of the 90 degrees leaves displayHeading strictly
        // between 270 and 360.
        assertTrue(dial.displayHeading > 270f && dial.displayHeading < 360f);

        // Pausing drops every registration of the dial, and resuming registers it for orientation
        // again.
        controller.pause();
        assertFalse(sensors.hasListener(dial));
        controller.resume();
        assertTrue(sensors.hasListener(dial, orientation));
    }

    @Test
    public void resumeKeepsTheScreenOnForAMinute() {
        // Idling lets the flag set during resume take effect before it is read.
        launcher.AppLoopers.idle();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        // Moving the clock 60 s runs whatever clears the flag.
        idleFor(60000);
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void swipeChangesThePage() {
        HwViewPager pager = activity.findViewById(R.id.viewpage);
        // The width comes from the layout done during setup(), so the swipe scales with the
        // screen.
        int width = pager.getWidth();
        long down = SystemClock.uptimeMillis();
        // Down at 90% of the width, then 8 moves of 10% each, 10 ms apart, ending at 10%. The up
        // event at 90 ms makes a fast leftward drag over 80% of the pager.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.9f, 300f, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    width * (0.9f - i * 0.1f), 300f, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, width * 0.1f, 300f, 0));
        // 1000 ms lets the pager finish its settling scroll and tell the model.
        idleFor(1000);

        assertEquals(1, pager.getCurrentItem());
        assertEquals(MainFeaturePageChangeEnvironmentData.LEVEL_PAGE, modelPage());
    }

    @Test
    public void tabTapChangesThePage() {
        HwSubTabWidget tabs = activity.findViewById(R.id.sub_tab_widget);
        // Tab 1 is the level page.
        tabs.getTabViewAt(1).performClick();
        idleFor(1000);

        assertEquals(1, ((HwViewPager) activity.findViewById(R.id.viewpage)).getCurrentItem());
        assertEquals(MainFeaturePageChangeEnvironmentData.LEVEL_PAGE, modelPage());
    }

    @Test
    public void settingsButtonStartsSettingsForRequest4() {
        View fab = activity.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 4 is what SettingsActivityTest later feeds back to MainActivity as the
        // settings result.
        assertEquals(4, started.requestCode);
    }

    @Test
    public void firstRunShowsTheNetworkDialog() {
        ((OrientationAccuracyEnvironmentData) activity.getModelManager()
                .getEnvironmentData(OrientationAccuracyEnvironmentData.class)).setAccuracy(3);
        idleFor(400);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // With a barometer the network dialog is type 8 (use location and network).
        assertEquals(activity.getText(2131820678), shadowOf(dialog).getMessage());
    }

    @Test
    public void configurationChangeReLaysOutTheToolbarButtons() {
        TextView button = activity.findViewById(R.id.label_four);
        int portraitWidth = DeviceUtils.getScreenWidth();
        // In portrait the button's maximum width is half the screen width, using integer division.
        assertEquals(portraitWidth / 2, button.getMaxWidth());

        // "+land" keeps the other qualifiers and swaps the orientation, so the reported screen
        // width changes.
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange delivers the new configuration to the activity, as a rotation on a
        // device would.
        controller.configurationChange(activity.getResources().getConfiguration());

        // The screen width is read again and the info page sizes its buttons to half of it.
        assertTrue(DeviceUtils.getScreenWidth() > portraitWidth);
        assertEquals(DeviceUtils.getScreenWidth() / 2, button.getMaxWidth());
    }

    @Test
    public void backFinishesTheActivity() {
        // On the main page, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
