/*
 * Phone-side image view that keeps the shared image view's behavior and only replaces the scroll
 * detector it creates.
 */
package com.hihonor.uikit.phone.hwimageview.widget;

import input.AxisScrollDetector;

import app.base.PhoneAxisScrollDetector;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 图片控件的手机入口类。
 */
public class HwImageView extends com.hihonor.uikit.hwimageview.widget.HwImageView {

    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final AxisScrollDetector createScrollDetector() {
        // Overrides the base factory so this view uses a phone-specific axis scroll detector.
        return new PhoneAxisScrollDetector();
    }
}
