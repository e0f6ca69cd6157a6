/*
 * Passes a node's class name, scrollability and action bits straight to the wrapped platform
 * AccessibilityNodeInfo. Callers can also reach that node through the public field.
 */
package accessibilitycompat;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wraps a platform AccessibilityNodeInfo.
 */
public final class NodeInfoWrapper {
    public final AccessibilityNodeInfo info;

    public NodeInfoWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public void setClassName(CharSequence className) {
        info.setClassName(className);
    }

    public void setScrollable(boolean scrollable) {
        info.setScrollable(scrollable);
    }

    /**
     * The action is one of the AccessibilityNodeInfo.ACTION_* bits, e.g. 4096 scroll forward.
     */
    public void addAction(int action) {
        // The wrapper keeps no state of its own, so this call and both setters change the wrapped
        // node at once.
        info.addAction(action);
    }
}
