/*
 * Recomputes the popup bubble's size and position after its anchor's layout changed and pushes
 * them to the popup window. When canShow() is false, it starts the dismiss animation instead. It
 * reaches the bubble through the listener that posted it, so that listener must be a
 * LayoutChangeListener. Mode 0 places the window at absolute offsets; any other mode places it
 * relative to the anchor, as HnBubblePop.show and update do.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.view.View;

/**
 * A Runnable class for LayoutChangeListener to update bubble.
 */
public final class LayoutUpdateRunnable implements Runnable {

    public final View.OnLayoutChangeListener listener;
    public final int mode;

    public LayoutUpdateRunnable(View.OnLayoutChangeListener layoutChangeListener, int mode) {
        this.mode = mode;
        listener = layoutChangeListener;
    }

    /**
     * A Runnable to update bubble.
     *
     * @see HnBubblePop
     * @see Runnable#run()
     */
    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                LayoutChangeListener changerLis = (LayoutChangeListener) listener;
                if (!changerLis.pop.canShow()) {
                    changerLis.pop.startDismissAnimation();
                } else {
                    changerLis.pop.updateAnchorLayout();

                    // The 2 * inset margin leaves room for the shadow padding. For example, a
                    // measured width of 200 with inset 10 gives a popup width of 220.
                    changerLis.pop.popupWidth =
                            changerLis.pop.measuredWidthCache + 2 * changerLis.pop.inset;
                    changerLis.pop.popupHeight =
                            changerLis.pop.measuredHeightCache + 2 * changerLis.pop.inset;
                    changerLis.pop.offsetLeft =
                            changerLis.pop.bubbleWindowX
                                    - (changerLis.pop.inset - changerLis.pop.insetX);
                    changerLis.pop.offsetTop =
                            changerLis.pop.bubbleOffsetY
                                    - (changerLis.pop.inset - changerLis.pop.insetY);

                    // Here offsetLeft and offsetTop are used directly as window x and y, with no
                    // anchor.
                    changerLis.pop.popupWindow.update(changerLis.pop.offsetLeft,
                            changerLis.pop.offsetTop, changerLis.pop.popupWidth, changerLis.pop.popupHeight);
                }
                return;
            default:
                LayoutChangeListener changeListener = (LayoutChangeListener) listener;
                if (!changeListener.pop.canShow()) {
                    changeListener.pop.startDismissAnimation();
                } else {
                    changeListener.pop.updateAnchorLayout();


                    changeListener.pop.popupWidth =
                            changeListener.pop.measuredWidthCache + 2 * changeListener.pop.inset;
                    changeListener.pop.popupHeight =
                            changeListener.pop.measuredHeightCache + 2 * changeListener.pop.inset;

                    changeListener.pop.offsetLeft =
                            changeListener.pop.bubbleWindowX
                                    - (changeListener.pop.inset - changeListener.pop.insetX);
                    changeListener.pop.offsetTop =
                            changeListener.pop.bubbleOffsetY
                                    - (changeListener.pop.inset - changeListener.pop.insetY);
                    // Example: inset 10, insetX 2, insetY 4, bubbleWindowX 100, bubbleOffsetY 320,
                    // anchor left 40 and bottom 300. These give offsetLeft 92, offsetTop 314,
                    // anchorOffsetX 52 and anchorOffsetY -14.
                    changeListener.pop.anchorOffsetX = (int) (changeListener.pop.offsetLeft
                            - changeListener.pop.anchorRectWindow.left);
                    changeListener.pop.anchorOffsetY = (int) (changeListener.pop.anchorRectWindow
                            .bottom - changeListener.pop.offsetTop);
                    // The y offset is negated because this update offsets from the anchor's bottom
                    // edge. In the example, -(-14) = 14 puts the window top at 300 + 14 = 314.
                    changeListener.pop.popupWindow.update(changeListener.pop.anchorView,
                            changeListener.pop.anchorOffsetX, -changeListener.pop.anchorOffsetY,
                            changeListener.pop.popupWidth, changeListener.pop.popupHeight);
                }
                return;
        }

    }
}
