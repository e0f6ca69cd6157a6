package app.mainfeature;

import java.util.TimerTask;

/**
 * Timer task that refreshes the info page.
 */
final class RefreshTimerTask extends TimerTask {
    final CompassInfoPage infoView;

    RefreshTimerTask(CompassInfoPage view) {
        infoView = view;
    }

    @Override
    public final void run() {
        // Runs on the Timer's own thread, not the main thread.
        infoView.initAfterSetup();
    }
}
