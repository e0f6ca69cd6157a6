/*
 * Base for shadow painters: the constructor reads the config shape's outline once to fix a corner
 * radius and a bounds rectangle anchored at (0, 0), while type and colors are read live from the
 * config.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;

/** 阴影绘制器 */
public abstract class ShadowDrawer 
{
    private Outline outline = new Outline();
    private ShadowConfig config;
    private float radius;
    private RectF bounds = new RectF();

    /**
     * Config and shape must be non-null; only the outline rect's width and height are kept, so any
     * offset is dropped.
     */
    public ShadowDrawer(ShadowConfig config) 
	{
        this.config = config;
        config.getShape().getOutline(this.outline);
        this.radius = this.outline.getRadius();
        Rect outlineRect = new Rect();
        this.outline.getRect(outlineRect);
        this.bounds.right = outlineRect.width();
        this.bounds.bottom = outlineRect.height();
    }

    public abstract void draw(Canvas canvas);

    public final int getType() 
	{
        return this.config.getType();
    }

    public final int[] getColors() 
	{
        return this.config.getColors();
    }

    public final void checkConfig() 
	{
        this.config.getClass();
    }

    public final int[] getGradientColors() 
	{
        return this.config.getGradientColors();
    }

    public final float getRadius() 
	{
        return this.radius;
    }

    /**
     * Returns the live RectF, so changing it changes later draws.
     */
    public final RectF getBounds() 
	{
        return this.bounds;
    }

    public final int getShadowColor() 
	{
        return this.config.getShadowColor();
    }

    public final void setBounds(float width, float height) 
	{
        this.bounds.right = width;
        this.bounds.bottom = height;
    }

    public final void setRadius(float radius) 
	{
        this.radius = radius;
    }
}
