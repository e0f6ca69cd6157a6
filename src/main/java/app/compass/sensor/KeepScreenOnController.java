/*
 * Keeps the activity screen awake while the device is being turned. Each orientation update is
 * compared with the previous one, and a large change posts KeepScreenRunnable to the UI thread.
 * That runnable sets the window flag and schedules KEEP_TIME on the shared handler, and
 * KeepScreenHandler clears the flag when the message fires. onResume starts one such cycle
 * whatever the orientation.
 */
package app.compass.sensor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationEnvironmentData;

/**
 * 监听方向变化，方向变化较大时保持屏幕常亮
 */
public final class KeepScreenOnController extends EnvironmentListener {

    static final int KEEP_TIME = 1;

    /** 角度变化大小变量 **/
    private static final int ANGLE_GRADIENT = 30;

    private int[] lastOrientation = new int[3];

    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that builds the
     * controller; the set and the clear of the flag both go through this one instance.
     */
    final Handler handler = new KeepScreenHandler(this);

    public KeepScreenOnController(final Context context) {
        super(context);
    }

    @Override
    public void onPause() {
        // 不需要实现
    }

    @Override
    public void onResume() {
        postKeepScreenOn();
    }

    /** 不断的给系统设置信息屏幕常亮。 **/
    public void postKeepScreenOn() {
        // The runnable and the handler cast context to Activity, so other contexts return here.
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (MainActivity) activityRef.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new KeepScreenRunnable(this));
    }

    @Override
    public void onEnvironmentDataChanged(final EnvironmentData data,
            final boolean isPersistent) {
        if (data == null) {
            return;
        }
        if (data instanceof OrientationEnvironmentData) {
            OrientationEnvironmentData environmentData =
                    (OrientationEnvironmentData) data;
            int[] orientation = environmentData.getOrientation();
            boolean keepOn = false;
            for (int i = 0; i < lastOrientation.length; i++) {
                // Each axis is reduced modulo 360 and compared with the stored value; for example,
                // a stored 10 and a new 45 differ by 35, which is above ANGLE_GRADIENT, so the
                // screen is kept on.
                if (Math.abs(lastOrientation[i] - (orientation[i] % 360)) > ANGLE_GRADIENT) {
                    keepOn = true;
                }
                // Stored for every axis, changed or not, so the next comparison is always against
                // the latest reading.
                lastOrientation[i] = orientation[i] % 360;
            }
            if (keepOn) {
                postKeepScreenOn();
            }
        }
    }
}
