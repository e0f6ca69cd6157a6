/*
 * Feeds barometer readings to a SensorEventAdapter built with this object. TYPE_PRESSURE is
 * registered in onResume and unregistered in onPause. getPressureData fetches the shared
 * PressureSensorEnvironmentData from the model manager on first use and keeps it. Both lifecycle
 * methods do nothing when no SensorManager was obtained.
 */
package app.compass.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.compass.CompassLog;
import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.PressureSensorEnvironmentData;

public final class PressureSensor extends EnvironmentListener {

    private SensorManager sensorManager;

    /** 气压数据 **/
    private PressureSensorEnvironmentData pressureData;

    private SensorEventListener sensorListener = new SensorEventAdapter(this, 2);

    public PressureSensor(final Context context) {
        super(context);
        sensorManager = this.context.getSystemService(SensorManager.class);
    }

    /**
     * Cached after the first lookup made with a manager present; until then each call asks again,
     * and it returns null while the manager is missing.
     */
    static PressureSensorEnvironmentData getPressureData(PressureSensor pressureSensor) {
        AbstractModelManager manager = pressureSensor.getModelManager();
        final boolean needGetPressureData = pressureSensor.pressureData == null && manager != null;
        if (needGetPressureData) {
            pressureSensor.pressureData = (PressureSensorEnvironmentData) manager.getEnvironmentData(
                    PressureSensorEnvironmentData.class);
        }
        return pressureSensor.pressureData;
    }

    @Override
    public void onPause() {
        if (sensorManager == null) {
            return;
        }
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public void onResume() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        // Devices without a barometer get no listener, so this class produces no pressure events
        // on them.
        if (sensor != null) {
            CompassLog.logInfo("q", "register sensor listener TYPE_PRESSURE");
            // Same 50000-microsecond sampling period as the orientation sensors.
            sensorManager.registerListener(sensorListener, sensor, 50000);
        }
    }
}
