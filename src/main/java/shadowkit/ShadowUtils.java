/*
 * Reports the display's safe insets to the bubble, which here always come back empty.
 */
package shadowkit;

import android.graphics.Rect;

/**
 * Display helpers of the bubble.
 */
public final class ShadowUtils {
    private ShadowUtils() {
    }

    /**
     * Safe insets of the display at rotation 0 (left, top, right, bottom). A display without a
     * decoration region has none; the bubble takes the system insets itself.
     */
    public static Rect getPadding() {
        // A fresh zero Rect on every call, so callers may change it freely.
        return new Rect();
    }
}
