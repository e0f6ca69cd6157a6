/*
 * Per-frame listener of a tab-switch ValueAnimator. It holds the strip and the outgoing and
 * incoming tab views for the whole animation.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.animation.ValueAnimator;

/**
 * Drives the tab-switch animation: scrolls the container to the animated x and moves colours and
 * text sizes from the old tab to the new one by the animated fraction.
 */
final class TabScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SubTabStrip strip;

    final SubTabView fromView;

    final SubTabView toView;

    TabScrollUpdateListener(SubTabStrip strip, SubTabView fromView, SubTabView toView) {
        this.strip = strip;
        this.fromView = fromView;
        this.toView = toView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, or this cast throws ClassCastException.
        strip.scrollContainer.scrollTo((Integer) animation.getAnimatedValue(), 0);
        // Scroll, colours and text sizes all use this one fraction, so they finish together at 1.
        float fraction = animation.getAnimatedFraction();
        strip.interpolateTabColors(fraction, fromView, toView);
        SubTabStrip.interpolateTextSizes(strip, fraction, fromView, toView);
    }
}
