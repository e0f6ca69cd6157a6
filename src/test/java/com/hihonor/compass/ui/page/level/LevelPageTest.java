/*
 * Runs MainActivity under Robolectric with a shadow accelerometer and orientation sensor. It
 * drives the level page by sending pairs of sensor events through hold, then checks what the page
 * shows: the bubble's degree text and record status, the angle text the horizon draws, which of
 * the two level views is visible, the prompt's margins and the horizon's redraw flag. Every test
 * must call start first, which stores the controller in the static field that closeApp shuts
 * afterwards. idleFor moves the main clock on, so view switches posted with a delay are seen.
 */
package com.hihonor.compass.ui.page.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static launcher.AppLoopers.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.compass.DeviceUtils;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.RecordDegreeStatusEnvironmentData;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import launcher.AppLoopers;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The level page of the running app: the bubble while the phone lies flat, the horizon line while
 * it is held up, fed by the accelerometer and the orientation sensor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.hihonor.compass.model.environmentdata")
public class LevelPageTest {
    /**
     * Gravity in m/s² along the device axes: all on z when the phone lies face up, and all on y
     * when it stands upright in portrait.
     */
    public static final float[] FLAT = {0f, 0f, 9.81f};
    public static final float[] UPRIGHT = {0f, 9.81f, 0f};

    /** The app start() started; closed after each test as a device would, so its threads stop. */
    public static ActivityController<MainActivity> controller;

    @After
    public void closeApp() {
        controller.close();
    }

    /** Starts the app on a device with an accelerometer and an orientation sensor. */
    public static ActivityController<MainActivity> start() {
        controller = AppLoopers.start(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ORIENTATION);
        return controller;
    }

    /** Sends count pairs of events: gravity, then the orientation (azimuth 0, pitch, roll). */
    public static void hold(int count, float[] gravity, float pitch, float roll) {
        // Each pair sends gravity first, then orientation. The gravity array is cloned for every
        // event, so the shared FLAT and UPRIGHT constants are never handed to listeners that could
        // keep or change them.
        SensorManager sensorManager = sensors();
        for (int i = 0; i < count; i++) {
            send(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), gravity.clone());
            send(sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[] {0f, pitch, roll});
        }
    }

    private static void send(Sensor sensor, float[] values) {
        // Only listeners registered for this sensor get the event. The timestamp comes from
        // Robolectric's clock, which does not move while events are sent, so the events of one
        // hold share a timestamp.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
    }

    private static SensorManager sensors() {
        return RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    }

    /** Upright, rolled by the angle in the screen plane. */
    private static float[] rolled(double degrees) {
        // Keeps the length at 9.81 and splits it between x and y. For example, 10° gives x =
        // 9.81·sin 10° ≈ 1.70 and y = 9.81·cos 10° ≈ 9.66, and −10° gives x ≈ −1.70 with the same
        // y.
        return new float[] {(float) (9.81 * Math.sin(Math.toRadians(degrees))),
                (float) (9.81 * Math.cos(Math.toRadians(degrees))), 0f};
    }

    /** Draws the view once and returns the first text it draws. */
    private static String drawnText(View view) {
        List<String> texts = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is recorded, and text drawn
        // through other overloads goes unseen. If nothing arrives through this overload,
        // texts.get(0) throws IndexOutOfBoundsException.
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts.get(0);
    }

    private static void tap(View view) {
        // The screen's centre is used as a position in the view's own coordinates. Down and up
        // come 10 ms apart, which makes a short tap.
        float x = DeviceUtils.getScreenWidth() / 2f;
        float y = DeviceUtils.getScreenHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0L, 10L, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void flatTiltShowsItsDegreesAndATapMeasuresFromThere() {
        MainActivity activity = start().get();
        HwViewPager pager = activity.findViewById(R.id.viewpage);
        // Shows the level page. Going back to page 0 at the end is what the final record-status
        // check depends on.
        pager.setCurrentItem(1);
        LevelNormalLayout bubble = activity.findViewById(R.id.level_normal_layout);
        TextView degree = activity.findViewById(R.id.level_degree_value);

        // Thirty flat pairs with a roll of 10° must make the degree text read 10°. The bubble is
        // drawn once before each read, so the text checked is the one current after a draw.
        hold(30, FLAT, 0f, 10f);
        bubble.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertEquals("10°", degree.getText().toString());

        // After the tap, the record status must be 1, and a later roll of 25° must read 15°: 25 −
        // 10, measured from the angle held when tapped.
        tap(bubble);
        // This same record object is read again after the page change, so the model manager must
        // return one shared instance for the last check to see the change.
        RecordDegreeStatusEnvironmentData record = (RecordDegreeStatusEnvironmentData) activity.getModelManager()
                .getEnvironmentData(RecordDegreeStatusEnvironmentData.class);
        assertEquals(1, record.getRecordStatus());
        hold(30, FLAT, 0f, 25f);
        bubble.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertEquals("15°", degree.getText().toString());
        // Back on the compass page the bubble stops recording and drawing.
        pager.setCurrentItem(0);
        assertEquals(0, record.getRecordStatus());
    }

    @Test
    public void uprightTheHorizonAngleFollowsTheRollBothWays() {
        MainActivity activity = start().get();
        // Twenty upright pairs with pitch −90°, plus half a second of main-looper time, switch the
        // page to the horizon before it is looked up.
        hold(20, UPRIGHT, -90f, 0f);
        idleFor(500);
        LeveRealLayout horizon = activity.findViewById(R.id.level_real_layout);

        // 150 pairs, far more than the 20 used to switch views, give the smoothed angle time to
        // reach the roll. The horizon draws the angle as bare signed digits, such as 10 and -10.
        hold(150, rolled(10), -90f, 0f);
        assertEquals("10", drawnText(horizon));
        hold(150, rolled(-10), -90f, 0f);
        assertEquals("-10", drawnText(horizon));
    }

    @Test
    public void holdingThePhoneUpShowsTheHorizonAndLayingItFlatTheBubble() {
        MainActivity activity = start().get();
        View real = activity.findViewById(R.id.level_real);
        View normal = activity.findViewById(R.id.level_normal);
        // The bubble view shows at start. The inactive view is made INVISIBLE rather than GONE, so
        // it keeps its place in the layout.
        assertEquals(View.VISIBLE, normal.getVisibility());

        hold(20, UPRIGHT, -90f, 0f);
        // Visibility is checked only after 500 ms of main-looper time, so a switch that is posted
        // with a delay up to that long still passes.
        idleFor(500);
        assertEquals(View.VISIBLE, real.getVisibility());
        assertEquals(View.INVISIBLE, normal.getVisibility());

        hold(20, FLAT, 0f, 0f);
        idleFor(500);
        assertEquals(View.VISIBLE, normal.getVisibility());
        assertEquals(View.INVISIBLE, real.getVisibility());
    }

    /** At a density the page adjusts for, the prompt and its skip button keep their 16 dp margins. */
    @Test
    @Config(qualifiers = "360dpi")
    public void thePromptMarginsAreTheirDimensions() {
        // Both margins are compared in pixels at 360 dpi against button_margin_vertical, read from
        // the same resources the page uses.
        View real = start().get().findViewById(R.id.level_real);
        int margin = real.getResources().getDimensionPixelSize(R.dimen.button_margin_vertical);
        View content = real.findViewById(R.id.content_container);
        assertEquals(margin, ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin);
        View skip = real.findViewById(R.id.level_skip_button);
        assertEquals(margin, ((ViewGroup.MarginLayoutParams) skip.getLayoutParams()).bottomMargin);
    }

    @Test
    public void aSteadyUprightReadingRequestsNoRedrawOnceTheSmoothedAnglesSettle() {
        MainActivity activity = start().get();
        // First switch to the horizon, then send 150 more upright pairs so the smoothed angles
        // stop changing before the flag is cleared.
        hold(20, UPRIGHT, -90f, 0f);
        idleFor(500);
        hold(150, UPRIGHT, -90f, 0f);
        LeveRealLayout horizon = activity.findViewById(R.id.level_real_layout);

        // With the flag cleared, one more identical pair must leave it false: a reading that moves
        // no smoothed angle requests no redraw.
        LeveRealLayout.clearRedrawNeeded(horizon);
        hold(1, UPRIGHT, -90f, 0f);
        assertFalse(horizon.redrawNeeded);
    }
}
