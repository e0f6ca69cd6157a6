/*
 * Registers the rotation vector sensor and passes its events to an OrientationSensorEventListener
 * built with this object and 1, where OrientationSensor passes 0. The static helpers expose the
 * shared model. The two getters look up the rotation vector and orientation environment data and
 * cache them. isPortraitRotation combines the real posture state with the displayed direction. The
 * listener is registered in onResume and removed in onPause.
 */
package app.compass.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.compass.CompassLog;
import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.AccelerometerEnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationEnvironmentData;
import com.hihonor.compass.model.environmentdata.RealAndNormalActionEnvironmentData;
import com.hihonor.compass.model.environmentdata.RotationVectorEnvironmentData;

public final class RotationVectorSensor extends EnvironmentListener {

    private SensorManager sensorManager;

    /** 转角 **/
    private RotationVectorEnvironmentData rotationVectorData;

    /** 方向结果环境数据 **/
    private OrientationEnvironmentData orientationData;

    /** 方向数据 **/
    float[] rotationVector = new float[4];

    /**
     * Has no initializer, so it starts as null.
     */
    int[] orientationBuffer;

    int accuracy = 0;

    private SensorEventListener sensorListener = new OrientationSensorEventListener(this, 1);

    /**
     * True only when RealAndNormalActionEnvironmentData reports 1 and the displayed direction is
     * 90 or 270. A missing manager or a missing data object gives false; for example, a report of
     * 1 with direction 0 also gives false.
     */
    static boolean isPortraitRotation(RotationVectorSensor rotationVectorSensor) {
        boolean res = false;
        AbstractModelManager modelManager = rotationVectorSensor.getModelManager();
        if (modelManager != null) {
            // 实时的横竖屏状态
            RealAndNormalActionEnvironmentData realObj = (RealAndNormalActionEnvironmentData) modelManager.getEnvironmentData(
                    RealAndNormalActionEnvironmentData.class);
            // 显示的横竖屏状态
            AccelerometerEnvironmentData acceleObj = (AccelerometerEnvironmentData) modelManager.getEnvironmentData(
                    AccelerometerEnvironmentData.class);
            if (realObj != null && acceleObj != null) {
                res = realObj.getRealAndNormalAction() == 1
                        && (acceleObj.getDirection() == 90
                                || acceleObj.getDirection() == 270);
            }
        }
        return res;
    }

    /**
     * Looked up once a model manager exists, then kept for later calls; while the manager is null,
     * each call returns the cached value, which may be null.
     */
    static RotationVectorEnvironmentData getRotationVectorData(RotationVectorSensor rotationVectorSensor) {
        AbstractModelManager manager = rotationVectorSensor.getModelManager();
        if (rotationVectorSensor.rotationVectorData == null && manager != null) {
            rotationVectorSensor.rotationVectorData =
                    (RotationVectorEnvironmentData) manager.getEnvironmentData(
                            RotationVectorEnvironmentData.class);
        }
        return rotationVectorSensor.rotationVectorData;
    }

    static OrientationEnvironmentData getOrientationData(RotationVectorSensor rotationVectorSensor) {
        AbstractModelManager manager = rotationVectorSensor.getModelManager();
        boolean needFetchOrientation = rotationVectorSensor.orientationData == null && manager != null;
        if (needFetchOrientation) {
            rotationVectorSensor.orientationData =
                    (OrientationEnvironmentData) manager.getEnvironmentData(
                            OrientationEnvironmentData.class);
        }
        return rotationVectorSensor.orientationData;
    }

    public RotationVectorSensor(Context context) {
        super(context);
        sensorManager = this.context.getSystemService(SensorManager.class);
    }

    @Override
    public void onPause() {
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    public void onResume() {
        // There is no fallback sensor here, so devices lacking a rotation vector sensor get
        // nothing from this class.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            CompassLog.logInfo("r", "register sensor listener TYPE_ROTATION_VECTOR");
            sensorManager.registerListener(sensorListener, sensor,
                    50000);
        }
    }
}
