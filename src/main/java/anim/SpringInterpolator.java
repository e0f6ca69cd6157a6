/*
 * Maps an animation fraction to the position of a unit-mass spring released from 0 toward 1. The
 * constructor derives the natural frequency, a damping ratio capped at 1 and a settling time from
 * stiffness and damping. getInterpolation turns the fraction back into seconds over that settling
 * time and evaluates the closed-form spring response there.
 */
package anim;

import android.view.animation.Interpolator;

/**
 * A damped spring of unit mass pulled from 0 to 1. The animation's fraction runs over the time the
 * spring takes to settle, so the value may overshoot 1 before coming to rest there.
 */
public class SpringInterpolator implements Interpolator {
    /**
     * The spring counts as settled once its swing has died down to this part of the distance.
     */
    private static final float REST_THRESHOLD = 0.001f;

    private final float naturalFrequency;
    private final float dampingRatio;
    private final float duration;

    /**
     * @param stiffness spring constant
     * @param damping damping coefficient
     */
    public SpringInterpolator(float stiffness, float damping) {
        // Natural frequency in rad/s for unit mass; stiffness 100 gives 10.
        naturalFrequency = (float) Math.sqrt(stiffness);
        // Ratio of damping to its critical value 2 * naturalFrequency, so stiffness 100 and
        // damping 4 give 0.2. The cap at 1 makes overdamped springs use the critical branch.
        dampingRatio = Math.min(damping / (2 * naturalFrequency), 1f);
        // The time in seconds for the envelope e^(-ratio * frequency * t) to fall to
        // REST_THRESHOLD, converted to ms. With ratio * frequency = 2 it is 6.908 / 2 = 3.454 s,
        // so 3454 ms.
        duration = (float) (-Math.log(REST_THRESHOLD) / (dampingRatio * naturalFrequency)) * 1000f;
    }

    /**
     * Time in milliseconds until the spring settles.
     *
     * @return the settling time
     */
    public float getDuration() {
        return duration;
    }

    @Override
    public float getInterpolation(float input) {
        // The formula only comes within REST_THRESHOLD of 1 at the end, so the last frame is
        // pinned to exactly 1.
        if (input >= 1f) {
            return 1f;
        }
        // The fraction is scaled back to seconds because duration is kept in milliseconds.
        double time = input * duration / 1000f;
        double decay = Math.exp(-dampingRatio * naturalFrequency * time);
        if (dampingRatio >= 1f) {
            // Critical damping (stronger damping is treated the same): no swing past 1.
            return (float) (1 - decay * (1 + naturalFrequency * time));
        }
        // The ringing frequency of an underdamped spring. With frequency 10 and ratio 0.2 it is 10
        // * sqrt(0.96), about 9.8.
        double dampedFrequency = naturalFrequency * Math.sqrt(1 - dampingRatio * dampingRatio);
        return (float) (1 - decay * (Math.cos(dampedFrequency * time)
                + dampingRatio * naturalFrequency / dampedFrequency * Math.sin(dampedFrequency * time)));
    }
}
