/*
 * Mutable holder for the settings read by ShadowDrawer subclasses: type bit flags, fill colors,
 * gradient colors, resources for screen density, the outline shape and the shadow color. Setters
 * store arrays and objects by reference without copying, so a later change to a passed array
 * reaches the drawers.
 */
package app.shadow;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * 阴影配置
 * 实现功能：1. 阴影类型、颜色、渐变色持有，统一传递配置
 *           2. 提供 setter/getter，便于构建阴影 drawer
 */
public final class ShadowConfig 
{
    private int shadowType;
    private int[] colors;
    private int[] gradientColors;
    private Resources resources;
    private Shape shape;
    /**
     * Default card color used by LayeredShadowDrawer unless setShadowColor replaces it.
     */
    private int shadowColor = Color.parseColor("#33256FFF");

    public final int getType() 
	{
        return this.shadowType;
    }

    public final int[] getColors() 
	{
        return this.colors;
    }

    public final int[] getGradientColors() 
	{
        return this.gradientColors;
    }

    public final Resources getResources() 
	{
        return this.resources;
    }

    public final int getShadowColor() 
	{
        return this.shadowColor;
    }

    public final Shape getShape() 
	{
        return this.shape;
    }

    public final void setType(int type) 
	{
        this.shadowType = type;
    }

    public final void setColors(int[] colors) 
	{
        this.colors = colors;
    }

    public final void setGradientColors(int[] colors) 
	{
        this.gradientColors = colors;
    }

    public final void setResources(Resources resources) 
	{
        this.resources = resources;
    }

    public final void setShadowColor(int color) 
	{
        this.shadowColor = color;
    }

    /**
     * Only a RoundRectShape can be set, though it is returned as a plain Shape.
     */
    public final void setShape(RoundRectShape shape) 
	{
        this.shape = shape;
    }
}
