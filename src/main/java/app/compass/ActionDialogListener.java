/*
 * Dialog button listener that runs a ConfirmCallback on click, with the type given at construction
 * choosing the branch. Type 0 runs the callback and then cancels the dialog. Any other type runs
 * the callback only when it is non-null and leaves the dialog open.
 */
package app.compass;

import android.content.DialogInterface;

public final class ActionDialogListener implements DialogInterface.OnClickListener {
    public final ConfirmCallback callback;
    public final int type;

    public ActionDialogListener(ConfirmCallback confirmCallback, int type) {
        this.type = type;
        this.callback = confirmCallback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                // Type 0 calls the callback with no null check, so it needs a non-null callback.
                this.callback.run();
                if (dialogInterface != null) {
                    // Cancelling, unlike dismissing, also fires any OnCancelListener set on the
                    // dialog.
                    dialogInterface.cancel();
                    return;
                }
                return;
            default:
                ConfirmCallback confirmCallback = this.callback;
                if (confirmCallback != null) {
                    confirmCallback.run();
                    return;
                }
                return;
        }
    }
}
