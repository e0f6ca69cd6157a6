package com.hihonor.uikit.hnbubble.widget;

/**
 * A Runnable class for HnBubbleView to finish dismiss animation.
 */
final class ViewDismissRunnable implements Runnable {

    final HnBubbleFrameLayout bubble;

    public ViewDismissRunnable(HnBubbleFrameLayout bubble) {
        this.bubble = bubble;
    }


    /**
     * A Runnable to finish dismiss animation.
     *
     * @see HnBubbleFrameLayout
     * @see Runnable#run()
     */
    @Override
    public final void run() {
        // bubble must be a HnBubbleView. This runs after showDuration to detach the view and reset
        // state.
        HnBubbleView.cleanup(((HnBubbleView) bubble));
        ((HnBubbleView) bubble).removeCallbacks(this);
    }
}
