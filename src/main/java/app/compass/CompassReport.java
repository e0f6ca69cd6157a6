/*
 * Reports app events through HiViewEx. Each public method first writes its payload through
 * CompassLog.logVerbose. It then passes an event code to reportEvent for a plain event, or to
 * reportJson for an event that carries a one-key JSON object built from its string argument. Both
 * send paths add 990060000 to the code and attach app info. Both do nothing and return false when
 * DeviceUtils.isOsVersionAtLeastO() is false, and the callers here ignore that result.
 */
package app.compass;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;

import java.util.Locale;

public final class CompassReport {

    /**
     * Used for codes 1, 2, 4, 9 and 10, whose payload is a single-key JSON string.
     */
    private static boolean reportJson(int eventCode, Context context, String jsonMessage) {
        if (!DeviceUtils.isOsVersionAtLeastO()) {
            return false;
        }
        // Example: reportCompassMode passes code 1, so the reported id is 990060001.
        int eventCodeOffset = eventCode + 990060000;
        HiViewEx.report(HiViewEx.byJson( eventCodeOffset, jsonMessage).putAppInfo(context));
        return true;
    }

    /**
     * Used for the events with no payload, codes 3, 5, 6 and 7.
     */
    private static boolean reportEvent(Context context, int eventCode) {
        if (!DeviceUtils.isOsVersionAtLeastO()) {
            return false;
        }
        HiViewEx.report(new HiEventEx(eventCode + 990060000).putAppInfo(context));
        return true;
    }

    public static void reportAutoCalibrateAltitude(Context context) {
        String str = "reportComIsOpenAutoCalibrateAltitute-->" + "Open AutoCalibrate Altitute";
        CompassLog.logVerbose(str);
        reportEvent(context, 7);
    }

    public static void reportCompassMode(Context context, String invokedType) {
        String s = "reportComMode-->" + invokedType;
        CompassLog.logVerbose(s);
        String format;
        if (DeviceUtils.isOsVersionAtLeastO()) {
            // Example: invokedType "x" gives {"COMPASS_MODE":"x"}. The value is inserted as it is,
            // and a null becomes the text "null".
            format = String.format( Locale.ENGLISH, "{\"COMPASS_MODE\":\"%s\"}", invokedType);
        } else {
            format = String.format( Locale.ENGLISH, "{COMPASS_MODE:%s}", invokedType);
        }
        reportJson(1, context, format);
    }

    public static void reportNormalLevelRecordDegree(Context context) {
        String s = "reportComNormalLevelRecordDegree-->" + "Normal Level Record Degree";
        CompassLog.logVerbose(s);
        reportEvent(context, 5);
    }


    public static void reportCompassPose(Context context, String degreeAndAccuracy) {
        // TextUtils.isEmpty covers both null and "", so an empty pose is only logged and no event
        // is sent.
        if (TextUtils.isEmpty(degreeAndAccuracy)) {
            String s = "reportComPose-->" + "msg empty";
            CompassLog.logVerbose(s);
            return;
        }
        String s = "reportComPose-->" + degreeAndAccuracy;
        CompassLog.logVerbose(s);
        String format;
        if (DeviceUtils.isOsVersionAtLeastO()) {
            format = String.format( Locale.ENGLISH, "{\"COMPASS_POSE\":\"%s\"}", degreeAndAccuracy);
        } else {
            format = String.format( Locale.ENGLISH, "{COMPASS_POSE:%s}", degreeAndAccuracy);
        }
        reportJson(2, context, format);
    }

    public static void reportRealLevelRecordDegree(Context context) {
        String s = "reportComRealLevelRecordDegree-->" + "Real Level Record Degree";
        CompassLog.logVerbose(s);
        reportEvent(context, 6);
    }

    public static void reportCompassRecordDegree(Context context) {
        String s = "reportComRecordDegree-->" + "Compass Record Degree";
        CompassLog.logVerbose(s);
        reportEvent(context, 3);
    }

    public static void reportRecordLeaveCalibratePage(Context context, String msg) {
        // Same empty-or-null guard as reportCompassPose: in the empty case nothing is sent.
        if (TextUtils.isEmpty(msg)) {
            String s = "reportComRecordLeaveCalibratePage->" + "msg empty";
            CompassLog.logVerbose(s);
            return;
        }
        String s =  "reportComRecordLeaveCalibratePage->" + msg;
        CompassLog.logVerbose(s);
        String format;
        if (DeviceUtils.isOsVersionAtLeastO()) {
            format = String.format( Locale.ENGLISH, "{\"RECORDER_DEGREE\":\"%s\"}", msg);
        } else {
            format = String.format( Locale.ENGLISH, "{Recorder_degree:%s}", msg);
        }
        reportJson(9, context, format);
    }

    public static void reportRecordLeaveCalibratePageTime(Context context, String timeMillis) {
        // Unlike the two guarded reporters, this one sends even for an empty or null timeMillis,
        // giving {"RECORDER_TIME":""} or {"RECORDER_TIME":"null"}.
        String s = "reportComRecordLeaveCalibratePageTime->" + timeMillis;
        CompassLog.logVerbose(s);
        String format;
        if (DeviceUtils.isOsVersionAtLeastO()) {
            format = String.format( Locale.ENGLISH, "{\"RECORDER_TIME\":\"%s\"}", timeMillis);
        } else {
            format = String.format( Locale.ENGLISH, "{Recorder_time:%s}", timeMillis);
        }
        reportJson(10, context, format);
    }

    public static void reportLevelMode(Context context, String mode) {
        String s = "reportLevelMode-->" + mode;
        CompassLog.logVerbose(s);
        String format;
        if (DeviceUtils.isOsVersionAtLeastO()) {
            format = String.format( Locale.ENGLISH, "{\"LEVEL_MODE\":\"%s\"}", mode);
        } else {
            format = String.format( Locale.ENGLISH, "{LEVEL_MODE:%s}", mode);
        }
        reportJson(4, context, format);
    }
}
