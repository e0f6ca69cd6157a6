/*
 * Draws a marker at a fixed centre. It can be a full circle, a circle shifted up or down, or two
 * offset arcs joined by a horizontal line. Every shift is radius times the sine of the angle
 * folded into 0 to 90. Each draw call builds a new fill Paint through createPaint, which applies
 * the given alpha only in dimmed mode. The two shifted-circle methods also force alpha to 127 when
 * dimmed.
 */
package marker;

import app.compass.DeviceUtils;
import app.compass.CompassLog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class ArcMarkerPainter {
    /**
     * Both centre coordinates are fixed in the constructor, which takes Y before X.
     */
    private int mCenterX;
    private int mCenterY;
    /**
     * Used only by the full-circle case of drawOpaqueMarker. Set through setColor.
     */
    private int mColor;
    private boolean mDimmed;

    public ArcMarkerPainter(int centerY, int centerX, int radius) {
        mDimmed = false;
        mCenterY = centerY;
        mCenterX = centerX;
    }

    private Paint createPaint(int color, int alpha, Paint.Style style) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // When not dimmed, the paint keeps the alpha carried in the colour value itself.
        if (mDimmed) {
            paint.setAlpha(alpha);
        }
        // A stroke width of 0 draws a hairline on Android.
        if (style == Paint.Style.STROKE) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(0.0f);
        } else if (style == Paint.Style.FILL) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            CompassLog.logInfo("a", "other");
        }
        return paint;
    }

    /**
     * Draws two arcs shifted down and up by offset, each sweeping 180−2·degrees, then a line
     * through the centre. This changes the passed paint's stroke width. For example, degrees=30
     * sweeps 120° from 210° and from 30°.
     */
    private void drawArcWithTick(Canvas canvas, float radius, int degrees, float offset, Paint paint) {
        // This rectangle is centred offset below the centre. The second rectangle mirrors it
        // above.
        RectF rectF = new RectF(mCenterX - radius, mCenterY + offset - radius, mCenterX + radius, mCenterY + offset + radius);
        float sweep = 180 - (degrees * 2);
        canvas.drawArc(rectF, degrees + 180, sweep, false, paint);
        canvas.drawArc(new RectF(mCenterX - radius, mCenterY - offset - radius, mCenterX + radius, mCenterY - offset + radius), degrees, sweep, false, paint);
        // Half line length is radius·cos(angle) minus 1 design pixel. For example, radius=100 and
        // degrees=60 give 50 minus 1 design pixel.
        float cos = (((float) Math.cos(Math.toRadians(degrees > 90 && degrees <= 180 ? 180 - degrees : degrees))) * radius) - DeviceUtils.designToPx(1);
        // The paint passed in is changed here, so callers should not reuse it expecting the
        // original width.
        paint.setStrokeWidth(DeviceUtils.designToPx(2));
        canvas.drawLine(mCenterX - cos, mCenterY, mCenterX + cos, mCenterY, paint);
    }

    /**
     * Folds 91 to 180 onto 89 to 0, making the result symmetric about 90. For example, radius 100
     * and degrees 150 use 30 and return 50. Angles outside 0 to 180 are not folded.
     */
    private static float sinScaled(float radius, int degrees) {
        float angle = degrees;
        if (degrees > 90 && degrees <= 180) {
            angle = 180 - degrees;
        }
        return ((float) Math.sin(Math.toRadians(angle))) * radius;
    }

    public final void computeFalloff(float degrees) {
        float normalizedAngle = (degrees > 90 ? (180 - degrees) * 1.0F : degrees * 1.0F) / 90.0f;
        Math.pow(Math.abs(normalizedAngle), 0.4000000059604645);
    }

    public final void drawCircleBelow(Canvas canvas, float radius, int degrees, int color, int alpha) {
        if (canvas == null) {
            return;
        }
        // Dimmed mode forces half alpha and overrides the argument.
        if (mDimmed) {
            alpha = 127;
        }
        // Radius 100 and degrees 30 give offset 50, so the circle's centre is 50 pixels below the
        // marker centre, since y grows downward.
        float offset = sinScaled(radius, degrees);
        Paint paint = createPaint(color, alpha, Paint.Style.FILL);
        canvas.drawCircle(mCenterX, mCenterY + offset, radius, paint);
    }

    public final void drawOpaqueMarker(Canvas canvas, float radius, int degrees, int color) {
        if (canvas == null) {
            return;
        }
        float offset = sinScaled(radius, degrees);
        // 0 and 180 give zero offset, so one circle in mColor at full alpha replaces the arcs, and
        // the color argument is not used.
        if (degrees == 0 || degrees == 180) {
            canvas.drawCircle(mCenterX, mCenterY, radius, createPaint(mColor, 255, Paint.Style.FILL));
            return;
        }
        drawArcWithTick(canvas, radius, degrees, offset, createPaint(color, 255, Paint.Style.FILL));
    }

    public final void drawMarker(Canvas canvas, float radius, int degrees, int color, int alpha) {
        if (canvas == null) {
            return;
        }
        float offset = sinScaled(radius, degrees);
        // Same shortcut as drawOpaqueMarker, but it uses the passed colour and alpha.
        if (degrees == 0 || degrees == 180) {
            canvas.drawCircle(mCenterX, mCenterY, radius, createPaint(color, alpha, Paint.Style.FILL));
            return;
        }
        drawArcWithTick(canvas, radius, degrees, offset, createPaint(color, alpha, Paint.Style.FILL));
    }

    public final void drawCircleAbove(Canvas canvas, float radius, int degrees, int color, int alpha) {
        if (canvas == null) {
            return;
        }
        if (mDimmed) {
            alpha = 127;
        }
        float offset = sinScaled(radius, degrees);
        Paint paint = createPaint(color, alpha, Paint.Style.FILL);
        // Mirror of drawCircleBelow, with the centre shifted up by the same offset.
        canvas.drawCircle(mCenterX, mCenterY - offset, radius, paint);
    }

    public final void setColor(int color) {
        mColor = color;
    }

    /**
     * Takes effect on the next draw, because each call creates its paint afresh.
     */
    public final void setDimmed(boolean dimmed) {
        mDimmed = dimmed;
    }
}
