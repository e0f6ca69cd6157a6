package app.compass.sensor;

import android.app.Activity;
import android.view.WindowManager;

final class KeepScreenRunnable implements Runnable {
    final KeepScreenOnController owner;

    KeepScreenRunnable(KeepScreenOnController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((Activity) owner.context).getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Each post restarts the minute after which the handler clears the flag again.
        owner.handler.removeMessages(KeepScreenOnController.KEEP_TIME);
        owner.handler.sendEmptyMessageDelayed(KeepScreenOnController.KEEP_TIME, 60000L);
    }
}
