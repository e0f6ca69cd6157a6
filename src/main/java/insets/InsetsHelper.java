/*
 * Per-view helper whose methods all do nothing: attributes, window insets, padding updates and
 * refresh calls are accepted and dropped, leaving the view's padding as it was.
 */
package insets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

/**
 * Moves a widget's content clear of the curved or cut-out screen edges that the device reports.
 * This build answers as a device without such edges: the widget keeps the padding it was given.
 */
public final class InsetsHelper {
    /**
     * The view is not kept; no reference to it is stored.
     */
    public InsetsHelper(View view) {
    }

    public void loadAttributes(Context context, AttributeSet attrs) {
    }

    public void applyWindowInsets(WindowInsets insets) {
    }

    public void updatePadding(int left, int top, int right, int bottom) {
    }

    public void refresh() {
    }
}
