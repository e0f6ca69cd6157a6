package com.hihonor.uikit.hnbubble.widget;

import callback.RefreshTask;

/**
 * A RefreshTask to handle dismiss.
 *
 * @see HnBubblePop
 * @see RefreshTask
 */
final class DismissListener implements RefreshTask {

    /**
     * BubblePopupWindow.dismiss casts its listener to this class and reads this field.
     */
    final HnBubblePop pop;

    DismissListener(HnBubblePop pop) {
        this.pop = pop;
    }

}
