package app.compass.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import app.compass.OrientationMath;

import com.hihonor.compass.model.environmentdata.AccelerometerEnvironmentData;
import com.hihonor.compass.model.environmentdata.CalibrateEnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationAccuracyEnvironmentData;
import com.hihonor.compass.model.environmentdata.PressureSensorEnvironmentData;

import java.math.BigDecimal;

/**
 * Routes sensor events to the owner according to sensorType. Type 0 expects an
 * AccelerometerListener owner, type 1 a CompassSensorController, and any other value a
 * PressureSensor.
 */
final class SensorEventAdapter implements SensorEventListener
{
    public final int sensorType;
    final EnvironmentListener owner;

    public SensorEventAdapter(EnvironmentListener owner, int sensorType)
    {
        this.sensorType = sensorType;
        this.owner = owner;
    }

    /**
     * Accuracy is taken from each event in onSensorChanged instead.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        float f1;
        float f2;
        float f3;
        int k;
        CalibrateEnvironmentData calibrateEnvironmentData;
        OrientationAccuracyEnvironmentData orientationAccuracyEnvironmentData;
        switch (this.sensorType)
        {
            case 0:
                // Events from any other sensor type are ignored.
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                {
                    AccelerometerEnvironmentData localAccelerometerEnvironmentData = AccelerometerListener.getAccelerometerData((AccelerometerListener) owner);
                    if (localAccelerometerEnvironmentData != null)
                    {
                        localAccelerometerEnvironmentData.setAccelerometer(event.values);
                    }

                }
                break;

            case 1:
                if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
                {
                    // previousAccuracy becomes 1 when shouldRecordAccuracy accepts the event's
                    // accuracy, and 0 otherwise.
                    if (((CompassSensorController) owner).shouldRecordAccuracy(event.accuracy))
                    {
                        CompassSensorController compassSensorController = (CompassSensorController) owner;
                        compassSensorController.previousAccuracy = 1;
                    }
                    else
                    {
                        CompassSensorController compassSensorController = (CompassSensorController) owner;
                        compassSensorController.previousAccuracy = 0;
                    }
                    // The need-calibrate flag is sent only when this 0/1 value differs from
                    // accuracyCount. accuracyCount is updated only once the data object exists, so
                    // a missing object means the flag is retried on the next event.
                    if (((CompassSensorController) owner).accuracyCount != ((CompassSensorController) owner).previousAccuracy)
                    {
                        calibrateEnvironmentData = CompassSensorController.getCalibrateData((CompassSensorController) owner);
                        if (calibrateEnvironmentData != null)
                        {
                            calibrateEnvironmentData.setNeedCalibrate(((CompassSensorController) owner).previousAccuracy);
                            CompassSensorController compassSensorController = (CompassSensorController) owner;
                            compassSensorController.accuracyCount = ((CompassSensorController) owner).previousAccuracy;
                        }

                    }
                    orientationAccuracyEnvironmentData = CompassSensorController.getOrientationAccuracyData((CompassSensorController) owner);
                    if ((event.values != null) && (event.values.length >= 3))
                    {
                        // magnitude of the magnetic field vector
                        f1 = event.values[0];
                        f1 *= f1;
                        f2 = event.values[1];
                        f2 *= f2;
                        f3 = event.values[2];
                        // Rounded to the nearest integer, e.g. 30, 40, 0 give 50. rint rounds
                        // halves to even, so 50.5 gives 50.
                        k = (int) Math.rint(Math.sqrt(f1 + f2 + (f3 * f3)));
                        // Intensity is sent only when the rounded magnitude changes, so jitter
                        // below one unit sends nothing.
                        if (((CompassSensorController) owner).accuracyBaseline != k)
                        {
                            CompassSensorController compassSensorController = (CompassSensorController) owner;
                            compassSensorController.accuracyBaseline = k;
                            if (orientationAccuracyEnvironmentData != null)
                            {
                                orientationAccuracyEnvironmentData.setIntensity(k);
                            }

                        }

                    }
                    // Accuracy is cached and sent only on change. The cache updates even when the
                    // data object is missing, so that value is not resent later.
                    if (((CompassSensorController) owner).lastAccuracy != event.accuracy)
                    {
                        CompassSensorController compassSensorController = (CompassSensorController) owner;
                        compassSensorController.lastAccuracy = event.accuracy;
                        if (orientationAccuracyEnvironmentData != null)
                        {
                            orientationAccuracyEnvironmentData.setAccuracy(((CompassSensorController) owner).lastAccuracy);
                        }

                    }

                }
                break;

            default:
                // Only this branch checks for a null event, a missing sensor or empty values.
                if ((event != null) && (event.sensor != null))
                {
                    if ((event.values != null) && (event.values.length != 0))
                    {
                        if (event.sensor.getType() == Sensor.TYPE_PRESSURE)
                        {
                            PressureSensorEnvironmentData pressureData = PressureSensor.getPressureData((PressureSensor) owner);
                            if (pressureData != null)
                            {
                                float value = event.values[0];
                                int angleNone = OrientationMath.ANGLE_NONE;
                                // round the pressure to two decimals
                                float pressure = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                // A sample that rounds to near zero is dropped, so the model never
                                // receives a zero pressure.
                                if (!OrientationMath.isNearZero(pressure))
                                {
                                    pressureData.setPressure(pressure);
                                }

                            }

                        }

                    }
                }
        }
    }
}
