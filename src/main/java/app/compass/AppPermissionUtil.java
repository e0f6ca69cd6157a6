/*
 * Static helpers. Two of them read shared environment data from a model manager to tell whether
 * the camera view is up and whether the device lies on its side. Another posts a toast on the main
 * thread, and the last two build a text paint and measure a line height from a typeface and size.
 * isPortraitRotation builds on isRealViewShown, and measureTextHeight builds on createTextPaint.
 */
package app.compass;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hihonor.compass.R;
import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.AccelerometerEnvironmentData;
import com.hihonor.compass.model.environmentdata.RealAndNormalActionEnvironmentData;

public final class AppPermissionUtil {
    private AppPermissionUtil() {
    }

    /**
     * True while the camera view is shown: the info pages then draw on the camera picture.
     */
    public static boolean isRealViewShown(AbstractModelManager modelManager) {
        // getEnvironmentData returns a general type, so the entry is cast by the class that was
        // asked for. A missing entry gives false below.
        RealAndNormalActionEnvironmentData realData = (RealAndNormalActionEnvironmentData) modelManager
                .getEnvironmentData(RealAndNormalActionEnvironmentData.class);
        return realData != null
                && realData.getRealAndNormalAction() == RealAndNormalActionEnvironmentData.REAL_SHOW_NORMAL_HIDE;
    }

    /**
     * Whether a rotation vector is read as held upright: the camera view with the device on its
     * side (the rule of RotationVectorSensor.isPortraitRotation).
     */
    public static boolean isPortraitRotation(AbstractModelManager modelManager) {
        AccelerometerEnvironmentData accelerometerData = (AccelerometerEnvironmentData) modelManager
                .getEnvironmentData(AccelerometerEnvironmentData.class);
        // Only the directions 90 and 270 count. Direction 0 or 180, or no accelerometer data,
        // gives false even while the camera view is shown.
        return isRealViewShown(modelManager) && accelerometerData != null
                && (accelerometerData.getDirection() == 90 || accelerometerData.getDirection() == 270);
    }

    /**
     * Without the weather app the sea-level pressure cannot be had: says so, on the main thread,
     * since the request may come from the init thread or the scan timer.
     */
    public static void showWeatherAppMissing(Context context) {
        // A Handler on the main looper runs the toast there whichever thread calls. The lambda
        // holds the context until it has run.
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(context, R.string.weather_app_missing, Toast.LENGTH_LONG).show());
    }

    /**
     * Builds a new Paint on every call with only typeface and size set, so a caller may change it
     * freely.
     */
    public static Paint createTextPaint(Typeface typeface, int textSize) {
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        return paint;
    }

    public static int measureTextHeight(Typeface typeface, int textSize) {
        Paint.FontMetrics fontMetrics = createTextPaint(typeface, textSize).getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height, rounded up. For
        // example, ascent -37.1 and descent 9.8 give 46.9, returned as 47.
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }
}
