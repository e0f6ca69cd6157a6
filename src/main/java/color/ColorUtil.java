package color;

import android.content.Context;
import android.content.res.ColorStateList;

public final class ColorUtil {
    /**
     * Read into a local that nothing uses.
     */
    public static int value = 0;

    private ColorUtil() {
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getColorStateList(resId);
    }
}
