/*
 * Runs a stored callback when a dialog is cancelled, such as by the back key or an outside touch,
 * and does nothing when the callback is null.
 */
package app.compass;

import android.content.DialogInterface;

import app.calibrate.DialogNegativeAction;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final ConfirmCallback callback;

    /**
     * The assignment compiles only because DialogNegativeAction is a ConfirmCallback.
     */
    public CancelListener(DialogNegativeAction dialogNegativeAction) {
        this.callback = dialogNegativeAction;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        ConfirmCallback confirmCallback = this.callback;
        if (confirmCallback != null) {
            confirmCallback.run();
        }
    }
}
