/*
 * Lets accessibility delegates fill a node through the wrapper type instead of the platform node,
 * while events and actions stay with the platform.
 */
package viewcompat;

import accessibilitycompat.NodeInfoWrapper;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * A view accessibility delegate whose node-info hook takes the wrapper type. The event and action
 * hooks are the platform ones.
 */
public class AccessibilityDelegateBase extends View.AccessibilityDelegate {

    @Override // android.view.View.AccessibilityDelegate
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        // Final, so every platform call is wrapped and sent to the overload below, which is the
        // only one subclasses can override.
        onInitializeAccessibilityNodeInfo(host, new NodeInfoWrapper(info));
    }

    public void onInitializeAccessibilityNodeInfo(View host, NodeInfoWrapper info) {
        // Subclasses call super to get the platform's default filling of the node held in the
        // wrapper's info field.
        super.onInitializeAccessibilityNodeInfo(host, info.info);
    }
}
