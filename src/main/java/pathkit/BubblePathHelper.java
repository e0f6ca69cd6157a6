/*
 * Builds a bubble's body outline as a clockwise rounded rectangle from the body bounds and a
 * corner radius, returning a new path on each call that the caller may extend.
 */
package pathkit;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Builds the body outline of a bubble.
 */
public final class BubblePathHelper {
    private BubblePathHelper() {
    }

    /**
     * The corner shape the view asks for. Bubbles here have plain round corners, so there is none.
     */
    public static Object getShape(View view) {
        return null;
    }

    /**
     * A new path around the body rectangle with round corners of the given radius; the caller adds
     * the arrow to it.
     */
    public static Path build(Context context, Object paint, Object shape, RectF body, int radius) {
        Path path = new Path();
        // The same radius on both axes gives circular corners.
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
        return path;
    }
}
