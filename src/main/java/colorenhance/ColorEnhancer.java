/*
 * Keeps the colour enhancement calls available while doing nothing. The constructor stores
 * nothing, the setters have no effect and support is always reported as missing.
 */
package colorenhance;

import android.content.Context;
import android.view.View;

/**
 * The kit's colour enhancement of text over blurred backgrounds. It needs the display engine of
 * the device; this build answers as a device without it: nothing is supported and views keep
 * their own colours.
 */
public final class ColorEnhancer {
    public ColorEnhancer(int mode, Context context, View view) {
    }

    public static boolean isEnhanceSupported(Context context) {
        // Always false, so callers that check first never take the enhancement path.
        return false;
    }

    public void setEnhanceEnabled(boolean enabled) {
    }

    public void applyEnhance(View view, boolean enhance, boolean topStyle) {
    }
}
