/*
 * Callback for the end of an offset animation, told whether it was cancelled.
 */
package animation;

/**
 * Gets the final offset when an OffsetAnimation ends.
 */
public interface OffsetListener {
    void onScrollOffset(float offset, float last, OffsetAnimation animation, boolean canceled);
}
