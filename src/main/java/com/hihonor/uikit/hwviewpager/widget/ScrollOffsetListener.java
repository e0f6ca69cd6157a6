/*
 * Passes each scroll offset from an offset animation to HwViewPager.handleScrollOffset; the
 * previous offset, the animation and the canceled flag are ignored, so canceled updates are
 * forwarded too.
 */
package com.hihonor.uikit.hwviewpager.widget;

import animation.OffsetAnimation;
import animation.OffsetListener;

public final class ScrollOffsetListener implements OffsetListener {

    public final HwViewPager pager;

    public ScrollOffsetListener(HwViewPager pager) {
        this.pager = pager;
    }

    @Override // animation.OffsetListener
    public final void onScrollOffset(float offset, float offsetLast, OffsetAnimation animation, boolean canceled) {
        HwViewPager.handleScrollOffset(this.pager, offset);
    }
}
