/*
 * Animator listener for a CompassState fade-out: when it ends, it hides the compass only if the
 * page's mode is still 1, then clears pendingAnimation and counts the fade toward the limit of 20.
 */
package com.hihonor.compass.ui.page.compass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FadeOutListener extends AnimatorListenerAdapter
{
    final CompassState page;

    FadeOutListener(CompassState page)
    {
        this.page = page;
    }

    @Override
    public final void onAnimationEnd(Animator animation)
    {
        if(this.page.currentMode == 1)
        {
            CompassState.hideCompass(this.page);
        }
        this.page.pendingAnimation = -1;
        ++this.page.animationCount;
    }
}
