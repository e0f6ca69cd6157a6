/*
 * Answers capability questions from the system: whether one package is present, and whether the
 * device has a magnetic-field sensor or a pressure sensor. The barometer answer also depends on a
 * region flag read from a system property at class load. When that flag is set, it further depends
 * on the package check.
 */
package app.compass;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.hihonor.android.os.SystemPropertiesEx;

public final class DeviceCapability {
    /**
     * Read once when the class loads; true when the hbc.country property equals "tw" ignoring
     * case, and an unset property gives false.
     */
    private static final boolean isTaiwanRegion = "tw".equalsIgnoreCase(SystemPropertiesEx.get("hbc.country", ""));

    public static boolean hasWeatherApp(Context context) {
        PackageManager packageManager;
        if (context == null) {
            return false;
        }
        try {
            packageManager = context.getPackageManager();
            if (packageManager == null) {
                return false;
            }
            // MATCH_UNINSTALLED_PACKAGES also matches a package that was uninstalled but kept its
            // data. Any miss throws NameNotFoundException, which becomes false.
            packageManager.getApplicationInfo("com.hihonor.android.totemweather", PackageManager.MATCH_UNINSTALLED_PACKAGES);
            HiLogger.log("getApplicationInfo", "读取应用软件列表");
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * This sensor reports the
     * ambient magnetic field in the X, Y and Z axis.
     */
    public static boolean hasMagneticSensor(Context context) {

        if (context == null) {
            return false;
        }
        // A null context or a missing SensorManager both count as no sensor.
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        if (sensorManager == null) {
            return false;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (sensor != null) {
            return true;
        }
        return false;
    }

    /**
     * Atmospheric pressure sensor
     */
    public static boolean hasBarometerSensor(Context context) {
        if (context == null) {
            return false;
        }
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        if (sensorManager == null) {
            return false;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        // Cases: no sensor gives false; a sensor with isTaiwanRegion false gives true; a sensor
        // with isTaiwanRegion true returns whatever hasWeatherApp answers.
        if (sensor == null || isTaiwanRegion) {
            return ((sensor != null) && hasWeatherApp(context)) ? true : false;
        }
        return true;
    }
}
