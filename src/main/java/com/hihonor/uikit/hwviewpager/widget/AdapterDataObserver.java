/*
 * Bridges adapter notifications to the pager: both a content change and an invalidation call the
 * pager's dataSetChanged, so the two are handled the same way.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver {

    final HwViewPager pager;

    AdapterDataObserver(HwViewPager pager) {
        this.pager = pager;
    }

    @Override // android.database.DataSetObserver
    public final void onChanged() {
        this.pager.dataSetChanged();
    }

    @Override // android.database.DataSetObserver
    public final void onInvalidated() {
        this.pager.dataSetChanged();
    }
}
