/*
 * Receives scaled x and y deltas. Returning true consumes the event and lets the dispatcher record
 * an anchor.
 */
package input;

public interface TwoAxisScrollListener {
    boolean onTwoAxisScroll(float deltaX, float deltaY);
}
