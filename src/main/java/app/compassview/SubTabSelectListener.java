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
        // While the tab widget is in state 1, swiping is disabled and the target page is
        // remembered. PageChangeListener re-enables it once the pager settles on that page.
        if (compassView.subTabWidget.getState() == 1) {
            compassView.pageSwipeEnabled = false;
            compassView.pendingPage = i;
        }
        compassView.viewPager.Q(i, true);
        MainFeatureLayer.onPageChange(compassView, i);
    }
}
