/*
 * Horizontal scroll view that holds a single TabRow. The sub-tab widget sets the padding and mode
 * and calls updateScrollPosition as the pages scroll, so the row's indicator and the scroll
 * position move together. In mode 1 the chosen tab lines up near the start edge; in any other mode
 * it is centred.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Scrolls the tab row horizontally and keeps the selected tab in view.
 */
public class HwSubTabViewContainer extends HorizontalScrollView {
    private final TabRow tabStrip;

    /**
     * The tab margin; mode 1 subtracts it twice when aligning.
     */
    private int tabPadding;

    private int mode;

    public HwSubTabViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row scrolls with the pages, so no scroll bar is shown.
        setHorizontalScrollBarEnabled(false);
        tabStrip = new TabRow(context);
        // WRAP_CONTENT lets the row grow wider than the container so it can scroll. MATCH_PARENT
        // keeps the indicator at the container's bottom edge.
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    final TabRow getTabStrip() {
        return tabStrip;
    }

    final void setTabPadding(int padding) {
        tabPadding = padding;
    }

    final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The gap before the first tab, where the scrolled tab row starts.
     */
    final int getStartOffset() {
        return getPaddingStart();
    }

    /**
     * Moves the indicator to position plus offset and scrolls so that tab is in view.
     */
    final void updateScrollPosition(float positionOffset, int position) {
        tabStrip.setIndicatorPosition(position, positionOffset);
        View selected = tabStrip.getChildAt(position);
        if (selected == null) {
            return;
        }
        View next = tabStrip.getChildAt(position + 1);
        int nextStart = next != null ? next.getLeft() : selected.getLeft();
        // Moves the left edge toward the next tab by the offset; lefts 0 and 200 at offset 0.5
        // give 100. On the last tab there is no next, so start stays at the tab's own left.
        int start = selected.getLeft() + (int) ((nextStart - selected.getLeft()) * positionOffset);
        int scrollX;
        if (mode == 1) {
            // Mode 1 lines the tab up after the start offset and the margins, as the tab-switch
            // animation does.
            scrollX = start - tabPadding * 2 - getStartOffset();
        } else {
            // Centres the tab. Start 400, tab width 120 and container width 720 give 400 + 60 -
            // 360 = 100.
            scrollX = start + selected.getWidth() / 2 - getWidth() / 2;
        }
        // In RTL, mode 1 lines up the tab's right edge plus margins with the container's right
        // edge instead, replacing the value computed above.
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL && mode == 1) {
            scrollX = start + selected.getWidth() + tabPadding * 2 + getStartOffset() - getWidth();
        }
        // HorizontalScrollView clamps scrollTo to its scroll range, so a negative or too-large
        // value stops at the ends.
        scrollTo(scrollX, 0);
    }
}
