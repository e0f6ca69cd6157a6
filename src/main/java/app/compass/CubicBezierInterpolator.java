/*
 * Maps animation progress through a cubic Bézier easing curve whose x control points are 0.51 and
 * 0.15 and whose y control points are 0.35 and 1.0. It binary-searches the curve parameter t over
 * 4001 samples spaced 0.00025 apart, finding where x(t) meets the input, and then returns y at
 * that t.
 */
package app.compass;

import android.view.animation.Interpolator;

public final class CubicBezierInterpolator implements Interpolator {
    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float input) {
        // Binary search for the curve parameter whose x equals the input
        long low = 0;
        long high = 4000;
        // Because the x control points lie in 0 to 1, x(t) rises with t, which is what lets the
        // search discard half the range each step.
        while (low <= high) {
            long mid = (high + low) >>> 1;
            float t = ((float) mid) * 0.00025f;
            float inverse = 1.0f - t;
            float threeInverse = inverse * 3.0f;
            float diff = (((threeInverse * t) * t * 0.15f) + ((threeInverse * inverse) * t * 0.51f) + (t * t * t)) - input;
            if (diff < 0.0f) {
                low = mid + 1;
            } else if (diff > 0.0f) {
                high = mid - 1;
            } else {
                low = mid;
                break;
            }
        }
        // On exit, low is the exact hit or the first sampled t with x(t) above the input, so the
        // output moves in steps of t. Input 0 gives t 0 and output 0. Input 1 gives t 1 and output
        // 1.
        float t = ((float) low) * 0.00025f;
        float inverse = 1.0f - t;
        float threeInverse = 3.0f * inverse;
        return (t * t * t) + ((threeInverse * t * t * 1.0f) + ((threeInverse * inverse) * t * 0.35f));
    }

    @Override
    public final String toString() {
        return "CubicBezierInterpolator  mControlPoint1x = 0.51, mControlPoint1y = 0.35, mControlPoint2x = 0.15, mControlPoint2y = 1.0";
    }
}
