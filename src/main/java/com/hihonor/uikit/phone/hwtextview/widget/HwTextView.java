/*
 * Phone subclass of the kit's HwTextView, adding only the constructor used when inflating from
 * layout XML.
 */
package com.hihonor.uikit.phone.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Phone entry class of the text view.
 */
public class HwTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {
    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
