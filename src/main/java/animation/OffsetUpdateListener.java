/*
 * Per-frame callback of an offset animation with the current and previous values.
 */
package animation;

/**
 * Gets every new offset of a running OffsetAnimation, with the one before it.
 */
public interface OffsetUpdateListener {
    void onOffsetChanged(OffsetAnimation animation, float value, float last);
}
