/*
 * Quintic ease-out curve (t - 1)^5 + 1: 0 maps to 0, 1 to 1, and 0.5 to 0.96875.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.view.animation.Interpolator;

final class ScrollInterpolator implements Interpolator {
    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float input) {
        float shifted = input - 1.0f;
        return (shifted * shifted * shifted * shifted * shifted) + 1.0f;
    }
}
