package com.hihonor.uikit.hnbubble.widget;

/**
 * A Runnable class for HnBubblePop to finish dismiss animation.
 */
final class DismissRunnable implements Runnable {

    final HnBubbleFrameLayout bubble;

    public DismissRunnable(HnBubbleFrameLayout bubble) {
        this.bubble = bubble;
    }

    /**
     * A runnable to finish dismiss animation.
     *
     * @see HnBubbleFrameLayout
     * @see Runnable#run()
     */
    @Override
    public final void run() {
        // bubble must be a HnBubblePop. This runs after showDuration to remove the window and
        // reset state.
        HnBubblePop.cleanupDismiss(((HnBubblePop) bubble));
        ((HnBubblePop) bubble).removeCallbacks(this);
    }
}
