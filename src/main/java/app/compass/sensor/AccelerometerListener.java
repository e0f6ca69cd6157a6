/*
 * Feeds accelerometer readings into the model. onResume registers a SensorEventAdapter of type 0
 * with the system SensorManager, and onPause unregisters that same adapter. Each event's callback
 * looks up AccelerometerEnvironmentData through getAccelerometerData and passes the event's values
 * to it.
 */
package app.compass.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.compass.CompassLog;

import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.AccelerometerEnvironmentData;

public final class AccelerometerListener extends EnvironmentListener
{
    /**
     * Created once per listener so that the same object is registered in onResume and removed in
     * onPause; type 0 selects the accelerometer branch of SensorEventAdapter.
     */
    private final SensorEventListener sensorListener = new SensorEventAdapter(this, 0);

    private AccelerometerEnvironmentData accelerometerData;

    private SensorManager sensorManager;

    public AccelerometerListener(Context context)
    {
        super(context);
        sensorManager = context.getSystemService(SensorManager.class);
    }

    /**
     * Caches the data object on first success; it stays null and the lookup is retried on each
     * call while the model manager is missing or returns no data.
     */
    static AccelerometerEnvironmentData getAccelerometerData(AccelerometerListener accelerometerSensor)
    {
        AbstractModelManager modelManager = accelerometerSensor.getModelManager();
        if (accelerometerSensor.accelerometerData == null && modelManager != null)
        {
            accelerometerSensor.accelerometerData = (AccelerometerEnvironmentData) modelManager.getEnvironmentData(AccelerometerEnvironmentData.class);
        }
        return accelerometerSensor.accelerometerData;
    }

    public final void onPause()
    {
        sensorManager.unregisterListener(sensorListener);
    }

    public final void onResume()
    {
        // A device without an accelerometer registers nothing.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null)
        {
            CompassLog.logInfo("d", "register sensor listener TYPE_ACCELEROMETER");
            // The third argument is the sampling period in microseconds, so 50000 asks for about
            // one event every 50 ms, or 20 per second.
            sensorManager.registerListener(sensorListener, sensor, 50000);
        }
    }
}
