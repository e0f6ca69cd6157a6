/*
 * Adapts an offset-animation callback to the pager: each new offset goes to
 * HwViewPager.handleOffsetChange, while the animation and the previous offset are ignored.
 */
package com.hihonor.uikit.hwviewpager.widget;

import animation.OffsetAnimation;
import animation.OffsetUpdateListener;

public final class OffsetChangeListener implements OffsetUpdateListener {

    public final HwViewPager pager;

    public OffsetChangeListener(HwViewPager pager) {
        this.pager = pager;
    }

    @Override // animation.OffsetUpdateListener
    public final void onOffsetChanged(OffsetAnimation animation, float newOffset, float last) {
        HwViewPager.handleOffsetChange(this.pager, newOffset);
    }
}
