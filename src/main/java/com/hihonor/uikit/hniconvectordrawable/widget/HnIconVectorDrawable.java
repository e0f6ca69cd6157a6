/*
 * Layer drawable that starts with no layers and lets a single layer be tinted by index.
 */
package com.hihonor.uikit.hniconvectordrawable.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * An icon drawn as layers, each of which can be given its own colour. Inflated from XML by its
 * class name with the layers as items.
 */
public class HnIconVectorDrawable extends LayerDrawable {
    public HnIconVectorDrawable() {
        super(new Drawable[0]);
    }

    /**
     * Tints the layer at layerIndex with color.
     */
    public void setLayerColor(int color, int layerIndex) {
        // Calling mutate first gives the layer its own state, so the tint does not reach other
        // drawables that share the same constant state.
        getDrawable(layerIndex).mutate().setTint(color);
        // Asks for the whole icon to be redrawn with the new tint.
        invalidateSelf();
    }
}
