package app.base;

import input.ScrollEventDispatcher;

import android.content.Context;

public final class ContextLayer extends ScrollEventDispatcher 
{
    /**
     * Passes the context unchanged to ScrollEventDispatcher and adds no behaviour.
     */
    public ContextLayer(Context ctx) 
	{
        super(ctx);
    }
}
