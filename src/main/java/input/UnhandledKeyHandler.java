/*
 * Manages registration of an UnhandledKeyForwarder on a root view. setListening adds one forwarder
 * when asked to listen and removes it when asked to stop, using the stored field to track what is
 * registered. attach stores the view and then calls setListening with false. detach calls it with
 * false and leaves the stored view as it is.
 */
package input;

import android.view.KeyEvent;
import android.view.View;

public class UnhandledKeyHandler {
    private View mRootView = null;
    private View.OnUnhandledKeyEventListener mOnUnhandledKeyEventListener = null;

    private void setListening(boolean listening) {
        // Without a root view, neither registration nor removal happens, and the listener field is
        // left untouched.
        if (mRootView == null) {
            return;
        }
        if (listening) {
            // Checking the field keeps a second forwarder from being added to the same view.
            if (mOnUnhandledKeyEventListener == null) {
                View.OnUnhandledKeyEventListener unhandledKeyForwarder = new UnhandledKeyForwarder(this);
                mOnUnhandledKeyEventListener = unhandledKeyForwarder;
                mRootView.addOnUnhandledKeyEventListener(unhandledKeyForwarder);
            }
            return;
        }
        View.OnUnhandledKeyEventListener onUnhandledKeyEventListener = mOnUnhandledKeyEventListener;
        if (onUnhandledKeyEventListener != null) {
            mRootView.removeOnUnhandledKeyEventListener(onUnhandledKeyEventListener);
            // Clearing the field lets a later call with true register a new forwarder.
            mOnUnhandledKeyEventListener = null;
        }
    }

    static boolean dispatchUnhandledKey(UnhandledKeyHandler unhandledKeyHandler, KeyEvent keyEvent) {
        return false;
    }

    public final void detach() {
        setListening(false);
    }

    public final boolean handleKey(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public final void attach(View view) {
        mRootView = view;
        setListening(false);
    }

    public final void reset() {
    }
}
