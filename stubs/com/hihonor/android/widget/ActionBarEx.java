package com.hihonor.android.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.Toolbar;

/**
 * Stands for the device ROM's ActionBarEx: colours a toolbar's icons and title.
 */
public final class ActionBarEx {
    private ActionBarEx() {
    }

    public static void setSmartColor(Toolbar toolbar, ColorStateList iconColor, ColorStateList titleColor) {
        Drawable icon = toolbar.getNavigationIcon();
        if (icon != null) {
            icon.setTintList(iconColor);
        }
        toolbar.setTitleTextColor(titleColor.getDefaultColor());
    }
}
