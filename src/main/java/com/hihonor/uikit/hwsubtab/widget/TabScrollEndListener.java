/*
 * Animator listener that only raises the strip's pendingColorEnhance flag when an animation ends,
 * leaving the strip to act on it. Android calls onAnimationEnd after a cancel as well, so a
 * cancelled switch also raises the flag.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * At the end of a tab-switch animation, asks for the child colour enhancement to be applied
 * again once the new tab colours are set.
 */
final class TabScrollEndListener extends AnimatorListenerAdapter {
    final SubTabStrip strip;

    TabScrollEndListener(SubTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        strip.pendingColorEnhance = true;
    }
}
