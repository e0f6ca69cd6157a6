/*
 * Layout parameters for pager children, carrying gravity, a decor flag, a width factor and a
 * measure flag.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Gravity.TOP is the gravity used when the attribute is absent.
 */
public final class PagerLayoutParams extends ViewGroup.LayoutParams {
    public int gravity;
    public boolean isDecor;
    float widthFactor = 0.0f;

    boolean needsMeasure;

    public PagerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Gravity is read from index 0 of HwViewPager.ATTRS, and the typed array is recycled once
        // that value is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, HwViewPager.ATTRS);
        this.gravity = typedArray.getInteger(0, Gravity.TOP);
        typedArray.recycle();
    }

    public PagerLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
    }
}
