package viewcompat;

import android.view.WindowInsets;

/**
 * Wraps platform WindowInsets; the inset getters read the system-window insets.
 */
public final class WindowInsetsWrapper {
    private final WindowInsets insets;

    private WindowInsetsWrapper(WindowInsets insets) {
        this.insets = insets;
    }

    public static WindowInsetsWrapper wrap(WindowInsets insets) {
        return new WindowInsetsWrapper(insets);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    public boolean isConsumed() {
        return insets.isConsumed();
    }

    public int getInsetLeft() {
        return insets.getSystemWindowInsetLeft();
    }

    public int getInsetTop() {
        return insets.getSystemWindowInsetTop();
    }

    public int getInsetRight() {
        return insets.getSystemWindowInsetRight();
    }

    public int getInsetBottom() {
        return insets.getSystemWindowInsetBottom();
    }

    public WindowInsetsWrapper replaceInsets(int left, int top, int right, int bottom) {
        return new WindowInsetsWrapper(insets.replaceSystemWindowInsets(left, top, right, bottom));
    }
}
