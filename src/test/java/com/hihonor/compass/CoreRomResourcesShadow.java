/*
 * Shadows ResourcesImpl.getValue so that ids in package 0x02 are answered by answerRomValue. Every
 * other id goes to the framework's own getValue, through a @Direct reflector. CoreRomThemeShadow
 * uses the same answerRomValue, so resources and theme attributes resolve to identical values.
 */
package com.hihonor.compass;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.ResourcesImpl;
import android.util.TypedValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscResourcesImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands, on this host, for the device ROM's resources (package 0x02) that the app reads by fixed
 * id: its colours answer plain text and background colours, anything else 16dp. Registered in
 * robolectric.properties.
 */
@Implements(value = ResourcesImpl.class, isInAndroidSdk = false)
public class CoreRomResourcesShadow extends ShadowArscResourcesImpl {
    @RealObject
    private ResourcesImpl realImpl;

    @Implementation
    protected void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        // When answerRomValue returns false it has not touched outValue, so the real lookup starts
        // from what the caller passed in.
        if (!answerRomValue(id, outValue)) {
            // @Direct calls ResourcesImpl's own method rather than the shadowed one, so this call
            // does not come back into this override.
            reflector(ResourcesImplReflector.class, realImpl).getValue(id, outValue, resolveRefs);
        }
    }

    /**
     * The top byte of the id is the package and the next byte the type. For example, 0x0205017d
     * gives 0x02 >>> 24, then 0x05 as its type byte, so it takes the colour branch. An id starting
     * 0x7f returns false at once.
     */
    static boolean answerRomValue(int id, TypedValue outValue) {
        // The unsigned shift keeps ids with the high bit set from turning negative; such ids never
        // equal 0x02.
        if (id >>> 24 != 0x02) {
            return false;
        }
        outValue.resourceId = id;
        // Cleared so that a string left in a reused TypedValue is not read as part of this answer.
        outValue.string = null;
        if ((id >>> 16 & 0xff) == 0x05) {
            outValue.type = TypedValue.TYPE_INT_COLOR_ARGB8;
            // 0x0205017d is a background, the others text.
            outValue.data = id == 0x0205017d ? 0xFFFFFFFF : 0xE6000000;
        } else {
            outValue.type = TypedValue.TYPE_DIMENSION;
            // The 16 and the dip unit are packed into one complex int. The reader turns it into
            // pixels with the display's density.
            outValue.data = TypedValue.createComplexDimension(16, TypedValue.COMPLEX_UNIT_DIP);
        }
        return true;
    }

    @ForType(ResourcesImpl.class)
    interface ResourcesImplReflector {
        @Direct
        void getValue(int id, TypedValue outValue, boolean resolveRefs);
    }
}
