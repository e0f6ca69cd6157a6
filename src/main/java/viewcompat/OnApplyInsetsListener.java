package viewcompat;

import android.view.View;

/**
 * Window-insets callback on the wrapper type; returns the insets left for the rest of the tree.
 */
public interface OnApplyInsetsListener {
    WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets);
}
