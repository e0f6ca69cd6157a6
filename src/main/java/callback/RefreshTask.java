package callback;

/**
 * A handle a window keeps for the object it reports back to; the holder casts it to the type it
 * set.
 */
public interface RefreshTask {
}
