/*
 * Posted work that puts the pager back to scroll state 0 and then calls populate, in that order.
 */
package com.hihonor.uikit.hwviewpager.widget;

final class PostScrollRunnable implements Runnable {

    final HwViewPager pager;

    PostScrollRunnable(HwViewPager pager) {
        this.pager = pager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.pager.setScrollState(0);
        this.pager.populate();
    }
}
