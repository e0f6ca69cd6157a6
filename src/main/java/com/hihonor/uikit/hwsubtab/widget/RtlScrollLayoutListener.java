/*
 * One-shot global layout listener. Once the tab row has bounds, it scrolls the sub-tab container
 * to the strip's selected tab.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.view.ViewTreeObserver;

import com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget;

/**
 * In RTL, once the tab row has been laid out, scrolls the container to the selected tab (the row
 * starts at the right edge). Runs once.
 */
final class RtlScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Holds the widget as a SubTabStrip to reach its row, container and selected position.
     */
    final SubTabStrip widget;

    RtlScrollLayoutListener(HwSubTabWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed before scrolling, so only the first global layout after registration moves the
        // container.
        widget.tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Offset 0 places the selected tab itself, not partway toward its neighbour.
        widget.scrollContainer.updateScrollPosition(0.0F, widget.tabStrip.selectedPosition);
    }
}
