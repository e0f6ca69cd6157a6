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
 * Listens to the magnetometer and decides when accuracy should be recorded. lastRecordTime is
 * carried across pauses through LastRunCompassEnvironmentData.
 */
public final class CompassSensorController extends EnvironmentListener {
    private OrientationAccuracyEnvironmentData orientationAccuracyData;
    private CalibrateEnvironmentData calibrateData;
    int lastAccuracy;
    int previousAccuracy;
    int accuracyCount;
    int accuracyBaseline;
    private boolean sampleRecorded;
    private long lastRecordTime;
    private SensorEventListener sensorListener;
    private SensorManager sensorManager;

    public CompassSensorController(Context context) {
        super(context);
        this.lastAccuracy = -1;
        this.previousAccuracy = -1;
        this.accuracyCount = -1;
        this.accuracyBaseline = -1;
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
        // previousAccuracy and accuracyBaseline are not reset here.
        this.sensorManager.unregisterListener(this.sensorListener);
        this.lastAccuracy = -1;
        this.accuracyCount = -1;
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
        // Type 2 is TYPE_MAGNETIC_FIELD. A 50000 µs delay is about 20 Hz. Without the sensor no
        // listener is registered.
        Sensor defaultSensor = this.sensorManager.getDefaultSensor(2);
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
     * i is a SensorManager accuracy level, 0 to 3. The base result is true for levels up to 1 on
     * NTN models and up to 2 elsewhere.
     */
    public final boolean shouldRecordAccuracy(int i) {
        AbstractModelManager modelManager = getModelManager();
        boolean z = false;
        if (modelManager == null) {
            return false;
        }
        LastRunCompassEnvironmentData lastRunCompassEnvironmentData = (LastRunCompassEnvironmentData) modelManager.getEnvironmentData(LastRunCompassEnvironmentData.class);
        if (lastRunCompassEnvironmentData != null) {
            // Only the part before the first hyphen is compared. A model name without a hyphen is
            // compared whole.
            String model = Build.MODEL;
            int i2 = 2;
            int i3;
            // NTN models use lower accuracy thresholds than other devices
            if (model != null && "NTN".equals(model.split("-")[0])) {
                if (i == 0 || i == 1) {
                    z = true;
                }
                i3 = 1;
            } else {
                if (i == 0 || i == 1 || i == 2) {
                    z = true;
                }
                i2 = 3;
                i3 = 2;
            }
            // Only on the first call: if the gap between entry and exit times exceeds an hour and
            // i is below i2, return true. Example: enter 7,200,000 ms, exit 3,000,000 ms gives
            // 4200 s. Integer division means 3600.9 s does not count.
            if ((lastRunCompassEnvironmentData.getEnterCompass() - lastRunCompassEnvironmentData.getExitCompass()) / 1000L > 3600L && i < i2 && !this.sampleRecorded) {
                return true;
            }
            // sampleRecorded is never reset in this class, so the check above runs at most once
            // per instance.
            this.sampleRecorded = true;
            // Any level above i3 counts as good and refreshes lastRecordTime.
            if (i > i3) {
                this.lastRecordTime = System.currentTimeMillis();
            }
            // true when the last good reading is over an hour old. If lastRecordTime was never
            // loaded it stays 1 ms, so this is true.
            if ((System.currentTimeMillis() - this.lastRecordTime) / 1000L > 3600L) {
                return true;
            }
        }
        return z;
    }
}
