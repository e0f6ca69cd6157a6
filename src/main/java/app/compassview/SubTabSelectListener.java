package app.compassview;

import app.compass.CompassLog;
import app.subtab.SubTab;
import app.subtab.SubTabListener;

final class SubTabSelectListener implements SubTabListener {
    final MainFeatureLayer compassView;

    SubTabSelectListener(MainFeatureLayer view) {
        this.compassView = view;
    }

    @Override
    public final void onTabSelected(SubTab subTab) {
        if (compassView.subTabWidget == null) {
            CompassLog.logError("f", "onSubTabSelected mSubTabWidget is null");
            return;
        }

        if (compassView.viewPager == null) {
            CompassLog.logError("f", "onSubTabSelected mViewPager is null");
            return;
        }

        int i = subTab.getPosition();
        // While the tab widget is in mode 1, swiping is disabled and the target page is
        // remembered. PageChangeListener re-enables it once the pager settles on that page.
        if (compassView.subTabWidget.getMode() == 1) {
            compassView.pageSwipeEnabled = false;
            compassView.pendingPage = i;
        }
        compassView.viewPager.setCurrentItem(i, true);
        MainFeatureLayer.onPageChange(compassView, i);
    }
}
