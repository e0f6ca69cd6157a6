/*
 * Supplies the bubble's shadow outline by copying the bubble's shadowPath into the Outline on
 * Android R and newer; on older versions the outline is left unset.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A ViewOutlineProvider to generate bubble's shadow.
 *
 * @see HnBubbleFrameLayout
 */
final class BubbleOutlineProvider extends ViewOutlineProvider {

    final HnBubbleFrameLayout bubble;

    BubbleOutlineProvider(HnBubbleFrameLayout bubble) {
        this.bubble = bubble;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        // A null outline leaves nothing to fill.
        if (outline == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outline.setPath(bubble.shadowPath);
        }
    }
}
