/*
 * Registers the legacy orientation sensor only on devices without a rotation vector sensor, and
 * hands its events to an OrientationSensorEventListener built with this object. The three-element
 * arrays hold one value per axis. getOrientationData looks up the shared
 * OrientationEnvironmentData from the model manager on first use and keeps it. Registration
 * happens in onResume and is undone in onPause.
 */
package app.compass.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.compass.CompassLog;
import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.OrientationEnvironmentData;

public final class OrientationSensor extends EnvironmentListener {

    private SensorManager sensorManager;

    /**
     * 方向结果数组
     **/
    float[] orientationValues = new float[3];

    /**
     * 指南针方向应用使用的结果数组
     **/
    int[] orientationCache = new int[3];

    /**
     * 原始方向结果
     **/
    float[] rawOrientationValues = new float[3];

    /** 方向结果环境数据 **/
    private OrientationEnvironmentData orientationData;

    private SensorEventListener sensorListener = new OrientationSensorEventListener(this, 0);

    public OrientationSensor(final Context context) {
        super(context);
        sensorManager = this.context.getSystemService(SensorManager.class);
    }

    /**
     * The first call made while a model manager exists caches the result; while the manager is
     * null, null is returned and later calls try again.
     */
    static OrientationEnvironmentData getOrientationData(OrientationSensor orientationSensor) {
        AbstractModelManager manager = orientationSensor.getModelManager();
        boolean flag = orientationSensor.orientationData == null && manager != null;
        if (flag) {
            orientationSensor.orientationData =
                    (OrientationEnvironmentData) manager.getEnvironmentData(OrientationEnvironmentData.class);
        }
        return orientationSensor.orientationData;
    }

    @Override
    public void onPause() {
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public void onResume() {
        // 设备支持旋转矢量传感器时不注册方向传感器
        boolean isSupportRotationVector = false;
        if (context != null) {
            SensorManager manager = context.getSystemService(SensorManager.class);
            isSupportRotationVector = manager != null
                    && manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
        }
        // When a rotation vector sensor exists, RotationVectorSensor registers it instead, so the
        // two classes do not both register.
        if (isSupportRotationVector) {
            return;
        }
        Sensor sensor;
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        if (sensor != null) {
            CompassLog.logInfo("o", "register sensor listener TYPE_ORIENTATION");
            // 50000 is the sampling period in microseconds, which asks for about 20 events per
            // second.
            sensorManager.registerListener(sensorListener, sensor,
                    50000);
        }
    }
}
