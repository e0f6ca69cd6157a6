/*
 * Adapter registered on a root view. It hands each unhandled key event to the static dispatch
 * method of its UnhandledKeyHandler and returns that method's result as the handled flag.
 */
package input;

import android.view.KeyEvent;
import android.view.View;

final class UnhandledKeyForwarder implements View.OnUnhandledKeyEventListener {
    final UnhandledKeyHandler unhandledKeyHandler;

    UnhandledKeyForwarder(UnhandledKeyHandler unhandledKeyHandler) {
        this.unhandledKeyHandler = unhandledKeyHandler;
    }

    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        return UnhandledKeyHandler.dispatchUnhandledKey(this.unhandledKeyHandler, keyEvent);
    }
}
