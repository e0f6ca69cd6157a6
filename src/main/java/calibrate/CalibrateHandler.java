/*
 * Repeats the accessibility help announcement on the calibration page while calibration is
 * unfinished. Message 1 makes one announcement and schedules itself again six seconds later, up to
 * three times. The count goes back to zero when the limit is reached, when the container is gone
 * or when calibration finishes. Any other message is only logged.
 */
package calibrate;

import android.os.Handler;
import android.os.Message;

import app.compass.CompassLog;

import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.OrientationCalibrateFinishEnvironmentData;


final class CalibrateHandler extends Handler {
    /**
     * Announcements made in the current chain; the page also zeroes it on pause.
     */
    int announceCount = 0;
    final CalibratePage page;

    CalibrateHandler(CalibratePage page) {
        this.page = page;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        if (msg.what != 1) {
            CompassLog.logDebug("CalibratePage", "Unhandled message: " + msg.what);
            return;
        }
        // With the page's first message at 3 s, announcements fall at about 3 s, 9 s and 15 s; the
        // fourth message, at about 21 s, finds the count at 3 and only resets it.
        if (this.announceCount < 3 && this.page.container != null) {
            boolean isCalibrateUnfinished = true;
            OrientationCalibrateFinishEnvironmentData data = (OrientationCalibrateFinishEnvironmentData) this.page.getModelManager().getEnvironmentData(OrientationCalibrateFinishEnvironmentData.class);
            // Missing finish data counts as unfinished, so the announcements go on.
            if (data != null) {
                isCalibrateUnfinished = !data.getCalibrateFinish();
            }
            if (isCalibrateUnfinished) {
                CalibratePage calibratePage = this.page;
                calibratePage.container.announceForAccessibility(calibratePage.context.getString(R.string.calibrate_help_announce));
                CompassLog.logInfo("CalibratePage", "handleMessage: Calibrate Help Announcement done");
                calibratePage.handler.sendEmptyMessageDelayed(1, 6000);
                this.announceCount++;
                return;
            }
        }
        this.announceCount = 0;
    }
}
