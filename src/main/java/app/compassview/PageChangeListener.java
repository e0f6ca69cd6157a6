/*
 * Keeps the sub-tab widget in step with the view pager of a MainFeatureLayer and reports scrolling
 * to the model's page-changing data. Scroll offsets drag the tab indicator and lock tab selection
 * while pageSwipeEnabled is set. A selected page selects its tab and notifies the layer.
 * pageSwipeEnabled and pendingPage are layer fields that SubTabSelectListener sets before a
 * tab-driven jump and that this listener clears again.
 */
package app.compassview;

import app.compass.CompassLog;
import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.MainFeaturePageChangingEnvironmentData;

final class PageChangeListener implements com.hihonor.uikit.hwviewpager.widget.PageChangeListener {
    final MainFeatureLayer layer;

    PageChangeListener(MainFeatureLayer view) {
        layer = view;
    }

    // Page scroll state changed.
    @Override
    public final void onPageScrollStateChanged(int state) {
        // Each callback returns early with an error log when the tab widget is missing, so no
        // model update happens either.
        if (layer.subTabWidget == null) {
            CompassLog.logError("f", "onPageScrollStateChanged mSubTabWidget is null");
            return;
        }

        // Only state 0 unlocks tab selection, but the model's scrolling flag below is cleared on
        // every state change.
        if (state == 0) {
            layer.subTabWidget.setSelectionLocked(false);
        }

        AbstractModelManager abstractModelManager = layer.getModelManager();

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
        if (layer.subTabWidget == null) {
            CompassLog.logError("f", "onPageSelected mSubTabWidget is null");
            return;
        }

        // Selects the tab first, then lets the layer react to the new page position.
        layer.subTabWidget.selectTabAt(position);
        MainFeatureLayer.onPageChange(layer, position);
    }

    // Page scrolled.
    @Override
    public final void onPageScrolled(float percent, int position, int offsetPixels) {
        if (layer.subTabWidget == null) {
            CompassLog.logError("f", "onPageScrolled mSubTabWidget is null");
            return;
        }

        if (layer.viewPager == null) {
            CompassLog.logError("f", "onPageScrolled mViewPager is null");
            return;
        }

        // When pageSwipeEnabled is false, because a tab tap in mode 1 is pending, intermediate
        // offsets do not move the indicator.
        if (layer.pageSwipeEnabled) {
            layer.subTabWidget.setSelectionLocked(true);
            layer.subTabWidget.onPageScrolled(percent, position);
        }

        // An offset of 0 with getCurrentItem() equal to pendingPage ends the pending jump and
        // turns offset tracking back on.
        if (percent == 0.0F && layer.pendingPage == layer.viewPager.getCurrentItem()) {
            layer.pageSwipeEnabled = true;
            layer.subTabWidget.setSelectionLocked(false);
        }

        // While the first-run dialog flag is set, scrolling is not reported to the model;
        // clearDialogFlag runs instead.
        if (!layer.mIsDialog) {
            // The scrolling flag set here stays true until the next onPageScrollStateChanged
            // clears it.
            AbstractModelManager abstractModelManager = layer.getModelManager();

            if (abstractModelManager != null) {
                MainFeaturePageChangingEnvironmentData pageChangingEnvironmentData = (MainFeaturePageChangingEnvironmentData)
                        abstractModelManager.getEnvironmentData(MainFeaturePageChangingEnvironmentData.class);
                if (pageChangingEnvironmentData != null) {
                    pageChangingEnvironmentData.setIsScrolling(true);
                }
            }
        } else {
            MainFeatureLayer.clearDialogFlag(layer);
        }
    }
}
