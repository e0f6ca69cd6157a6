/*
 * Receives one signed distance and returns true to consume the event, which stops further
 * dispatch.
 */
package input;

public interface SingleAxisScrollListener {
    boolean onSingleAxisScroll(float distance);
}
