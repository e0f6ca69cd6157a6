/*
 * Dialog button listener whose type picks the action. Type 0 starts the system wireless settings
 * screen from the stored context, and does nothing if the context is null. Any other type passes
 * the context to PermissionDialogs.openAppSettings as an Activity.
 */
package app.compass;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public final class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final int type;

    public SettingsDialogListener(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                if (this.context != null) {
                    // A successful start returns before logging. Only a missing handler replaces
                    // this generic text, so any other exception is logged with it.
                    String message = "startSetNetwork, Unpredictable exception";
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.WIRELESS_SETTINGS");
                        intent.putExtra("use_magic_ui", true);
                        this.context.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        message = "can not find ACTION_WIRELESS_SETTINGS";
                    } catch (Exception e) {
                    }
                    CompassLog.logError("j", message);
                    return;
                }
                return;
            default:
                // The cast throws ClassCastException if the listener was built with a context that
                // is not an Activity.
                PermissionDialogs.openAppSettings((Activity) this.context);
                return;
        }
    }
}
