/*
 * Static logging wrappers over android.util.Log: both log overloads write at info level, warn at
 * warning level, and error at error level with the throwable attached.
 */
package logging;

import android.util.Log;

/**
 * The UI kit's log, written through android.util.Log under each widget's tag.
 */
public final class SwitchLogger {
    private SwitchLogger() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg, Throwable throwable) {
        Log.i(tag, msg, throwable);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
