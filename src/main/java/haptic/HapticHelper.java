/*
 * Static helper that returns the view's own performHapticFeedback result for the given effect
 * constant; the view must not be null.
 */
package haptic;

import android.view.View;

/**
 * The widgets' haptic tick, given through the view's own feedback.
 */
public final class HapticHelper {
    private HapticHelper() {
    }

    public static boolean performHaptic(View view, int effect) {
        return view.performHapticFeedback(effect);
    }
}
