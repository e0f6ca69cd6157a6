/*
 * Shadows the hidden ThemeImpl's attribute lookup. Package 0x02 attributes are answered by
 * CoreRomResourcesShadow.answerRomValue, and any other attribute goes to the real ThemeImpl
 * through a @Direct reflector.
 */
package com.hihonor.compass;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.ResourcesImpl;
import android.util.TypedValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands, on this host, for the device ROM's theme attributes (package 0x02): each resolves to a
 * ROM value of CoreRomResourcesShadow. Registered in robolectric.properties.
 */
@Implements(className = "android.content.res.ResourcesImpl$ThemeImpl", isInAndroidSdk = false)
public class CoreRomThemeShadow {
    @RealObject
    private Object realTheme;

    @Implementation
    protected boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs) {
        // Short-circuit: the real lookup runs only when answerRomValue declines. For ROM ids
        // resolveRefs is ignored, because the value answered is already final.
        return CoreRomResourcesShadow.answerRomValue(resid, outValue)
                || reflector(ThemeImplReflector.class, realTheme).resolveAttribute(resid, outValue, resolveRefs);
    }

    /**
     * Bound by class name, for the same reason realTheme is an Object.
     */
    @ForType(className = "android.content.res.ResourcesImpl$ThemeImpl")
    interface ThemeImplReflector {
        @Direct
        boolean resolveAttribute(int resid, TypedValue outValue, boolean resolveRefs);
    }
}
