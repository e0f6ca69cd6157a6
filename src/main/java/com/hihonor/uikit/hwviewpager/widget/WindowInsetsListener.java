package com.hihonor.uikit.hwviewpager.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import viewcompat.OnApplyInsetsListener;
import viewcompat.WindowInsetsWrapper;

final class WindowInsetsListener implements OnApplyInsetsListener {

    private final Rect insetsRect;

    final HwViewPager pager;

    WindowInsetsListener(HwViewPager pager) {
        this.pager = pager;
        this.insetsRect = new Rect();
    }

    @Override // viewcompat.OnApplyInsetsListener
    public final WindowInsetsWrapper onApplyWindowInsets(View v, WindowInsetsWrapper originalInsets) {
        WindowInsets windowInsets = originalInsets.toWindowInsets();
        WindowInsets wi2 = v.onApplyWindowInsets(windowInsets);
        if (!wi2.equals(windowInsets)) {
            windowInsets = new WindowInsets(wi2);
        }
        WindowInsetsWrapper applied = WindowInsetsWrapper.wrap(windowInsets);
        // Consumed insets are returned unchanged, and children receive nothing.
        if (applied.isConsumed()) {
            return applied;
        }
        this.insetsRect.left = applied.getInsetLeft();
        this.insetsRect.top = applied.getInsetTop();
        this.insetsRect.right = applied.getInsetRight();
        this.insetsRect.bottom = applied.getInsetBottom();
        // Keep the smallest inset any child reports on each side.
        int childCount = this.pager.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = this.pager.getChildAt(i);
            WindowInsets childInsets = applied.toWindowInsets();
            WindowInsets dispatched = child.dispatchApplyWindowInsets(childInsets);
            if (!dispatched.equals(childInsets)) {
                childInsets = new WindowInsets(dispatched);
            }
            WindowInsetsWrapper childApplied = WindowInsetsWrapper.wrap(childInsets);
            this.insetsRect.left = Math.min(childApplied.getInsetLeft(), this.insetsRect.left);
            this.insetsRect.top = Math.min(childApplied.getInsetTop(), this.insetsRect.top);
            this.insetsRect.right = Math.min(childApplied.getInsetRight(), this.insetsRect.right);
            this.insetsRect.bottom = Math.min(childApplied.getInsetBottom(), this.insetsRect.bottom);
        }
        // The result holds, on each side, the smallest inset left after the pager and all children
        // applied theirs.
        WindowInsetsWrapper result = applied.replaceInsets(this.insetsRect.left, this.insetsRect.top, this.insetsRect.right, this.insetsRect.bottom);
        return result;
    }
}
