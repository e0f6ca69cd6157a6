/*
 * A Runnable that steps a RotateRelativeLayout toward its target angle one post at a time. While
 * the angle differs from the target, it disables the layout, derives the angle from the elapsed
 * share of animationStartTime..animationEndTime, applies it and reposts itself. Once the two are
 * equal, it re-enables the layout and stops.
 */
package com.hihonor.compass.ui.baseview.rotateview;

import android.view.animation.AnimationUtils;

final class RotationUpdater implements Runnable
{
    final RotateRelativeLayout layout;

    RotationUpdater(RotateRelativeLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public final void run()
    {
        if(this.layout.rotation == this.layout.targetRotation)
        {
            this.layout.setEnabled(true);
        }
        else
        {
            this.layout.setEnabled(false);

            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            if(currentTime < this.layout.animationEndTime)
            {
                float duration = (float)(this.layout.animationEndTime - this.layout.animationStartTime);
                float elapsedTime = (float)(currentTime - this.layout.animationStartTime);

                // Eased progress scaled back to milliseconds; for example, halfway through a 1000
                // ms run with linear easing this gives 500.
                float interpolation = this.layout.interpolator.getInterpolation(elapsedTime / duration) * duration;

                // About 214 degrees per second of eased time; for example, 500 ms from start 90
                // with reverse false gives 90 - 107 = -17, which normalises to 343.
                int rotation = this.layout.startRotation + (int)((this.layout.reverse == false ? -interpolation : interpolation) * 214.3f / 1000.0f);
                if(rotation >= 0)
                    rotation = rotation % 360;
                else
                    rotation = rotation % 360 + 360;

                this.layout.rotation = rotation;
            }
            else
            {
                // Past the end time the angle snaps to the target, so the next run finds them
                // equal and stops reposting.
                this.layout.rotation = this.layout.targetRotation;
            }

            this.layout.setRotation(-this.layout.rotation);
            this.layout.post(this.layout.rotationRunnable);
        }
    }
}
