package app.mainfeature;

import android.view.View;

import com.hihonor.compass.CompassApp;
import com.hihonor.compass.model.environmentdata.RealAndNormalActionEnvironmentData;

import layer.PageHost;

/**
 * One listener class serves two actions, chosen by kind. The owner must be a PageHost for kind
 * 0 and a CompassInfoPage for any other kind, or the cast throws.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ActionClickListener(int type, Object obj) {
        kind = type;
        owner = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                RealAndNormalActionEnvironmentData data =
                        ((RealAndNormalActionEnvironmentData) ((PageHost) owner).getModelManager().getEnvironmentData(RealAndNormalActionEnvironmentData.class));
                if (data != null) {
                    // Marks the app initialized, and LevelPage and LocationInfoToolbarPage read
                    // that flag to hide their prompts. This happens only when the data is present.
                    data.setRealAndNormalAction(2);
                    CompassApp.getInstance().markInitialized();
                }

                return;
            }
            default:
                CompassInfoPage.checkPermissionsAndRequest((CompassInfoPage) owner);
                return;
        }
    }
}
