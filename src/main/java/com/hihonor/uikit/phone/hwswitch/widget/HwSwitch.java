/*
 * Phone subclass of the kit's HwSwitch that adds nothing beyond the XML inflation constructor.
 */
package com.hihonor.uikit.phone.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 开关控件的手机入口类。
 */
public class HwSwitch extends com.hihonor.uikit.hwswitch.widget.HwSwitch {
    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
