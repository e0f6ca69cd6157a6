/*
 * Layout-change listener on a bubble's anchor. It defers the move of the bubble to a
 * ViewLayoutRunnable posted on the bubble view.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.view.View;

/**
 * Moves a shown HnBubbleView along when its anchor is laid out again.
 *
 * @see ViewLayoutRunnable
 */
final class ViewLayoutListener implements View.OnLayoutChangeListener {
    /**
     * The bubble view to post on. The runnable is handed this listener rather than the bubble
     * itself.
     */
    final HnBubbleView view;

    ViewLayoutListener(HnBubbleView view) {
        this.view = view;
    }

    @Override
    public final void onLayoutChange(View anchor, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Posted so the update runs after this layout pass, when the anchor bounds are final.
        view.post(new ViewLayoutRunnable(this));
    }
}
