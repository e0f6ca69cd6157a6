/*
 * Animator listener that, when a CompassState fade-in ends, clears pendingAnimation so mode
 * switches are accepted again, and counts the finished fade.
 */
package com.hihonor.compass.ui.page.compass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FadeInListener extends AnimatorListenerAdapter
{
    final CompassState page;

    FadeInListener(CompassState page)
    {
        this.page = page;
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        this.page.pendingAnimation = -1;
        ++this.page.animationCount;
    }
}
