/*
 * Phone variant of SubTabStrip, inflated from XML, whose only change is the unhandled-key handler
 * it supplies.
 */
package com.hihonor.uikit.phone.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.base.PhoneUnhandledKeyHandler;
import com.hihonor.uikit.hwsubtab.widget.SubTabStrip;
import input.UnhandledKeyHandler;

/**
 * Phone entry class of the sub tab widget.
 */
public class HwSubTabWidget extends SubTabStrip {
    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call returns a new PhoneUnhandledKeyHandler; being final, subclasses cannot swap it.
     */
    @Override
    protected final UnhandledKeyHandler createKeyHelper() {
        return new PhoneUnhandledKeyHandler();
    }
}
