/*
 * Runnable meant to be posted, so that the accessibility focus moves to its view on a later turn
 * of the message loop.
 */
package app.compass;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Moves the accessibility focus to a view once it is laid out.
 */
public final class RequestFocusRunnable implements Runnable {
    private final View view;

    public RequestFocusRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The action takes no arguments, so the bundle is null; whether focus was taken is
        // ignored.
        view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
    }
}
