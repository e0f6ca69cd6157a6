/*
 * appName, module and packageName are dropped. The line is the tag, a colon, then the format
 * filled with args.
 */
package com.hihonor.android.app;

import android.util.Log;

/**
 * Stands for the device ROM's HiLog: without the ROM's privacy-audit log, an audit line is a plain
 * info log under the label's tag.
 */
public final class HiLog {
    private HiLog() {
    }

    public static int authPrintf(HiLogLabel label, String appName, String module, String packageName, String tag,
            String format, Object... args) {
        return Log.i(label.tag, tag + ": " + String.format(format, args));
    }
}
