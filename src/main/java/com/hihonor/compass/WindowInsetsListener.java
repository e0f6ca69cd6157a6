package com.hihonor.compass;

import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import app.compass.DeviceUtils;

/**
 * Passes the display cutout's safe top inset on to the device utilities.
 */
final class WindowInsetsListener
        implements View.OnApplyWindowInsetsListener {
    /**
     * onApplyWindowInsets.
     *
     * @param v   v
     * @param ins ins
     * @return the given insets, or null if there are none
     */
    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets ins) {
        // Null insets produce a null result.
        WindowInsets windowInsets = null;
        if (ins != null) {
            DisplayCutout cutout = ins.getDisplayCutout();
            if (cutout != null) {
                // The cutout's safe top inset goes to DeviceUtils. Without a cutout the display
                // mode is left unchanged.
                DeviceUtils.setDisplayMode(cutout.getSafeInsetTop());
            }
            windowInsets = ins;
        }
        return windowInsets;
    }
}
