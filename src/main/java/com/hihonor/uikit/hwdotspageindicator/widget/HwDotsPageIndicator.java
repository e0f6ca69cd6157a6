/*
 * A page-indicator view that follows an HwViewPager's position. setViewPager only takes effect
 * with a pager that has an adapter; it then copies the page count and offset threshold, registers
 * an adapter observer and this view as a page-change listener, and syncs currentPage. Each pager
 * callback first updates the indicator state (settling, selected page, offsetReached) and is then
 * passed on to the optional listener from setOnPageChangeListener. startAutoPlay and stopAutoPlay
 * share one Handler and one Runnable; starting posts the runnable after 5000 ms.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.hwviewpager.widget.PageChangeListener;

import logging.Logger;

public class HwDotsPageIndicator extends DotsPageIndicatorBase implements PageChangeListener {
    private float pageOffsetThreshold;

    private PageChangeListener pageListener;

    HwViewPager viewPager;

    boolean scrollingEnabled;

    int autoPlayInterval = 5000;

    Handler autoPlayHandler;

    Runnable autoPlayRunnable = new AutoPlayRunnable(this);

    public HwDotsPageIndicator(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet, 0);

        init(super.getContext(), paramAttributeSet);
        if (isInEditMode()) {
            // No pager is bound in the layout editor, so a fixed count of 3 is used instead.
            count = 3;
        }
        if (autoPlay) {
            // The handler is only created here when the base class's autoPlay flag is already set;
            // otherwise startAutoPlay creates it later.
            autoPlayHandler = new Handler();
        }

        addOnAttachStateChangeListener(new AttachStateListener(this));
    }

    @Override
    public final void onPageScrollStateChanged(int paramInt) {
        if (paramInt == 2) {
            onScrollSettling();
        }
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(paramInt);
        }
    }

    @Override
    public final void onPageSelected(int paramInt) {
        // Without scrolling, the page is re-read from the pager through refreshPosition rather
        // than taken from the argument.
        if (scrollingEnabled) {
            super.moveToPage(paramInt);
        } else {
            refreshPosition();
        }
        if (pageListener != null) {
            pageListener.onPageSelected(paramInt);
        }
    }

    /**
     * Example with a threshold of 0.5, currentPage 1 and count 3: position 1 with offset 0.6 gives
     * true, and position 0 with offset 0.4 (dragging back) also gives true because 0.4 ≤ 0.5. On
     * the last page the first branch is always false.
     */
    @Override
    public final void onPageScrolled(float paramFloat1, int paramInt1, int paramInt2) {
        // true once the scroll offset has passed the pager's threshold toward another page
        offsetReached = (paramInt1 == this.currentPage && paramFloat1 >= pageOffsetThreshold
                && this.count - 1 != this.currentPage)
                || (paramInt1 != this.currentPage && paramFloat1 <= 1.0F - pageOffsetThreshold);
        if (pageListener != null) {
            pageListener.onPageScrolled(paramFloat1, paramInt1, paramInt2);
        }
    }

    @Override
    protected final void refreshPosition() {
        // With no pager bound, the indicator falls back to page 0.
        currentPage = viewPager != null ? viewPager.getCurrentItem() : 0;
        super.refreshPosition();
    }

    @Override
    public final void setCount(int count) {
        super.setCount(count);
    }

    public final void setOnPageChangeListener(
            PageChangeListener onPageChangeListener) {
        pageListener = onPageChangeListener;
    }

    public final void setViewPager(HwViewPager pager) {
        // Without an adapter the page count is unknown, so the call is logged and ignored, and any
        // earlier pager stays bound.
        if (pager == null || pager.getAdapter() == null) {
            Logger.d("HwDotsPageIndicator", "setViewPage, viewPager = " + pager);
            return;
        }
        viewPager = pager;
        super.setCount(viewPager.getAdapter().getCount());
        pageOffsetThreshold = viewPager.getPageOffsetThreshold();
        viewPager.getAdapter().registerDataSetObserver(new PagerDataObserver(this));
        viewPager.addOnPageChangeListener(this);
        refreshPosition();
    }

    public final void startAutoPlay() {
        // The interval is reset to 5000 ms on every start.
        autoPlayInterval = 5000;
        autoPlay = true;
        if (autoPlayHandler == null) {
            autoPlayHandler = new Handler();
        }
        // Removing any pending run before posting leaves only one run queued, even when
        // startAutoPlay is called repeatedly.
        autoPlayHandler.removeCallbacks(autoPlayRunnable);
        autoPlayHandler.postDelayed(autoPlayRunnable, autoPlayInterval);
    }

    public final void stopAutoPlay() {
        autoPlay = false;
        if (autoPlayHandler != null) {
            autoPlayHandler.removeCallbacks(autoPlayRunnable);
        }
        // Dropping the handler means the next startAutoPlay creates a new one on the calling
        // thread.
        autoPlayHandler = null;
    }

}
