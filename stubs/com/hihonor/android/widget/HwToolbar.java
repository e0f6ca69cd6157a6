package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

/**
 * Stands for the device ROM's HwToolbar: on a device without the ROM it is the platform Toolbar.
 */
public class HwToolbar extends Toolbar {
    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
