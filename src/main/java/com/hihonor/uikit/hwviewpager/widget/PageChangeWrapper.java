/*
 * Sits between the pager and a client PageChangeListener and translates looped positions into real
 * ones before forwarding. When the pager loops through an InfinitePagerAdapter, positions go
 * through toRealPosition, and settling on padding position 1 or count - 2 calls jumpToPosition
 * with the matching real index. It also drops repeated selections and remembers the last scroll
 * offset between calls.
 */
package com.hihonor.uikit.hwviewpager.widget;

final class PageChangeWrapper implements PageChangeListener {
    private final PageChangeListener listener;
    private float lastOffset;
    private float lastSelected;
     final HwViewPager pager;

    PageChangeWrapper(HwViewPager pager, PageChangeListener listener) {
        this.pager = pager;
        // Both start at -1, so any first selection at a non-negative position reaches the listener
        // and the first scroll call can never trigger a jump.
        this.lastOffset = -1.0f;
        this.lastSelected = -1.0f;
        this.listener = listener;
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PageChangeListener
    public final void onPageScrollStateChanged(int pageScrollState) {
        PagerAdapterBase pagerAdapterBase;
        int realPosition;
        pagerAdapterBase = HwViewPager.adapterOf(this.pager);
        if (pagerAdapterBase != null) {
            int currentItem = this.pager.currentItem;
            realPosition = currentItem;
            if (pagerAdapterBase instanceof InfinitePagerAdapter) {
                if (this.pager.loopEnabled) {
                    realPosition = ((InfinitePagerAdapter) pagerAdapterBase).toRealPosition(currentItem);
                }
            }
            // With realCount 3 the count is 7, so positions 1 and 5 are the padding copies; they
            // map to real 2 and 0, and the jump happens only when the new state is not 2.
            if (this.pager.loopEnabled && pageScrollState != 2 && (currentItem == 1 || currentItem == pagerAdapterBase.getCount() - 2)) {
                HwViewPager.jumpToPosition(this.pager, realPosition);
            }
        }
        this.listener.onPageScrollStateChanged(pageScrollState);
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PageChangeListener
    public final void onPageSelected(int currentItem) {
        PagerAdapterBase pagerAdapterBase;
        pagerAdapterBase = HwViewPager.adapterOf(this.pager);
        int realPosition = pagerAdapterBase instanceof InfinitePagerAdapter ? this.pager.loopEnabled ? ((InfinitePagerAdapter) pagerAdapterBase).toRealPosition(currentItem) : currentItem : currentItem;
        // Compared after mapping, so reaching the same real page through a padding copy is not
        // reported twice.
        if (this.lastSelected != realPosition) {
            this.lastSelected = realPosition;
            this.listener.onPageSelected(realPosition);
        }
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PageChangeListener
    public final void onPageScrolled(float positionOffset, int position, int positionOffsetPixels) {
        PagerAdapterBase pagerAdapterBase;
        pagerAdapterBase = HwViewPager.adapterOf(this.pager);
        if (pagerAdapterBase != null) {
            int realPosition;
            if (pagerAdapterBase instanceof InfinitePagerAdapter && this.pager.loopEnabled) {
                InfinitePagerAdapter infinitePagerAdapter = (InfinitePagerAdapter) pagerAdapterBase;
                realPosition = infinitePagerAdapter.toRealPosition(position);
                infinitePagerAdapter.getRealCount();
            } else {
                pagerAdapterBase.getCount();
                realPosition = position;
            }
            // Jumps only when this call and the previous one both report offset 0, meaning the
            // pager has come to rest on a padding copy; lastOffset is updated only after this
            // check.
            if (this.pager.loopEnabled && positionOffset == 0.0f && this.lastOffset == 0.0f && (position == 1 || position == pagerAdapterBase.getCount() - 2)) {
                HwViewPager.jumpToPosition(this.pager, realPosition);
            }
            position = realPosition;
        }
        this.lastOffset = positionOffset;
        this.listener.onPageScrolled(positionOffset, position, positionOffsetPixels);
    }
}
