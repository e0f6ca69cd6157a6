/*
 * Turns sensor vectors and rotation quaternions into angles in degrees, and smooths displayed
 * angles toward a target. computeTiltAngles works on a three-axis vector. rotationVectorToEuler
 * either unpacks a rotation vector itself or hands it to quaternionToEuler. The three
 * interpolateAngle variants move an angle part way toward another, using a shared
 * AccelerateInterpolator and the tolerance helpers, and wrap the result with normalizeAngle360.
 */
package app.compass;

import android.view.animation.AccelerateInterpolator;

public final class OrientationMath {
    public static final int ANGLE_NONE = 0;
    /**
     * Default AccelerateInterpolator, whose getInterpolation(t) is t*t, so factors 0.3, 0.25 and
     * 0.5 become 0.09, 0.0625 and 0.25.
     */
    private static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    public static float[] computeTiltAngles(float[] values) {
        float x = values[0];
        float y = values[1];
        float z = values[2];
        // A zero vector makes the later divisions NaN. The clamp below lets NaN through, so angles
        // 1 to 3 come out NaN while angle 0 is atan2(0,0) = 0.
        float sqrt = (float) Math.sqrt(x * x + (y * y + z * z));
        float[] angles = new float[4];
        double d = z / sqrt;
        // Float rounding can push z/|v| slightly past ±1, where acos would return NaN.
        if (d > 1.0d) {
            d = 1.0d;
        } else if (d < -1.0d) {
            d = -1.0d;
        } else {
            CompassLog.logInfo("m", "other");
        }
        float acos = (float) Math.acos(d);
        double atan2 = Math.atan2(x, y) / 3.141592653589793d;
        // Heading of (x, y) in degrees; the check below moves negatives into [0, 360). Example (1,
        // 0, 0): angles 0, 1 and 2 are 90 and angle 3 is 0.
        angles[0] = ((float) atan2) * 180.0f;
        angles[1] = (float) ((acos * 180.0f) / 3.141592653589793d);
        if (angles[0] < ANGLE_NONE) {
            angles[0] = angles[0] + 360.0f;
        }
        angles[2] = (float) ((((float) Math.asin(x / sqrt)) * 180.0f) / 3.141592653589793d);
        angles[3] = (float) ((((float) Math.asin(y / sqrt)) * 180.0f) / 3.141592653589793d);
        return angles;
    }

    public static void quaternionToEuler(float[] quaternion, float[] out) {

        // Reads components in w, x, y, z order. out must hold at least three floats and receives
        // the X, Y, Z angles.
        float w = quaternion[0];
        float x = quaternion[1];
        float y = quaternion[2];
        float z = quaternion[3];
        float radiansX = (float) Math.atan2(((w * x) + (y * z)) * 2.0f,
                1.0f - (((x * x) + (y * y)) * 2.0f));
        float radiansY = (float) Math.asin(((w * y) - (x * z)) * 2.0f);
        float radiansZ = (float) Math.atan2(((w * z) + (x * y)) * 2.0f,
                1.0f - (((y * y) + (z * z)) * 2.0f));
        float degreesX = (radiansX * 180.0f) / 3.1415927f;
        float degreesY = (radiansY * 180.0f) / 3.1415927f;
        float degreesZ = (radiansZ * 180.0f) / 3.1415927f;
        float mirroredY;
        // Each angle a becomes -a when a is at most 0, and 360 - a otherwise, which is -a wrapped
        // into [0, 360): 30 gives 330, and -30 gives 30.
        if (degreesY > ANGLE_NONE) {
            mirroredY = 360.0f - degreesY;
        } else {
            mirroredY = -degreesY;
        }
        float mirroredZ;
        if (degreesZ <= ANGLE_NONE) {
            mirroredZ = -degreesZ;
        } else {
            mirroredZ = 360.0f - degreesZ;
        }
        out[0] = degreesX <= ANGLE_NONE ? -degreesX : 360.0f - degreesX;
        out[1] = mirroredY;
        out[2] = mirroredZ;
    }

    public static float[] rotationVectorToEuler(float[] values, boolean justRoll) {

        float[] result = new float[3];
        // The justRoll branch reads the vector as x, y, z, w, with w in values[3]. The other
        // branch passes values straight to quaternionToEuler, which takes w from values[0].
        if (justRoll) {
            float vx = values[0];
            float vy = values[1];
            float vz = values[2];
            float vw = values[3];
            float[] q = new float[4];
            // Negating all four components leaves the rotation unchanged and keeps w non-negative
            // for the formulas below; pitch still uses the raw values.
            if (vw < 0.0f) {
                q[1] = -vx;
                q[2] = -vy;
                q[3] = -vz;
                q[0] = -vw;
            } else {
                q[1] = vx;
                q[2] = vy;
                q[3] = vz;
                q[0] = vw;
            }
            float twoX = vx * 2.0f;
            float twoZ = vz * 2.0f;
            float pitch = (float) ((Math.atan2((vy * twoX) - (vw * twoZ),
                    1.0f - (twoX * vx) - (twoZ * vz)) * 180.0d) / 3.140000104904175d);
            float w = q[0];
            float x = q[1];
            float y = q[2];
            float z = q[3];
            float[] u = new float[3];
            float twoWSquaredMinusOne = ((2.0f * w) * w) - 1.0f;
            u[0] = (float) ((Math.atan2((-2.0f) * ((w * z) + (x * y)), twoWSquaredMinusOne + ((2.0f * x) * x)) * 180.0d)
                    / 3.140000104904175d);
            u[1] = (float) ((Math.atan2((-2.0f) * ((w * x) + (y * z)), twoWSquaredMinusOne + ((2.0f * z) * z)) * 180.0d)
                    / 3.140000104904175d);
            u[2] = (float) ((Math.asin(((x * z) - (w * y)) * 2.0f) * 180.0d) / 3.140000104904175d);
            // When |values[1]| is above 0.45, the first angle comes from pitch instead of u[0].
            if (Math.abs(values[1]) > 0.45f) {
                u[0] = pitch;
            }
            if (u[0] < ANGLE_NONE) {
                u[0] = u[0] + 360.0f;
            }
            // Output order is u[0], u[2], u[1]. The middle angle is mapped as in
            // quaternionToEuler, the last becomes 180 - u[1], and all three are rounded to whole
            // numbers.
            float[] reordered = {u[0], u[2], u[1]};
            if (reordered[1] < ANGLE_NONE) {
                reordered[1] = -reordered[1];
            } else {
                reordered[1] = 360.0f - reordered[1];
            }
            reordered[2] = 180.0f - reordered[2];
            result[0] = Math.round(reordered[0]);
            result[1] = Math.round(reordered[1]);
            result[2] = Math.round(reordered[2]);
        } else {
            quaternionToEuler(values, result);
        }
        return result;
    }

    public static boolean isNearTwoHundred(double value) {
        return Math.abs(value - 200.0d) <= 1.0E-5d;
    }

    public static boolean isFloatEqual(float first, float second) {
        if (Math.abs(first - second) <= 1.0E-5f) {
            return true;
        }
        return false;
    }

    public static boolean isGreaterThan(float first, float second) {
        // Needs first to exceed second by more than 1e-5, so values equal within tolerance give
        // false.
        if (first - second > 1.0E-5f) {
            return true;
        }
        return false;
    }

    public static boolean isNearZero(float value) {
        if (Math.abs(value) < 1.0E-4f) {
            return true;
        }
        return false;
    }

    public static float normalizeAngle360(float value) {
        // Adding 720 keeps Java's sign-keeping % non-negative for inputs down to -720: -10 gives
        // 350, and 370 gives 10.
        return (value + 720.0f) % 360.0f;
    }

    public static int roundToNearestInt(float value) {
        int res = (int) value;
        // Truncates toward zero, then rounds halves away from zero: 2.4 gives 2, 2.5 gives 3, and
        // -2.5 gives -3.
        if (Math.abs(value - res) <0.5f) {
            return res;
        }
        if (value < 0.0f) {
            return res - 1;
        }
        return res + 1;
    }

    public static float interpolateAngle(float current, float compareWith) {

        float diff = current-compareWith;
        // Unwraps across 0/360 so the move takes the short way: current 350 with compareWith 10
        // gives diff 340, so current becomes -10.
        if (isGreaterThan(diff, 180.0f)) {
            current = current-360.0f;
        } else if (-180.0f - diff > 1.0E-5f) {
            current = current+360.0f;
        } else {
            CompassLog.logInfo("m", "other");
        }

        float maxAngle = current - compareWith;
        float step;
        if (isGreaterThan(Math.abs(maxAngle), 0.2f)) {
            step = maxAngle > 0.0f ? 0.2f : -0.2f;
        } else {
            step = maxAngle;
        }
        float interpolateFactor;
        if (Math.abs(step) > 0.2f) {
            interpolateFactor = 0.5f;
        } else {
            interpolateFactor = 0.3f;
        }
        // At factor 0.3 the move is 0.09 of the gap: (350, 10) gives maxAngle -20, then -1.8 + 10
        // = 8.2. The step value only picks the factor.
        return normalizeAngle360((accelerateInterpolator.getInterpolation(interpolateFactor) * maxAngle) + compareWith);
    }

    public static float interpolateAngleCoarse(float current, float compareWith) {

        float diff = current-compareWith;
        if (isGreaterThan(diff, 180.0f)) {
            current = current-360.0f;
        } else if (-180.0f - diff > 1.0E-5f) {
            current = current+360.0f;
        } else {
            CompassLog.logInfo("m", "other");
        }

        float maxAngle = current - compareWith;
        float step;
        if (isGreaterThan(Math.abs(maxAngle), 10.0f)) {
            step = maxAngle > 0.0f ? 10.0f : -10.0f;
        } else {
            step = maxAngle;
        }
        float interpolateFactor;
        if (Math.abs(step) > 10.0f) {
            interpolateFactor = 0.59f;
        } else {
            interpolateFactor = 0.25f;
        }
        // Same unwrapping as interpolateAngle but with a 10-degree threshold. At factor 0.25,
        // (350, 10) moves 0.0625 * -20 = -1.25, giving 8.75.
        return normalizeAngle360((accelerateInterpolator.getInterpolation(interpolateFactor) * maxAngle) + compareWith);
    }

    public static float interpolateAngleFine(float current, float compareWith) {

        float diff = current - compareWith;
        float maxAngle;
        if (isGreaterThan(Math.abs(diff), 1.0f)) {
            maxAngle = diff > 0.0f ? 1.0f : -1.0f;
        } else {
            maxAngle = diff;
        }
        float interpolateFactor;
        if (Math.abs(maxAngle) > 1.0f) {
            interpolateFactor = 0.5f;
        } else {
            interpolateFactor = 0.3f;
        }
        // There is no ±360 unwrapping here, and the move scales the full diff while maxAngle only
        // picks the factor: (10, 0) gives 0.09 * 10 = 0.9.
        return normalizeAngle360((accelerateInterpolator.getInterpolation(interpolateFactor) * diff) + compareWith);
    }
}
