package calibrate;

import android.app.Activity;

import gps.CompletionListener;
import task.CompassTask;

/**
 * Moves the finish work from the render thread to the activity's UI thread.
 */
public final class CalibrateFinishListener implements CompletionListener {
    public final CalibratePage owner;
    public final Activity activity;
    /**
     * Calibration completion monitor
     *
     * @param calibratePage CalibratePage instance
     * @param act           activity to run the completion on
     */
    public CalibrateFinishListener(CalibratePage calibratePage, Activity act) {
        this.owner = calibratePage;
        this.activity = act;
    }

    /**
     * Calibration completion callback method
     */
    @Override
    public void onComplete() {
        // runOnUiThread runs the task immediately when already on the UI thread, otherwise posts
        // it.
        activity.runOnUiThread(new CompassTask(1, owner));
    }
}
