/*
 * PathInterpolator subclass that takes the two control points of the curve and adds no behaviour
 * of its own.
 */
package com.hihonor.uikit.hwcommon.anim;

import android.view.animation.PathInterpolator;

/**
 * Cubic Bezier easing through (0, 0), the control points (x1, y1) and (x2, y2), and (1, 1).
 */
public class CubicBezierInterpolator extends PathInterpolator {
    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
