package app.compass;

/**
 * Action run by a dialog button or by the dialog's cancel.
 */
public interface ConfirmCallback {
    void run();
}
