/*
 * Reacts to layout changes of the bubble's anchor by posting a LayoutUpdateRunnable to the bubble,
 * so repositioning runs later rather than inside the layout callback. Mode 0 posts a
 * window-coordinate update; any other mode posts an anchor-relative one.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.view.View;

/**
 * A OnLayoutChangeListener that posts a bubble update when the anchor layout changes.
 *
 * @see HnBubblePop
 */
final class LayoutChangeListener implements View.OnLayoutChangeListener {

    final HnBubblePop pop;
    public final int mode;

    public LayoutChangeListener(HnBubblePop pop,int mode) {
        this.mode = mode;
        this.pop = pop;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
        int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.mode) {
            case 0:
                pop.post(new LayoutUpdateRunnable(this, 0));
                return;
            default:
                pop.post(new LayoutUpdateRunnable(this, 1));
                return;
        }
    }
}
