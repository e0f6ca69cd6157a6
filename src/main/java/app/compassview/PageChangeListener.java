package app.compassview;

import app.compass.CompassLog;
import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.MainFeaturePageChangingEnvironmentData;

final class PageChangeListener implements com.hihonor.uikit.hwviewpager.widget.PageChangeListener {
    final MainFeatureLayer compassView;

    PageChangeListener(MainFeatureLayer view) {
        compassView = view;
    }

    // Page scroll state changed.
    @Override
    public final void onPageScrollStateChanged(int state) {
        if (compassView.subTabWidget == null) {
            CompassLog.logError("f", "onPageScrollStateChanged mSubTabWidget is null");
            return;
        }

        // Only state 0 stops tab scrolling, but the model's scrolling flag is cleared on every
        // state change.
        if (state == 0) {
            compassView.subTabWidget.setSelectionLocked(false);
        }

        AbstractModelManager abstractModelManager = compassView.getModelManager();

        if (abstractModelManager != null) {
            MainFeaturePageChangingEnvironmentData pageChangingEnvironmentData = (MainFeaturePageChangingEnvironmentData)
                    abstractModelManager.getEnvironmentData(MainFeaturePageChangingEnvironmentData.class);
            if (pageChangingEnvironmentData != null) {
                pageChangingEnvironmentData.setIsScrolling(false);
            }
        }
    }

    // Page selected.
    @Override
    public final void onPageSelected(int position) {
        // Notifies the same page change as a tab selection, so both paths stay in step.
        if (compassView.subTabWidget == null) {
            CompassLog.logError("f", "onPageSelected mSubTabWidget is null");
            return;
        }

        compassView.subTabWidget.selectTabAt(position);
        MainFeatureLayer.onPageChange(compassView, position);
    }

    // Page scrolled.
    @Override
    public final void onPageScrolled(float percent, int position, int offsetPixels) {
        if (compassView.subTabWidget == null) {
            CompassLog.logError("f", "onPageScrolled mSubTabWidget is null");
            return;
        }

        if (compassView.viewPager == null) {
            CompassLog.logError("f", "onPageScrolled mViewPager is null");
            return;
        }

        // While a tab-selected jump is pending, the tab widget does not follow the scroll offsets.
        if (compassView.pageSwipeEnabled) {
            compassView.subTabWidget.setSelectionLocked(true);
            compassView.subTabWidget.onPageScrolled(percent, position);
        }

        // An offset of 0 with getCurrentItem() equal to pendingPage ends the pending jump and
        // turns offset tracking back on.
        if (percent == 0.0F && compassView.pendingPage == compassView.viewPager.getCurrentItem()) {
            compassView.pageSwipeEnabled = true;
            compassView.subTabWidget.setSelectionLocked(false);
        }

        // While the first-run dialog flag is set, scrolling is not reported to the model;
        // clearDialogFlag runs instead.
        if (!compassView.mIsDialog) {
            AbstractModelManager abstractModelManager = compassView.getModelManager();

            if (abstractModelManager != null) {
                MainFeaturePageChangingEnvironmentData pageChangingEnvironmentData = (MainFeaturePageChangingEnvironmentData)
                        abstractModelManager.getEnvironmentData(MainFeaturePageChangingEnvironmentData.class);
                if (pageChangingEnvironmentData != null) {
                    pageChangingEnvironmentData.setIsScrolling(true);
                }
            }
        } else {
            MainFeatureLayer.clearDialogFlag(compassView);
        }
    }
}
