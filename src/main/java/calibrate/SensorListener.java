/*
 * Passes rotation-vector readings to the view through setRotationDataFromSensor, where
 * RenderThread picks them up on its next pass. Events from any other sensor type are dropped.
 */
package calibrate;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.Arrays;

import app.compass.CompassLog;

final class SensorListener implements SensorEventListener {
    final CalibrateDoeagView view;

    SensorListener(CalibrateDoeagView view) {
        this.view = view;
    }

    @Override
    public final void onSensorChanged(final SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            CompassLog.logDebug("CalibrateDOEAGView", "onSensorChanged(),value = " + Arrays.toString(sensorEvent.values));
            this.view.setRotationDataFromSensor(sensorEvent.values);
        }
    }

    @Override
    public final void onAccuracyChanged(final Sensor sensor, final int n) {
    }
}
