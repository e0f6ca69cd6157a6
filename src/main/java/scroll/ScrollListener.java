package scroll;

/**
 * Listener of a widget's scrolling; the sub tab strip keeps a field of this type.
 */
public interface ScrollListener {
}
