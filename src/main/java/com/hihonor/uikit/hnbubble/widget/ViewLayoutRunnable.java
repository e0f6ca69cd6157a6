package com.hihonor.uikit.hnbubble.widget;

/**
 * A Runnable class for ViewLayoutListener to update bubble when layout changed.
 */
public final class ViewLayoutRunnable implements Runnable {

    public final ViewLayoutListener listener;

    public ViewLayoutRunnable(ViewLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * A Runnable to update bubble.
     *
     * @see HnBubbleView
     * @see Runnable#run()
     */
    @Override
    public final void run() {
        ViewLayoutListener layoutListener = listener;

        // If the anchor can no longer host the bubble, the bubble is dismissed instead of
        // repositioned.
        if (!layoutListener.view.canShow()) {
            layoutListener.view.startDismissAnimation();
        } else {
            layoutListener.view.updateAnchorLayout();
            // The margins are changed in place. setLayoutParams below is what makes the parent lay
            // the bubble out again.
            layoutListener.view.layoutParams.setMarginStart(
                    layoutListener.view.bubbleOffsetX);
            layoutListener.view.layoutParams.topMargin = layoutListener.view.bubbleOffsetY;
            layoutListener.view.content.setLayoutParams(layoutListener.view.layoutParams);
        }
    }
}
