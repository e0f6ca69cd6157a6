package interpolator;

import android.view.animation.DecelerateInterpolator;

/**
 * Starts fast and slows down, as the platform's DecelerateInterpolator with factor 1.
 */
public class DecelerateInterpolatorCompat extends DecelerateInterpolator {
}
