/*
 * Clears the keep-screen-on window flag when the delayed KEEP_TIME message from KeepScreenRunnable
 * arrives, so the screen may sleep again once orientation has stayed still for that delay.
 */
package app.compass.sensor;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import app.compass.CompassLog;

final class KeepScreenHandler extends Handler {
    final KeepScreenOnController owner;

    KeepScreenHandler(KeepScreenOnController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case KeepScreenOnController.KEEP_TIME:
                ((Activity) owner.context).getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Drops any other KEEP_TIME still queued, so one clear ends the cycle until the
                // next post.
                owner.handler.removeMessages(KeepScreenOnController.KEEP_TIME);
                break;
            default:
                CompassLog.logDebug("u",
                        "Unhandled message: " + msg.what);
        }
    }
}
