package com.hihonor.uikit.phone.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HwPreferenceLayout的手机入口类。
 */
public class HwPreferenceLayout extends com.hihonor.uikit.hwlistpattern.widget.HwPreferenceLayout {
    /**
     * 构造一个 HwPreferenceLayout。
     *
     * @param context context {@link Context}
     * @param attrs attribute {@link AttributeSet}
     */
    public HwPreferenceLayout(Context context, AttributeSet attrs) {
        // Delegates unchanged to the shared layout; this class only supplies the phone package
        // name.
        super(context, attrs);
    }
}
