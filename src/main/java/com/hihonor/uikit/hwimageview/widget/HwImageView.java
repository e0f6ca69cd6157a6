/*
 * ImageView that offers generic motion events to a scroll detector before its own handling. The
 * detector is created once, at construction.
 */
package com.hihonor.uikit.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import input.AxisScrollDetector;

/**
 * The kit's image view. Pointer scrolls go first to the scroll detector that
 * createScrollDetector gives.
 */
public class HwImageView extends ImageView {
    private final AxisScrollDetector scrollDetector;

    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from the constructor, so an override runs before any subclass field is set and
        // must not rely on one.
        scrollDetector = createScrollDetector();
    }

    protected AxisScrollDetector createScrollDetector() {
        return new AxisScrollDetector();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The null check lets an override return null to turn the detector off. Events the
        // detector does not consume reach ImageView as usual.
        if (scrollDetector != null && scrollDetector.onGenericMotion(event)) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }
}
