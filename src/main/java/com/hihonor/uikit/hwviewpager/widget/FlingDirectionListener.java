/*
 * Turns a single-axis scroll amount into one page step: it ignores amounts within 1e-6 of zero and
 * any input while the pager's scrollState is not 0, and otherwise moves forward for positive and
 * back for negative amounts.
 */
package com.hihonor.uikit.hwviewpager.widget;

import input.SingleAxisScrollListener;

final class FlingDirectionListener implements SingleAxisScrollListener {

    final HwViewPager pager;

    FlingDirectionListener(HwViewPager pager) {
        this.pager = pager;
    }

    @Override // input.SingleAxisScrollListener
    public final boolean onSingleAxisScroll(float distance) {
        if (Math.abs(distance - 0.0f) < 1.0E-6f) {
            return false;
        }
        if (this.pager.scrollState != 0) {
            return false;
        }
        int direction = distance > 0.0f ? 1 : -1;
        if (direction == 1) {
            this.pager.nextPage();
            return true;
        }
        this.pager.prevPage();
        return true;
    }
}
