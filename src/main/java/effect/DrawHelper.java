/*
 * Process-wide singleton for the background blur effect whose methods are all inert:
 * isEffectEnabled always answers false and the others do nothing.
 */
package effect;

import android.graphics.Canvas;
import android.view.View;

/**
 * The kit's background blur effect. It needs the blur engine of the device; this build answers as
 * a device without it: the effect is never enabled, so views draw their own background.
 */
public final class DrawHelper {
    private static final DrawHelper INSTANCE = new DrawHelper();

    private DrawHelper() {
    }

    public static DrawHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Always false whatever view is passed, since enableEffect never records anything to turn on.
     */
    public boolean isEffectEnabled(View view) {
        return false;
    }

    public void drawEffect(Canvas canvas, View view) {
    }

    public void setEffectType(View view, int type) {
    }

    public void enableEffect(View view) {
    }

    public void setEffectColor(View view, int color) {
    }

    public void disableEffect(View view) {
    }
}
