/*
 * Wraps android.util.Log so every message is written under the single tag "HwCompass", with the
 * caller's tag and a level letter put in front of the text. A static initializer runs once, at
 * class load. It reads three optional boolean fields from Log by reflection and sets two switches:
 * one gates debug and verbose output, the other gates info output. Warn and error output is always
 * written.
 */
package app.compass;

import android.util.Log;

import java.lang.reflect.Field;

public final class CompassLog {
    /**
     * Gates logVerbose, and gates logDebug together with a per-tag isLoggable check; it stays
     * false unless the reflected fields turn it on.
     */
    private static boolean hwLogEnabled;
    private static boolean infoLogEnabled;

    static {
        boolean infoEnabled = true;
        hwLogEnabled = false;
        infoLogEnabled = true;
        String logError = "e:getLogField--NoSuchFieldException";
        try {
            Field hwLogField = Log.class.getField("HWLog");
            Field moduleLogField = Log.class.getField("HWModuleLog");
            Field infoField = Log.class.getField("HWINFO");
            // getBoolean(null) reads static fields. If any of the three fields is absent,
            // NoSuchFieldException jumps to its catch and the defaults set above stay: debug off,
            // info on.
            hwLogEnabled = hwLogField.getBoolean(null);
            infoLogEnabled = infoField.getBoolean(null);
            boolean moduleLogEnabled = moduleLogField.getBoolean(null);
            hwLogEnabled = hwLogEnabled || (moduleLogEnabled && Log.isLoggable("Log", Log.DEBUG));
            // Info stays on when HWINFO is true, or when HWModuleLog is true and the "Log" tag is
            // loggable at INFO; in every other case it is turned off.
            if (!infoLogEnabled && (!moduleLogEnabled || !Log.isLoggable("Log", Log.INFO))) {
                infoEnabled = false;
            }
            infoLogEnabled = infoEnabled;
            String logInfo = "HwDebug:" + hwLogEnabled + " " + "HwModuleDebug:" + moduleLogEnabled;
            logInfo("Log", logInfo);
        } catch (IllegalArgumentException unused) {
            logError = "e:getLogField--IllegalArgumentException";
            logError("Log", logError);
        } catch (IllegalAccessException unused) {
            logError = "e:getLogField--IllegalAccessException";
            logError("Log", logError);
        } catch (NoSuchFieldException unused) {
            logError("Log", logError);
        }
    }

    public static void logDebug(String tag, String msg) {
        boolean isLoggable = Log.isLoggable(tag, Log.DEBUG);
        String s;
        if (hwLogEnabled || isLoggable) {
            // For tag "m" and msg "x", the logged text is "m d:x".
            s = tag + " " + "d:" + msg;
            Log.d("HwCompass", s);
        }
    }

    public static void logError(String tag, String msg) {
        String s = tag + " " + "e:" + msg;
        Log.e("HwCompass", s);
    }

    public static void logInfo(String tag, String msg) {
        if (infoLogEnabled) {
            String s = tag + " " + "i:" + msg;
            Log.i("HwCompass", s);
        }
    }

    public static void logVerbose(String msg) {
        if (hwLogEnabled) {
            String s = "HwCOMPASSBigDataReport" + " " + "v:" + msg;
            Log.v("HwCompass", s);
        }
    }

    public static void logWarn(String tag, String msg) {
        String s = tag + " " + "w: " + msg;
        Log.w("HwCompass", s);
    }
}
