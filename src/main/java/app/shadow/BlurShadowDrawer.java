/*
 * Draws one blurred circle in the average of the config's gradient colors, clipped to a circle of
 * the drawer's radius centred in its bounds.
 */
package app.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/** 模糊阴影绘制器 */
public final class BlurShadowDrawer extends ShadowDrawer 
{
    private Paint paint = new Paint();
    private Path path;
    private BlurMaskFilter blurFilter;

    public BlurShadowDrawer(ShadowConfig config) 
	{
        super(config);
        this.blurFilter = new BlurMaskFilter(50.0F, BlurMaskFilter.Blur.NORMAL);
        this.path = new Path();

        // Averages each channel separately with integer division, which requires a non-empty
        // gradientColors; for example, red channels of 255 and 0 average to 127.
        int[] colors = getGradientColors();
        int[] avgColor = new int[4];

        for (int index = 0; index < colors.length; index = index + 1) 
		{
            avgColor[0] = avgColor[0] + Color.red(colors[index]);
            avgColor[1] = avgColor[1] + Color.green(colors[index]);
            avgColor[2] = avgColor[2] + Color.blue(colors[index]);
            avgColor[3] = avgColor[3] + Color.alpha(colors[index]);
        }

        avgColor[0] = avgColor[0] / colors.length;
        avgColor[1] = avgColor[1] / colors.length;
        avgColor[2] = avgColor[2] / colors.length;
        avgColor[3] = avgColor[3] / colors.length;
        this.paint.setColor(Color.argb(avgColor[3], avgColor[0], avgColor[1], avgColor[2]));
        this.paint.setMaskFilter(this.blurFilter);
    }

    @Override
    public final void draw(Canvas canvas) 
	{
        Rect clipBounds = canvas.getClipBounds();
        // Shifts drawing to the clip origin; the shift happens outside save/restore, so it is
        // undone by hand at the end.
        if (clipBounds.left != 0 || clipBounds.top != 0) canvas.translate((float) clipBounds.left, (float) clipBounds.top);

        canvas.save();
        float radius = getRadius();
        this.path.reset();
        this.path.addCircle(getBounds().centerX(), getBounds().centerY(), radius, Path.Direction.CCW);
        canvas.clipPath(this.path);
        // The filled circle is centred on the bottom edge (y = height), so only its upper part
        // shows through the centred clip.
        canvas.drawCircle(getBounds().centerX(), getBounds().height(), radius, this.paint);
        canvas.restore();

        if (clipBounds.left != 0 || clipBounds.top != 0) canvas.translate((float) (-clipBounds.left), (float) (-clipBounds.top));
    }
}
