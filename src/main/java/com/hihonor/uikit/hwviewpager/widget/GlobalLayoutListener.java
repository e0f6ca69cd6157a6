/*
 * One-shot layout listener: on its first global layout callback it unregisters itself from the
 * pager's view tree and does nothing else.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final HwViewPager pager;

    GlobalLayoutListener(HwViewPager pager) {
        this.pager = pager;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        this.pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
