package com.hihonor.uikit.phone.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HwAutoPreferenceLayout的手机入口类。
 */
public class HwAutoPreferenceLayout extends com.hihonor.uikit.hwlistpattern.widget.HwAutoPreferenceLayout {
    /**
     * 构造一个 HwAutoPreferenceLayout。
     *
     * @param context context {@link Context}
     * @param attrs attribute {@link AttributeSet}
     */
    public HwAutoPreferenceLayout(Context context, AttributeSet attrs) {
        // Adds no behaviour of its own; everything comes from the shared superclass layout.
        super(context, attrs);
    }
}
