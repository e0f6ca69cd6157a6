/*
 * Applies window insets to the pager first, then hands the result to every child and narrows the
 * system window insets to what the children leave. Unless the pager consumed the insets,
 * insetsRect is seeded with the pager's own values, each child receives the same pager-applied
 * insets, and the returned insets carry the per-side minimum. The Rect is a reused field, so each
 * call overwrites it.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

final class WindowInsetsListener implements OnApplyWindowInsetsListener {

    private final Rect insetsRect;

    final HwViewPager pager;

    WindowInsetsListener(HwViewPager pager) {
        this.pager = pager;
        this.insetsRect = new Rect();
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat originalInsets) {
        WindowInsets windowInsets = originalInsets.toWindowInsets();
        WindowInsets returned = v.onApplyWindowInsets(windowInsets);
        // A result from onApplyWindowInsets that differs from the input is copied into a new
        // WindowInsets before conversion.
        if (!returned.equals(windowInsets)) {
            windowInsets = new WindowInsets(returned);
        }
        WindowInsetsCompat applied = WindowInsetsCompat.toWindowInsetsCompat(windowInsets);
        if (applied.isConsumed()) {
            return applied;
        }
        this.insetsRect.left = applied.getSystemWindowInsetLeft();
        this.insetsRect.top = applied.getSystemWindowInsetTop();
        this.insetsRect.right = applied.getSystemWindowInsetRight();
        this.insetsRect.bottom = applied.getSystemWindowInsetBottom();
        // Keep the smallest inset any child reports on each side.
        int childCount = this.pager.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = this.pager.getChildAt(i);
            // Each child starts from the pager's applied insets, not from what an earlier child
            // returned.
            WindowInsets childInsets = applied.toWindowInsets();
            WindowInsets dispatched = child.dispatchApplyWindowInsets(childInsets);
            if (!dispatched.equals(childInsets)) {
                childInsets = new WindowInsets(dispatched);
            }
            WindowInsetsCompat childApplied = WindowInsetsCompat.toWindowInsetsCompat(childInsets);
            this.insetsRect.left = Math.min(childApplied.getSystemWindowInsetLeft(), this.insetsRect.left);
            this.insetsRect.top = Math.min(childApplied.getSystemWindowInsetTop(), this.insetsRect.top);
            this.insetsRect.right = Math.min(childApplied.getSystemWindowInsetRight(), this.insetsRect.right);
            this.insetsRect.bottom = Math.min(childApplied.getSystemWindowInsetBottom(), this.insetsRect.bottom);
        }
        // Example: a pager top inset of 50 with children reporting 0 and 50 gives a top of 0; with
        // no children the pager's own values pass through unchanged.
        WindowInsetsCompat result = applied.replaceSystemWindowInsets(this.insetsRect.left, this.insetsRect.top, this.insetsRect.right, this.insetsRect.bottom);
        return result;
    }
}
