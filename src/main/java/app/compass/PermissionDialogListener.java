/*
 * Permission dialog button listener. Type 0 opens the permission settings for the stored activity
 * through PermissionDialogs. Any other type calls PermissionDialogs.putBooleanPref to store true
 * under sensor_permission_is_cancel in sensor_permission_sp_name.
 */
package app.compass;

import android.app.Activity;
import android.content.DialogInterface;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int type;

    public PermissionDialogListener(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                PermissionDialogs.openPermissionSettings(this.activity);
                return;
            default:
                PermissionDialogs.putBooleanPref(this.activity, "sensor_permission_sp_name", "sensor_permission_is_cancel", true);
                return;
        }
    }
}
