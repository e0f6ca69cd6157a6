/*
 * Phone-side button that passes its context and attributes unchanged to the shared base button;
 * the annotation lets RemoteViews layouts inflate it.
 */
package com.hihonor.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

/**
 * 按钮控件的手机入口类。
 */
@RemoteViews.RemoteView
public class HwButton extends com.hihonor.uikit.hwbutton.widget.HwButton {
    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
