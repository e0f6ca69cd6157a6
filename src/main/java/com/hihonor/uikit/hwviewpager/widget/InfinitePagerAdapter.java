/*
 * Wraps another PagerAdapterBase and forwards every call to it, adding optional looping and a
 * cache of boundary pages. With looping on, the count grows by four padding positions, and each
 * position given to destroyItem, getPageWidth, instantiateItem and setPrimaryItem is mapped
 * through toRealPosition before forwarding. While cachingEnabled is set, destroyItem parks the
 * first and last real pages in savedItems instead of destroying them, and instantiateItem hands a
 * parked object back before asking the wrapped adapter.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

final class InfinitePagerAdapter extends PagerAdapterBase {

    private final PagerAdapterBase adapter;

    /**
     * Keyed by wrapper position, not real index; destroyItem adds entries and instantiateItem
     * removes them.
     */
    private SparseArray<SavedItem> savedItems = new SparseArray<>();

    private boolean cachingEnabled;

    private boolean loopEnabled;

    protected InfinitePagerAdapter(PagerAdapterBase adapter, boolean loopEnabled) {
        this.adapter = adapter;
        this.loopEnabled = loopEnabled;
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PagerAdapterBase
    final void registerDataSetObserver(DataSetObserver dataSetObserver) {
        this.adapter.registerDataSetObserver(dataSetObserver);
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PagerAdapterBase
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Real pages sit at wrapper positions 2 through realCount + 1, so with realCount 3 this is
        // 4, the last real page, while position 2 is the first.
        int lastPosition = getRealCount() + 2 - 1;
        int realPosition = position;
        if (this.loopEnabled) {
            realPosition = toRealPosition(position);
        }
        // Boundary pages are kept for reuse instead of being destroyed.
        if (this.cachingEnabled && (position == 2 || position == lastPosition)) {
            this.savedItems.put(position, new SavedItem(object));
            return;
        }
        this.adapter.destroyItem(container, realPosition, object);
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PagerAdapterBase
    public final void startUpdate(ViewGroup viewGroup) {
        this.adapter.startUpdate(viewGroup);
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PagerAdapterBase
    public final int getCount() {
        int realCount = this.adapter.getCount();
        // Two padding positions on each side: realCount 3 gives 7 positions, 0 to 6, where 0 and 1
        // map to real 1 and 2, and 5 and 6 map to real 0 and 1.
        return this.loopEnabled ? realCount + 4 : realCount;
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PagerAdapterBase
    public final int getItemPosition(Object obj) {
        // Passed through unmapped, so the result is in the wrapped adapter's own position terms.
        return this.adapter.getItemPosition(obj);
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PagerAdapterBase
    public final float getPageWidth(int pageIndex) {
        if (this.loopEnabled) {
            pageIndex = toRealPosition(pageIndex);
        }
        return this.adapter.getPageWidth(pageIndex);
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PagerAdapterBase
    public final Object instantiateItem(int position, ViewGroup container) {
        SavedItem savedItem;
        int realPosition = position;
        if (this.loopEnabled) {
            realPosition = toRealPosition(position);
        }
        // A parked object is returned only while caching is on, and its entry is dropped so each
        // parked object is handed back at most once.
        if (this.cachingEnabled && (savedItem = this.savedItems.get(position)) != null) {
            this.savedItems.remove(position);
            return savedItem.item;
        }
        return this.adapter.instantiateItem(realPosition, container);
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PagerAdapterBase
    public final boolean isViewFromObject(View view, Object obj) {
        return this.adapter.isViewFromObject(view, obj);
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PagerAdapterBase
    public final void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        this.adapter.restoreState(parcelable, classLoader);
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PagerAdapterBase
    public final Parcelable saveState() {
        return this.adapter.saveState();
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PagerAdapterBase
    public final void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (this.loopEnabled) {
            position = toRealPosition(position);
        }
        this.adapter.setPrimaryItem(container, position, object);
    }

    @Override // com.hihonor.uikit.hwviewpager.widget.PagerAdapterBase
    public final void finishUpdate(ViewGroup viewGroup) {
        this.adapter.finishUpdate(viewGroup);
    }

    final void disableBoundaryCaching() {
        this.cachingEnabled = false;
    }

    final int getRealCount() {
        return this.adapter.getCount();
    }

    /**
     * Shifts past the two leading padding positions and wraps by the real count; an empty adapter
     * maps every position to 0.
     */
    final int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        int remainder = (position - 2) % realCount;
        // Java's % keeps the sign of the dividend, so a negative remainder gets realCount added:
        // realCount 3, position 1 gives -1, which becomes 2.
        return remainder < 0 ? remainder + realCount : remainder;
    }
}
