/*
 * Text view for a single sub-tab, centred on one line and titled from its SubTab. At creation it
 * takes the strip's text colour list, and it remembers every colour list it is given.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.TextView;

import com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget;

import app.subtab.SubTab;

/**
 * The view of one tab: its title, in the strip's text colours.
 */
public class SubTabView extends TextView {
    private final SubTab tab;

    /**
     * The colour list last given, kept apart from the plain colours the strip sets while it
     * animates between tabs.
     */
    private ColorStateList tabTextColor;

    /**
     * The widget is read as a SubTabStrip for its textColor. A null list leaves TextView's default
     * colours.
     */
    public SubTabView(HwSubTabWidget widget, Context context, SubTab tab) {
        super(context);
        this.tab = tab;
        setGravity(Gravity.CENTER);
        setSingleLine();
        setText(tab.getText());
        ColorStateList colors = ((SubTabStrip) widget).textColor;
        if (colors != null) {
            setTextColor(colors);
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        tabTextColor = colors;
        super.setTextColor(colors);
    }

    final ColorStateList getTabTextColor() {
        return tabTextColor;
    }

    final SubTab getTab() {
        return tab;
    }
}
