/*
 * Final ScrollEventDispatcher for the phone build. It only forwards its construction context, so
 * all scroll handling is inherited.
 */
package app.base;

import input.ScrollEventDispatcher;

import android.content.Context;

public final class PhoneScrollEventDispatcher extends ScrollEventDispatcher 
{
    /**
     * Passes the context unchanged to ScrollEventDispatcher and adds no behaviour.
     */
    public PhoneScrollEventDispatcher(Context ctx) 
	{
        super(ctx);
    }
}
