/*
 * Turns Android sensor events into updates of model data objects for the listener that owns it.
 * sensorType picks the branch: 0 hands accelerometer values to AccelerometerListener's data; 1
 * derives calibration need, field strength and accuracy for CompassSensorController; any other
 * value rounds pressure readings for PressureSensor. Each branch casts owner to the class it
 * expects, so an adapter must be built with the matching owner and type. Each branch also checks
 * the event's sensor type before acting.
 */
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

final class SensorEventAdapter implements SensorEventListener
{
    /**
     * Fixed at construction; decides which branch of onSensorChanged handles events.
     */
    public final int sensorType;
    final EnvironmentListener owner;

    public SensorEventAdapter(EnvironmentListener owner, int sensorType)
    {
        this.sensorType = sensorType;
        this.owner = owner;
    }

    /**
     * Accuracy changes are not handled here; the magnetic branch reads event.accuracy from each
     * sensor event instead.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {

    }

    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        float squaredX;
        float squaredY;
        float fieldZ;
        int magnitude;
        CalibrateEnvironmentData calibrateEnvironmentData;
        OrientationAccuracyEnvironmentData orientationAccuracyEnvironmentData;
        switch (this.sensorType)
        {
            case 0:
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                {
                    // The data object is looked up, and cached, through the owner; events that
                    // arrive before it exists are dropped.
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
                    // needCalibrate becomes 1 when needsCalibration accepts the event's
                    // accuracy, and 0 otherwise.
                    if (((CompassSensorController) owner).needsCalibration(event.accuracy))
                    {
                        ((CompassSensorController) owner).needCalibrate = 1;
                    }
                    else
                    {
                        ((CompassSensorController) owner).needCalibrate = 0;
                    }
                    // The need-calibrate flag is sent only when this 0/1 value differs from
                    // sentNeedCalibrate, which is updated only once the data object exists, so
                    // a missing object means the flag is retried on the next event.
                    if (((CompassSensorController) owner).sentNeedCalibrate != ((CompassSensorController) owner).needCalibrate)
                    {
                        calibrateEnvironmentData = CompassSensorController.getCalibrateData((CompassSensorController) owner);
                        if (calibrateEnvironmentData != null)
                        {
                            calibrateEnvironmentData.setNeedCalibrate(((CompassSensorController) owner).needCalibrate);
                            ((CompassSensorController) owner).sentNeedCalibrate = ((CompassSensorController) owner).needCalibrate;
                        }

                    }
                    // Fetched once and used for both the intensity and the accuracy update; either
                    // update is skipped when it is null.
                    orientationAccuracyEnvironmentData = CompassSensorController.getOrientationAccuracyData((CompassSensorController) owner);
                    if ((event.values != null) && (event.values.length >= 3))
                    {
                        // magnitude of the magnetic field vector
                        squaredX = event.values[0];
                        squaredX *= squaredX;
                        squaredY = event.values[1];
                        squaredY *= squaredY;
                        fieldZ = event.values[2];
                        // Rounded to the nearest whole number; e.g. values 3, 4 and 12 give sqrt(9
                        // + 16 + 144) = 13.
                        magnitude = (int) Math.rint(Math.sqrt(squaredX + squaredY + (fieldZ * fieldZ)));
                        // Only a change in the rounded magnitude is published; lastIntensity is
                        // updated even when the data object is missing, so that value is not sent
                        // later.
                        if (((CompassSensorController) owner).lastIntensity != magnitude)
                        {
                            ((CompassSensorController) owner).lastIntensity = magnitude;
                            if (orientationAccuracyEnvironmentData != null)
                            {
                                orientationAccuracyEnvironmentData.setIntensity(magnitude);
                            }

                        }

                    }
                    // Accuracy is likewise published only on change, and lastAccuracy is updated
                    // whether or not the data object exists.
                    if (((CompassSensorController) owner).lastAccuracy != event.accuracy)
                    {
                        ((CompassSensorController) owner).lastAccuracy = event.accuracy;
                        if (orientationAccuracyEnvironmentData != null)
                        {
                            orientationAccuracyEnvironmentData.setAccuracy(((CompassSensorController) owner).lastAccuracy);
                        }

                    }

                }
                break;

            default:
                // Unlike the other branches, this one guards against a null event, a null sensor
                // and empty values before reading values[0].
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
                                // round the pressure to two decimals
                                float pressure = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                // A pressure near zero is taken as no reading and is not
                                // published.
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
