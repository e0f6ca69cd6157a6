/*
 * Abstract adapter contract for the pager: subclasses supply the item count, creation and removal
 * of page objects, and the test that matches a view to its object. Optional hooks default to
 * no-ops, with no saved state, a page width of 1.0 and item position -1.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {
    private final DataSetObservable dataSetObservable = new DataSetObservable();

    public PagerAdapterBase() {
    }

    public void startUpdate(ViewGroup viewGroup) {
    }

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public void finishUpdate(ViewGroup viewGroup) {
    }

    public abstract int getCount();

    public abstract Object instantiateItem(int position, ViewGroup container);

    public abstract boolean isViewFromObject(View view, Object obj);

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    public int getItemPosition(Object obj) {
        return -1;
    }

    public void setPrimaryItem(ViewGroup viewGroup, int position, Object obj) {
    }

    /**
     * 1.0 means one full page width per item; InfinitePagerAdapter asks this with a real index
     * when looping.
     */
    public float getPageWidth(int position) {
        return 1.0f;
    }

    void registerDataSetObserver(DataSetObserver dataSetObserver) {
        // The observer is not retained.
        synchronized (this) {
        }
    }
}
