package app.compass.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import app.compass.OrientationMath;

import com.hihonor.compass.model.environmentdata.OrientationEnvironmentData;
import com.hihonor.compass.model.environmentdata.RotationVectorEnvironmentData;

/**
 * Handles sensor events for one of two owners, chosen by sensorType: 0 means the owner is an
 * OrientationSensor, and any other value means a RotationVectorSensor. Each event's values are
 * copied into the owner's arrays. Float and rounded integer angles go to
 * OrientationEnvironmentData, and the rotation path also sends the raw vector to
 * RotationVectorEnvironmentData. Each branch casts owner to its class, so a sensorType that does
 * not match the owner fails the cast on the first event.
 */
final class OrientationSensorEventListener implements SensorEventListener {
    public final int sensorType;
    final EnvironmentListener owner;

    public OrientationSensorEventListener(EnvironmentListener owner, int sensorType) {
        this.sensorType = sensorType;
        this.owner = owner;
    }

    /**
     * Accuracy callbacks are ignored; the rotation path reads the accuracy from each event
     * instead.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        switch (sensorType) {
            case 0:
                // Azimuth, pitch and roll in degrees. Events of other types are ignored.
                if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                    ((OrientationSensor) owner).orientationValues[0] = sensorEvent.values[0];
                    ((OrientationSensor) owner).orientationValues[1] = sensorEvent.values[1];
                    ((OrientationSensor) owner).orientationValues[2] = sensorEvent.values[2];
                    ((OrientationSensor) owner).rawOrientationValues[0] = ((OrientationSensor) owner).orientationValues[0];
                    ((OrientationSensor) owner).rawOrientationValues[1] = ((OrientationSensor) owner).orientationValues[2];
                    ((OrientationSensor) owner).rawOrientationValues[2] = ((OrientationSensor) owner).orientationValues[1];
                    // rawOrientationValues swaps indices 1 and 2: slot 1 holds roll, taken from
                    // values[2], and slot 2 holds pitch. Roll is mapped onto 0 to 360: a negative
                    // roll becomes its absolute value and any other becomes 360 minus it, so -30
                    // gives 30, 30 gives 330 and 0 gives 360. Pitch becomes 180 minus pitch, so
                    // -90 gives 270.
                    if (((OrientationSensor) owner).rawOrientationValues[1] < 0.0f) {
                        ((OrientationSensor) owner).rawOrientationValues[1] = -((OrientationSensor) owner).rawOrientationValues[1];
                    } else {
                        ((OrientationSensor) owner).rawOrientationValues[1] = 360.0f - ((OrientationSensor) owner).rawOrientationValues[1];
                    }
                    ((OrientationSensor) owner).rawOrientationValues[2] = 180.0f - ((OrientationSensor) owner).rawOrientationValues[2];
                    ((OrientationSensor) owner).orientationCache[0] = Math.round(((OrientationSensor) owner).rawOrientationValues[0]);
                    ((OrientationSensor) owner).orientationCache[1] = Math.round(((OrientationSensor) owner).rawOrientationValues[1]);
                    ((OrientationSensor) owner).orientationCache[2] = Math.round(((OrientationSensor) owner).rawOrientationValues[2]);
                    // The unrounded floats go to setOrientationFloat and the Math.round results to
                    // setOrientation; for example 123.5 becomes 124.
                    OrientationEnvironmentData orientationData = OrientationSensor.getOrientationData((OrientationSensor) owner);
                    if (orientationData != null) {
                        orientationData.setOrientationFloat(((OrientationSensor) owner).rawOrientationValues);
                        orientationData.setOrientation(((OrientationSensor) owner).orientationCache);
                    }
                    return;
                }
                return;
            default:
                // Four components and the event accuracy are read.
                if (sensorEvent.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                    ((RotationVectorSensor) owner).rotationVector[0] = sensorEvent.values[0];
                    ((RotationVectorSensor) owner).rotationVector[1] = sensorEvent.values[1];
                    ((RotationVectorSensor) owner).rotationVector[2] = sensorEvent.values[2];
                    ((RotationVectorSensor) owner).rotationVector[3] = sensorEvent.values[3];
                    ((RotationVectorSensor) owner).accuracy = sensorEvent.accuracy;
                    // The Euler angles are computed only when orientation data exists. The vector
                    // and accuracy are stored on the owner, and sent on below, either way.
                    OrientationEnvironmentData orientationData = RotationVectorSensor.getOrientationData((RotationVectorSensor) owner);
                    if (orientationData != null) {
                        float[] eulerAngles = OrientationMath.rotationVectorToEuler(((RotationVectorSensor) owner).rotationVector, RotationVectorSensor.isPortraitRotation((RotationVectorSensor) owner));
                        RotationVectorSensor rotationSensor = (RotationVectorSensor) owner;
                        RotationVectorSensor.isPortraitRotation(rotationSensor);
                        // A new array is built for each event rather than filled in place, so an
                        // array taken from an earlier event keeps its old values.
                        rotationSensor.orientationBuffer = new int[]{OrientationMath.roundToNearestInt(eulerAngles[0]),
                                OrientationMath.roundToNearestInt(eulerAngles[1]), OrientationMath.roundToNearestInt(eulerAngles[2])};
                        orientationData.setOrientationFloat(eulerAngles);
                        orientationData.setOrientation(((RotationVectorSensor) owner).orientationBuffer);
                    }
                    RotationVectorEnvironmentData rotationVectorData = RotationVectorSensor.getRotationVectorData((RotationVectorSensor) owner);
                    if (rotationVectorData != null) {
                        // The event's own accuracy is passed along with the four vector
                        // components.
                        rotationVectorData.setRotationVector(((RotationVectorSensor) owner).rotationVector, ((RotationVectorSensor) owner).accuracy);
                    }
                }
                return;
        }
    }
}
