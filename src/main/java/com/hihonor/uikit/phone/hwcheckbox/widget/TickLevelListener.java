/*
 * Listener that turns the tick animator's integer 0..100 into the check box's tickLevel, scaled by
 * 100 to the ClipDrawable level range.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.ValueAnimator;

final class TickLevelListener implements ValueAnimator.AnimatorUpdateListener {

    final HwCheckBox checkBox;

    TickLevelListener(HwCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int level = ((Integer) animation.getAnimatedValue()).intValue();
        // An animated value of 37 gives level 3700, which reveals 37% of the tick.
        checkBox.tickLevel = 100 * level;
    }
}
