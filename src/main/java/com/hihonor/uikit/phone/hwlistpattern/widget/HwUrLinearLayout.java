package com.hihonor.uikit.phone.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HwUrLinearLayout的手机入口类。
 */
public class HwUrLinearLayout extends com.hihonor.uikit.hwlistpattern.widget.HwUrLinearLayout {
    /**
     * HwUrLinearLayout
     *
     * @param context context {@link Context}
     * @param attrs attrs {@link AttributeSet}
     */
    public HwUrLinearLayout(Context context, AttributeSet attrs) {
        // Delegates unchanged to the shared layout; this class only supplies the phone package
        // name.
        super(context, attrs);
    }

}
