/*
 * Click listener that turns a tap on a tab view into selecting that view's SubTab. It does nothing
 * while the strip's clickEnabled flag is off.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.view.View;

import com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget;

/**
 * Click listener of the tab views: a tap selects the tapped view's tab while the strip is
 * clickable.
 */
final class TabClickListener implements View.OnClickListener {
    final SubTabStrip widget;

    TabClickListener(HwSubTabWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View view) {
        // Views other than SubTabView are ignored, so the listener is harmless if set on any other
        // view.
        if (widget.clickEnabled && view instanceof SubTabView) {
            ((SubTabView) view).getTab().select();
        }
    }
}
