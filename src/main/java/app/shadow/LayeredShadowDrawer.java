/*
 * Paints up to three shadow layers, chosen by bits of the config type: bit 1 is a blurred rounded
 * card in the shadow color, bit 2 a diagonal gradient fill of the rounded bounds, and bit 4 two
 * blurred color ovals clipped to the rounded bounds. They are drawn in that order inside one
 * save/restore, which also scopes the bit-4 clip. For example, type 5 draws the card and the ovals
 * but no fill.
 */
package app.shadow;

import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

/** 分层阴影绘制器 */
public final class LayeredShadowDrawer extends ShadowDrawer 
{
    private Paint paint = new Paint();
    private Paint fillPaint;
    private Paint cardPaint;
    private BlurMaskFilter wideBlur;
    private BlurMaskFilter narrowBlur;
    private Path clipPath;

    public LayeredShadowDrawer(ShadowConfig config) 
	{
        super(config);
        this.wideBlur = new BlurMaskFilter(120.0F, BlurMaskFilter.Blur.NORMAL);
        this.narrowBlur = new BlurMaskFilter(50.0F, BlurMaskFilter.Blur.NORMAL);
        this.clipPath = new Path();
        this.cardPaint = new Paint();
        this.fillPaint = new Paint();

        Resources resources = config.getResources();
        if (resources != null && resources.getDisplayMetrics() != null) 
		{
            float density = resources.getDisplayMetrics().density;
            // Below density 3.5 the narrow blur becomes density / 4.5 * 50; for example, density
            // 3.0 gives about 33.3 instead of 50.
            if (Float.compare(density, 3.5F) < 0) this.narrowBlur = new BlurMaskFilter((density / 4.5F * 50.0F), BlurMaskFilter.Blur.NORMAL);
        }
    }

    @Override
    public final void draw(Canvas canvas) 
	{
        Rect clipBounds = canvas.getClipBounds();
        if (clipBounds.left != 0 || clipBounds.top != 0) canvas.translate((float) clipBounds.left, (float) clipBounds.top);

        LinearGradient gradient;
        RectF oval;
        RectF ovalTop;

        canvas.save();
        boolean isTypeOne;
        if ((getType() & 1) > 0 ? true : false) isTypeOne = true;
        else isTypeOne = false;
        if (isTypeOne) 
		{
            // For 100 by 100 bounds this gives left 4, top 28, right 96 and bottom 114, so the
            // card extends past the bottom edge.
            float left = getBounds().width() * 0.04F;
            float top = getBounds().height() * 0.28F;
            float right = (getBounds().width() * 0.92F + left);
            float bottom = (getBounds().height() * 0.86F + top);
            RectF rect = new RectF(left, top, right, bottom);
            this.cardPaint.setColor(getShadowColor());
            this.cardPaint.setMaskFilter(this.narrowBlur);
            canvas.drawRoundRect(rect, 20.0F, 20.0F, this.cardPaint);
            // Resetting stops the reused cardPaint from carrying the blur into later draws.
            this.cardPaint.setShader(null);
            this.cardPaint.setMaskFilter(null);
        }

        boolean isTypeTwo;
        if ((getType() & 2) > 0 ? true : false) isTypeTwo = true;
        else isTypeTwo = false;
        if (isTypeTwo) 
		{
            float height = getBounds().height();
            float width = getBounds().width();
            int[] colors = getColors();
            checkConfig();
            // Runs from bottom-left (0, height) to top-right (width, 0), with evenly spaced stops
            // because the positions are null.
            gradient = new LinearGradient(0.0F, height, width, 0.0F, colors, null, Shader.TileMode.CLAMP);
            this.fillPaint.setShader(gradient);
            canvas.drawRoundRect(getBounds(), getRadius(), getRadius(), this.fillPaint);
            this.fillPaint.setShader(null);
        }

        boolean isTypeFour;
        if ((getType() & 4) > 0 ? true : false) isTypeFour = true;
        else isTypeFour = false;
        if (isTypeFour) 
		{
            this.clipPath.rewind();
            this.clipPath.addRoundRect(getBounds(), getRadius(), getRadius(), Path.Direction.CCW);
            canvas.clipPath(this.clipPath);
            this.paint.setMaskFilter(this.wideBlur);
            RectF bounds = getBounds();
            oval = new RectF();
            // The first oval spans 15% to 70% of the width, and from 32% down to 145% of the
            // height.
            oval.left = bounds.left + bounds.width() * 0.15F;
            oval.top = bounds.top + bounds.height() * 0.32F;
            oval.right = oval.left + bounds.width() * 0.55F;
            oval.bottom = oval.top + bounds.height() * 1.13F;
            this.paint.setColor(getGradientColors()[0]);
            canvas.drawOval(oval, this.paint);
            // Bit 4 needs at least one gradient color; the upper oval, from 92% above the top to
            // 38% down, is drawn only when a second color exists.
            if (getGradientColors().length > 1) 
			{
                RectF bounds2 = getBounds();
                ovalTop = new RectF();
                ovalTop.left = bounds2.left + bounds2.width() * 0.45F;
                ovalTop.top = bounds2.top - bounds2.height() * 0.92F;
                ovalTop.right = ovalTop.left + bounds2.width() * 0.55F;
                ovalTop.bottom = ovalTop.top + bounds2.height() * 1.3F;
                this.paint.setColor(getGradientColors()[1]);
                canvas.drawOval(ovalTop, this.paint);
            }
            this.paint.setMaskFilter(null);
        }

        canvas.restore();

        if (clipBounds.left != 0 || clipBounds.top != 0) canvas.translate((float) (-clipBounds.left),(-clipBounds.top));
    }
}
