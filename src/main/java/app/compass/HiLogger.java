/*
 * Sends log lines through the vendor HiLog authPrintf, filling in one shared label and fixed app
 * identifiers so callers pass only a tag, a constant format and arguments.
 */
package app.compass;

import com.hihonor.android.app.HiLog;
import com.hihonor.android.app.HiLogConstString;
import com.hihonor.android.app.HiLogLabel;

public final class HiLogger {
    public static HiLogLabel LOG_LABEL = new HiLogLabel(0, 218119402, "HnCompass");

    public static void log(String tag, @HiLogConstString String format, Object... args) {
        HiLog.authPrintf(LOG_LABEL, "指南针", "指南针", "com.hihonor.compass", tag, format, args);
    }
}
