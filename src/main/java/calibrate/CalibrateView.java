/*
 * A calibration view whose completion is decided by a CalibrationPoller posted on a Handler once a
 * second. setOrientationAccuracy stores the latest accuracy, and the poller reads it with the tick
 * count to set finished. startPolling resets this state and schedules the first poll, and
 * stopPolling cancels any pending one.
 */
package calibrate;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;

import app.compass.CompassLog;

import com.hihonor.compass.R;

public final class CalibrateView extends BaseCalibrateView {
    Runnable pollTask;
    Handler handler;
    boolean finished;
    int accuracy;
    int ticks;
    
    public CalibrateView(final Activity context) {
        super(context);
        this.pollTask = new CalibrationPoller(this);
        this.handler = new Handler();
        this.finished = false;
        this.accuracy = 0;
        this.ticks = 0;

        context.getSystemService(LayoutInflater.class).inflate(R.layout.calibrate_view, this);
    }

    @Override
    public final boolean isActive() {
        return this.finished;
    }

    public final void stopPolling() {
        this.handler.removeCallbacks(this.pollTask);
        this.finished = false;
    }

    public final void startPolling() {
        this.finished = false;
        this.accuracy = 0;
        this.ticks = 0;
        // Accuracy and ticks are zeroed before scheduling, so readings from an earlier run never
        // count toward the five-tick rule in the poller. The first check comes 1000 ms later.
        this.handler.postDelayed(this.pollTask, 1000L);
    }

    /**
     * The poller finishes at once on 3, and accepts 2 or more only from the fifth tick on.
     */
    public final void setOrientationAccuracy(final int n) {
        CompassLog.logDebug(BaseCalibrateView.logTag, "setOrientationAccuracy: accuracy = " + n);
        this.accuracy = n;
    }
}
