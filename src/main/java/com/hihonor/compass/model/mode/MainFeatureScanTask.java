package com.hihonor.compass.model.mode;

import java.util.TimerTask;

/**
 * Timer task that calls requestWeatherIfDue on its mode each tick, unless the mode is paused.
 */
final class MainFeatureScanTask extends TimerTask {
    final MainFeatureMode mode;

    MainFeatureScanTask(MainFeatureMode mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (!this.mode.isPause) {
            this.mode.requestWeatherIfDue();
        }
    }
}
