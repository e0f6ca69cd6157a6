/*
 * Lets a container switch colour enhancement on or off for all its children at once.
 */
package colorenhance;

/**
 * A widget whose child views can take the colour enhancement.
 */
public interface ColorEnhanceable {
    void enableChildColorEnhance(boolean enhance);
}
