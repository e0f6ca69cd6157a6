/*
 * Button subclass with only the XML-inflation constructor and no added behaviour.
 */
package com.hihonor.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The kit's button.
 */
public class HwButton extends Button {
    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
