/*
 * Polls on message 1 until the model's orientation accuracy data reports that accuracy has been
 * obtained, then calls MainFeatureLayer.checkFirstRunDialog for the layer. Until then it reposts
 * message 1 every 200 ms.
 */
package app.compassview;

import android.os.Handler;
import android.os.Message;
import app.compass.CompassLog;
import com.hihonor.compass.model.environmentdata.OrientationAccuracyEnvironmentData;

final class AccuracyHandler extends Handler {
    final MainFeatureLayer layer;

    AccuracyHandler(MainFeatureLayer view) {
        layer = view;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 1:
                boolean finish = false;
                OrientationAccuracyEnvironmentData accuracyEnvironmentData = (
                        OrientationAccuracyEnvironmentData)
                        layer.getModelManager().
                        getEnvironmentData(OrientationAccuracyEnvironmentData.class);

                // A missing data entry counts as not finished, so polling continues instead of
                // stopping.
                if (accuracyEnvironmentData != null) {
                    finish = accuracyEnvironmentData.hasGotAccuracy();
                }

                if (finish) {
                    MainFeatureLayer.checkFirstRunDialog(layer);
                } else {
                    // Reposted through the layer's handler field, and each round adds 200 ms. For
                    // example, the fifth check runs about 800 ms after the first.
                    layer.handler.sendEmptyMessageDelayed(1, 200L);
                }

                break;

            default:
                CompassLog.logDebug("f", "Unhandled message: " + message.what);
                break;
        }
    }
}
