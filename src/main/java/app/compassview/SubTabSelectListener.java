package app.compassview;

import app.compass.CompassLog;
import app.subtab.SubTab;
import app.subtab.SubTabListener;

final class SubTabSelectListener implements SubTabListener {
    final MainFeatureLayer layer;

    SubTabSelectListener(MainFeatureLayer view) {
        this.layer = view;
    }

    @Override
    public final void onTabSelected(SubTab subTab) {
        if (layer.subTabWidget == null) {
            CompassLog.logError("f", "onSubTabSelected mSubTabWidget is null");
            return;
        }

        if (layer.viewPager == null) {
            CompassLog.logError("f", "onSubTabSelected mViewPager is null");
            return;
        }

        int position = subTab.getPosition();
        // While the tab widget is in mode 1, swiping is disabled and the target page is
        // remembered. PageChangeListener re-enables it once the pager settles on that page.
        if (layer.subTabWidget.getMode() == 1) {
            layer.pageSwipeEnabled = false;
            layer.pendingPage = position;
        }
        layer.viewPager.setCurrentItem(position, true);
        MainFeatureLayer.onPageChange(layer, position);
    }
}
