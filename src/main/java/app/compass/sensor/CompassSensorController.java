package app.compass.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import app.compass.CompassLog;

import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.CalibrateEnvironmentData;
import com.hihonor.compass.model.environmentdata.LastRunCompassEnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationAccuracyEnvironmentData;

/**
 * Listens to the magnetometer and decides when calibration is needed. lastRecordTime is
 * carried across pauses through LastRunCompassEnvironmentData.
 */
public final class CompassSensorController extends EnvironmentListener {
    private OrientationAccuracyEnvironmentData orientationAccuracyData;
    private CalibrateEnvironmentData calibrateData;
    int lastAccuracy;
    int needCalibrate;
    int sentNeedCalibrate;
    int lastIntensity;
    private boolean sampleRecorded;
    private long lastRecordTime;
    private SensorEventListener sensorListener;
    private SensorManager sensorManager;

    public CompassSensorController(Context context) {
        super(context);
        this.lastAccuracy = -1;
        this.needCalibrate = -1;
        this.sentNeedCalibrate = -1;
        this.lastIntensity = -1;
        this.sampleRecorded = false;
        this.lastRecordTime = 1L;
        this.sensorListener = new SensorEventAdapter(this, 1);
        this.sensorManager = this.context.getSystemService(SensorManager.class);
    }

    /**
     * Lookups are cached once they are non-null and stay null while no model manager exists.
     */
    static CalibrateEnvironmentData getCalibrateData(CompassSensorController controller) {
        AbstractModelManager modelManager = controller.getModelManager();
        if (controller.calibrateData == null && modelManager != null) {
            controller.calibrateData = (CalibrateEnvironmentData) modelManager.getEnvironmentData(CalibrateEnvironmentData.class);
        }
        return controller.calibrateData;
    }

    static OrientationAccuracyEnvironmentData getOrientationAccuracyData(CompassSensorController controller) {
        AbstractModelManager modelManager = controller.getModelManager();
        if (controller.orientationAccuracyData == null && modelManager != null) {
            controller.orientationAccuracyData = (OrientationAccuracyEnvironmentData) modelManager.getEnvironmentData(OrientationAccuracyEnvironmentData.class);
        }
        return controller.orientationAccuracyData;
    }

    @Override
    public final void onPause() {
        // needCalibrate and lastIntensity are not reset here.
        this.sensorManager.unregisterListener(this.sensorListener);
        this.lastAccuracy = -1;
        this.sentNeedCalibrate = -1;
        AbstractModelManager modelManager = getModelManager();
        if (modelManager != null) {
            LastRunCompassEnvironmentData lastRunCompassEnvironmentData = (LastRunCompassEnvironmentData) modelManager.getEnvironmentData(LastRunCompassEnvironmentData.class);
            if (lastRunCompassEnvironmentData != null) {
                // The saved value is reset to 1 only after it has been stored.
                lastRunCompassEnvironmentData.setLastRecordAccuracy(this.lastRecordTime);
                this.lastRecordTime = 1L;
            }
        }
    }

    @Override
    public final void onResume() {
        // A 50000 µs delay is about 20 Hz. Without the sensor no listener is registered.
        Sensor defaultSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (defaultSensor != null) {
            CompassLog.logInfo("m", "register sensor listener TYPE_MAGNETIC_FIELD");
            this.sensorManager.registerListener(this.sensorListener, defaultSensor, 50000);
        }
        AbstractModelManager modelManager = getModelManager();
        if (modelManager != null) {
            LastRunCompassEnvironmentData lastRunCompassEnvironmentData = (LastRunCompassEnvironmentData) modelManager.getEnvironmentData(LastRunCompassEnvironmentData.class);
            if (lastRunCompassEnvironmentData != null) {
                this.lastRecordTime = lastRunCompassEnvironmentData.getLastRecordAccuracy();
            }
        }
    }

    /**
     * accuracy is a SensorManager accuracy level, 0 to 3. The base result is true for levels up to 1 on
     * NTN models and up to 2 elsewhere.
     */
    public final boolean needsCalibration(int accuracy) {
        AbstractModelManager modelManager = getModelManager();
        boolean lowAccuracy = false;
        if (modelManager == null) {
            return false;
        }
        LastRunCompassEnvironmentData lastRunCompassEnvironmentData = (LastRunCompassEnvironmentData) modelManager.getEnvironmentData(LastRunCompassEnvironmentData.class);
        if (lastRunCompassEnvironmentData != null) {
            // Only the part before the first hyphen is compared. A model name without a hyphen is
            // compared whole.
            String model = Build.MODEL;
            int absentAccuracyLimit = 2;
            int goodAccuracyLimit;
            // NTN models use lower accuracy thresholds than other devices
            if (model != null && "NTN".equals(model.split("-")[0])) {
                if (accuracy == 0 || accuracy == 1) {
                    lowAccuracy = true;
                }
                goodAccuracyLimit = 1;
            } else {
                if (accuracy == 0 || accuracy == 1 || accuracy == 2) {
                    lowAccuracy = true;
                }
                absentAccuracyLimit = 3;
                goodAccuracyLimit = 2;
            }
            // Only on the first call: if the gap between entry and exit times exceeds an hour and
            // accuracy is below absentAccuracyLimit, return true. Example: enter 7,200,000 ms, exit 3,000,000 ms gives
            // 4200 s. Integer division means 3600.9 s does not count.
            if ((lastRunCompassEnvironmentData.getEnterCompass() - lastRunCompassEnvironmentData.getExitCompass()) / 1000L > 3600L && accuracy < absentAccuracyLimit && !this.sampleRecorded) {
                return true;
            }
            // sampleRecorded is never reset in this class, so the check above runs at most once
            // per instance.
            this.sampleRecorded = true;
            // Any level above goodAccuracyLimit counts as good and refreshes lastRecordTime.
            if (accuracy > goodAccuracyLimit) {
                this.lastRecordTime = System.currentTimeMillis();
            }
            // true when the last good reading is over an hour old. If lastRecordTime was never
            // loaded it stays 1 ms, so this is true.
            if ((System.currentTimeMillis() - this.lastRecordTime) / 1000L > 3600L) {
                return true;
            }
        }
        return lowAccuracy;
    }
}
