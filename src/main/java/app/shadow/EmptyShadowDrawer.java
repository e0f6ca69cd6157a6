/*
 * A ShadowDrawer whose draw paints nothing; it only keeps the base class's outline bounds and
 * radius.
 */
package app.shadow;

import android.graphics.Canvas;

public final class EmptyShadowDrawer extends ShadowDrawer 
{
    public EmptyShadowDrawer(ShadowConfig config) 
	{
        super(config);
    }

    @Override
    public final void draw(Canvas canvas) 
	{
    }
}
