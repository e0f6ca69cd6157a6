/*
 * Dismiss listener that clears dialog state on a CompassInfoPage according to kind: 0 clears the
 * permission dialog, 1 clears the permission prompt, and any other value resets the permission
 * dialog.
 */
package app.mainfeature;

import android.content.DialogInterface;

/**
 * Routes a dialog dismissal to the handler selected by the kind.
 */
public final class DismissDispatcher implements DialogInterface.OnDismissListener {
    public final CompassInfoPage infoView;

    public final int kind;

    public DismissDispatcher(CompassInfoPage infoView, int type) {
        this.kind = type;
        this.infoView = infoView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Only 0 and 1 are matched exactly, so kind 2 and kind -1 both take the reset path.
        switch (kind) {
            case 0:
                CompassInfoPage.clearPermissionDialog(infoView);
                break;

            case 1:
                CompassInfoPage.clearPermissionPrompt(infoView);
                break;

            default:
                CompassInfoPage.resetPermissionDialog(infoView);
                break;
        }
    }
}
