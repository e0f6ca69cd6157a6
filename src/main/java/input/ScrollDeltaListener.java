/*
 * Receives whole-number deltas. ScrollEventDispatcher passes the negated horizontal and raw
 * vertical axis values, truncated toward zero.
 */
package input;

public interface ScrollDeltaListener {
    void onScrollDelta(int deltaX, int deltaY);
}
