package com.hihonor.compass.ui.page.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.LayerStateEnvironmentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The app as it starts: MainActivity, the model in the main feature state, the main pager with the
 * compass and the level page, and the compass dial fed by the orientation sensor.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreAppTest {
    @Test
    public void startsOnTheMainFeatureWithTheCompassDialFedBySensors() {
        SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensorManager).addSensor(orientation);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        LayerStateEnvironmentData layerState = (LayerStateEnvironmentData) activity.getModelManager()
                .getEnvironmentData(LayerStateEnvironmentData.class);
        assertEquals("MainFeatureState", layerState.get());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.viewpage)).getChildCount());

        CompassView compassView = activity.findViewById(R.id.compass_view);
        assertTrue(shadowOf(sensorManager).hasListener(compassView, orientation));
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[] {30f, 0f, 0f}).setTimestamp(1L).build(), orientation);
        // The dial turns against the azimuth.
        assertEquals(330f, compassView.targetHeading, 0.01f);
        controller.close();
    }
}
