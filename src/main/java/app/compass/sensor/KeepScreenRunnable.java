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
        // Queued with no delay. The handler clears the flag again as soon as it processes
        // KEEP_TIME.
        owner.handler.sendEmptyMessage(KeepScreenOnController.KEEP_TIME);
    }
}
