/*
 * Popup window that hosts the bubble's container. Its public dismiss() does not close the window;
 * it asks the bubble to start its close animation. The bubble then closes the window itself
 * through dismissInternal().
 */
package com.hihonor.uikit.hnbubble.widget;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import callback.RefreshTask;

/**
 * The PopupWindow that hosts a HnBubblePop; dismiss requests go through the bubble.
 *
 * @see HnBubblePop
 */
public final class BubblePopupWindow extends PopupWindow {

    private RefreshTask dismissListener;

    BubblePopupWindow(FrameLayout container) {
        super(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        container.getContext();
    }

    /**
     * Skips the animated dismiss() override. HnBubblePop calls it once the close animation is
     * done.
     */
    final void dismissInternal() {
        super.dismiss();
    }

    public final void setDismissListener(RefreshTask listener) {
        dismissListener = listener;
    }

    /**
     * Starts the close animation.
     */
    @Override
    public final void dismiss() {
        // With no listener set, or the bubble not showing, the call is ignored and the window
        // stays open.
        if (dismissListener != null) {
            DismissListener listener = (DismissListener) dismissListener;
            if (listener.pop.showing) {
                listener.pop.startDismissAnimation();
            }
        }
    }
}
