/*
 * Builds a context themed for a widget, taking the theme from an attribute of the caller's theme
 * and falling back to a default.
 */
package theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/**
 * Gives a widget the theme that its theme attribute names, or its default theme when the
 * context's theme names none.
 */
public final class ThemeContextWrapper {
    private ThemeContextWrapper() {
    }

    public static Context wrap(Context context, int themeAttr, int defaultTheme) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so a found attribute that points at a theme gives a
        // nonzero resourceId.
        boolean found = context.getTheme().resolveAttribute(themeAttr, value, true);
        // A found attribute with resourceId 0 holds a plain value rather than a theme, so the
        // default is used then as well.
        return new ContextThemeWrapper(context, found && value.resourceId != 0 ? value.resourceId : defaultTheme);
    }
}
