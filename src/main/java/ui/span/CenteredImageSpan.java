/*
 * Image span that centres its drawable on the vertical middle of the text line instead of sitting
 * it on the baseline. getSize returns the drawable width and, when handed font metrics, rewrites
 * them to the image's extent around the text middle. draw shifts the canvas by the same centre
 * before drawing. Between draws the drawable is held weakly and fetched again from ImageSpan once
 * collected.
 */
package ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class CenteredImageSpan extends ImageSpan {
    /**
     * Weak so the cache never keeps the drawable alive. A cleared or missing reference makes draw
     * fetch and re-wrap it.
     */
    private WeakReference<Drawable> weakDrawable;

    public CenteredImageSpan(Drawable drawable) {
        super(drawable, ALIGN_BASELINE);
    }

    @Override // android.text.style.DynamicDrawableSpan, android.text.style.ReplacementSpan
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable;
        WeakReference<Drawable> weakReference = this.weakDrawable;
        if (weakReference != null) {
            drawable = weakReference.get();
        } else {
            drawable = null;
        }
        if (drawable == null) {
            drawable = getDrawable();
            this.weakDrawable = new WeakReference<>(drawable);
        }
        if (!(canvas == null || drawable == null || paint == null)) {
            canvas.save();
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Center the drawable vertically on the middle of the text line
            canvas.translate(x, (y + fontMetricsInt.descent) - ((fontMetricsInt.descent - fontMetricsInt.ascent) / 2) - ((drawable.getBounds().bottom - drawable.getBounds().top) / 2));
            // Worked example for the translate above: with baseline 100, ascent -40, descent 10
            // and image height 20, the text middle is 110 - 25 = 85 and the image top is 75, so it
            // spans 75 to 95.
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override // android.text.style.DynamicDrawableSpan, android.text.style.ReplacementSpan
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // Without a drawable, sizing falls back to ImageSpan's own handling.
            return super.getSize(paint, text, start, end, fontMetricsInt);
        }
        Rect bounds = drawable.getBounds();
        if (!(paint == null || fontMetricsInt == null)) {
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            int descent = paintMetrics.descent;
            int ascent = paintMetrics.ascent;
            // Offsets are relative to the baseline. With ascent -40, descent 10 and image height
            // 20, the middle is -15, so top and ascent become -25 and bottom and descent become
            // -5. The line reserves just the image height, centred like draw.
            int imageTop = (((descent - ascent) / 2) + ascent) - ((bounds.bottom - bounds.top) / 2);
            fontMetricsInt.top = imageTop;
            fontMetricsInt.ascent = imageTop;
            int imageBottom = (((descent - ascent) / 2) + ascent) + ((bounds.bottom - bounds.top) / 2);
            fontMetricsInt.bottom = imageBottom;
            fontMetricsInt.descent = imageBottom;
        }
        // Width is bounds.right, which equals the image width when the bounds start at left 0.
        return bounds.right;
    }
}
