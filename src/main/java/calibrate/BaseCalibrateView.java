/*
 * Base layout for calibration screens that reports completion from its own draw pass. Subclasses
 * answer isActive to say whether calibration is done. Each draw that finds it done reports the
 * whole seconds spent since construction and calls the completion listener, which the owner must
 * set before the view first draws as active.
 */
package calibrate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import app.compass.CompassReport;
import gps.CompletionListener;


public abstract class BaseCalibrateView extends RelativeLayout {
    protected static final String logTag = "COMPASS_APP_" + BaseCalibrateView.class.getSimpleName();
    protected CompletionListener listener;
    private long startTime = 0;
    protected Context context;

    public BaseCalibrateView(Activity activity) {
        super(activity);
        this.context = activity;
        this.startTime = System.currentTimeMillis();
        // Layouts skip onDraw by default; clearing this flag is what makes the completion check
        // below run at all.
        setWillNotDraw(false);
    }

    public abstract boolean isActive();

    @Override // android.view.View
    @SuppressLint({"DrawAllocation"})
    public final void onDraw(Canvas canvas) {
        boolean isActive = isActive();
        super.onDraw(canvas);
        if (isActive) {
            // Integer division truncates: a draw 65,400 ms after construction reports "65".
            CompassReport.reportRecordLeaveCalibratePageTime(this.context, "" + ((System.currentTimeMillis() - this.startTime) / 1000));
            this.listener.onComplete();
        }
    }
}
