/*
 * Dialog button listener that runs its ConfirmCallback when clicked. The type stored at
 * construction picks a switch branch, but case 0 and every other type do the same thing: run the
 * callback if it is non-null, then return without cancelling or dismissing the dialog.
 */
package app.compass;

import android.content.DialogInterface;

public final class CallbackDialogListener implements DialogInterface.OnClickListener {
    public final ConfirmCallback callback;
    public final int type;

    public CallbackDialogListener(ConfirmCallback confirmCallback, int type) {
        this.type = type;
        this.callback = confirmCallback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                ConfirmCallback confirmCallback = this.callback;
                if (confirmCallback != null) {
                    confirmCallback.run();
                    return;
                }
                return;
            default:
                ConfirmCallback otherCallback = this.callback;
                if (otherCallback != null) {
                    otherCallback.run();
                    return;
                }
                return;
        }
    }
}
