/*
 * Builds a fixed set of twelve environment listeners and maps each listener's simple class name to
 * its slot. init fills the listeners array with one instance per class, each built from the shared
 * context. indexOfName returns the slot that class holds, so a name lookup reaches the right
 * listener only while the two methods keep the same order.
 */
package app.compass.sensor;

import android.content.Context;

public final class ControllerRegistry extends EnvironmentListenerGroup {
    public ControllerRegistry(Context context) {
        super(context);
    }

    /**
     * The match ignores case against each class's simple name, so "dialogcontroller" gives 10. An
     * unknown name falls through to -1, and so does null, because equalsIgnoreCase(null) returns
     * false.
     */
    @Override
    public final int indexOfName(String simpleName) {
        if (LocationController.class.getSimpleName().equalsIgnoreCase(simpleName)) {
            return 0;
        }
        if (OrientationSensor.class.getSimpleName().equalsIgnoreCase(simpleName)) {
            return 1;
        }
        if (CompassSensorController.class.getSimpleName().equalsIgnoreCase(simpleName)) {
            return 2;
        }
        if (RotationVectorSensor.class.getSimpleName().equalsIgnoreCase(simpleName)) {
            return 3;
        }
        if (AccelerometerListener.class.getSimpleName().equalsIgnoreCase(simpleName)) {
            return 4;
        }
        if (CalibrateListener.class.getSimpleName().equalsIgnoreCase(simpleName)) {
            return 5;
        }
        if (PressureSensor.class.getSimpleName().equalsIgnoreCase(simpleName)) {
            return 6;
        }
        if (AltitudeListener.class.getSimpleName().equalsIgnoreCase(simpleName)) {
            return 7;
        }
        if (OrientationStateUpdater.class.getSimpleName().equalsIgnoreCase(simpleName)) {
            return 8;
        }
        if (KeepScreenOnController.class.getSimpleName().equalsIgnoreCase(simpleName)) {
            return 9;
        }
        if (DialogController.class.getSimpleName().equalsIgnoreCase(simpleName)) {
            return 10;
        }
        if (WeatherPressureRequester.class.getSimpleName().equalsIgnoreCase(simpleName)) {
            return 11;
        }
        return -1;
    }

    @Override
    public final void init() {
        // The array length of 12 is one more than the highest index, 11, returned by indexOfName.
        // A new listener needs a new slot here and a matching branch there, at the same index.
        listeners = new EnvironmentListener[12];
        listeners[0] = new LocationController(context);
        listeners[1] = new OrientationSensor(context);
        listeners[2] = new CompassSensorController(context);
        listeners[3] = new RotationVectorSensor(context);
        listeners[4] = new AccelerometerListener(context);
        listeners[5] = new CalibrateListener(context);
        listeners[6] = new PressureSensor(context);
        listeners[7] = new AltitudeListener(context);
        listeners[8] = new OrientationStateUpdater(context);
        listeners[9] = new KeepScreenOnController(context);
        listeners[10] = new DialogController(context);
        listeners[11] = new WeatherPressureRequester(context);
    }
}
