/*
 * Makes the pager present itself to accessibility services as a standard ViewPager and lets those
 * services page it. Events and node info report scrollability from the adapter count, and node
 * info offers forward and backward actions only in directions the pager can scroll on its
 * orientation. Performing one of those actions moves currentItem by one with smooth scrolling
 * switched off for that call.
 */
package com.hihonor.uikit.hwviewpager.widget;

import accessibilitycompat.NodeInfoWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import androidx.viewpager.widget.ViewPager;
import viewcompat.AccessibilityDelegateBase;

final class PagerAccessibilityDelegate extends AccessibilityDelegateBase {

    final HwViewPager pager;

    PagerAccessibilityDelegate(HwViewPager pager) {
        this.pager = pager;
    }

    @Override // viewcompat.AccessibilityDelegateBase
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(view, accessibilityEvent);
        accessibilityEvent.setClassName(ViewPager.class.getName());
        // Scrollable needs at least two adapter items; a null adapter or a single page reports
        // false.
        accessibilityEvent.setScrollable(this.pager.adapter != null && this.pager.adapter.getCount() > 1);
        // Only scroll events get the item count, and their from and to
        // indexes both point at the current item.
        if (accessibilityEvent.getEventType() != AccessibilityEvent.TYPE_VIEW_SCROLLED || this.pager.adapter == null) {
            return;
        }
        accessibilityEvent.setItemCount(this.pager.adapter.getCount());
        accessibilityEvent.setFromIndex(this.pager.currentItem);
        accessibilityEvent.setToIndex(this.pager.currentItem);
    }

    @Override // viewcompat.AccessibilityDelegateBase
    public final void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper nodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        nodeInfo.setClassName(ViewPager.class.getName());
        // Same rule as for events: a null adapter or fewer than two items is not scrollable.
        nodeInfo.setScrollable(this.pager.adapter != null && this.pager.adapter.getCount() > 1);
        // Each scroll action is offered only
        // if the pager can move that way on its own axis.
        if ((this.pager.isHorizontal() && this.pager.canScrollHorizontally(1)) || (!this.pager.isHorizontal() && this.pager.canScrollVertically(1))) {
            nodeInfo.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
        }
        if ((this.pager.isHorizontal() && this.pager.canScrollHorizontally(-1)) || (!this.pager.isHorizontal() && this.pager.canScrollVertically(-1))) {
            nodeInfo.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override // viewcompat.AccessibilityDelegateBase
    public final boolean performAccessibilityAction(View view, int action, Bundle bundle) {
        int targetItem;
        // Actions the base delegate handles take precedence; only unhandled actions reach the
        // scroll checks below.
        if (super.performAccessibilityAction(view, action, bundle)) {
            return true;
        }
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            // Fails unless the pager can scroll forward on its own axis: horizontally when
            // horizontal, vertically otherwise.
            if (!this.pager.isHorizontal() || !this.pager.canScrollHorizontally(1)) {
                if (this.pager.isHorizontal() || !this.pager.canScrollVertically(1)) {
                    return false;
                }
            }
            // smoothScrollEnabled is cleared so setCurrentItem runs with smooth scrolling off,
            // then set back to true afterwards regardless of its earlier value.
            this.pager.smoothScrollEnabled = false;
            targetItem = this.pager.currentItem + 1;
        } else if (action != AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            return false;
        } else {
            if (!this.pager.isHorizontal() || !this.pager.canScrollHorizontally(-1)) {
                if (this.pager.isHorizontal() || !this.pager.canScrollVertically(-1)) {
                    return false;
                }
            }
            this.pager.smoothScrollEnabled = false;
            targetItem = this.pager.currentItem - 1;
        }
        this.pager.setCurrentItem(targetItem);
        this.pager.smoothScrollEnabled = true;
        return true;
    }
}
