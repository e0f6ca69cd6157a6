/*
 * Plain ProgressBar subclass that offers only the two-argument constructor used when the view is
 * inflated from layout XML.
 */
package com.hihonor.uikit.phone.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Phone entry class of the progress bar.
 */
public class HwProgressBar extends ProgressBar {
    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
