/*
 * Checked exception that carries only a message, raised by every failed AnimConfig lookup.
 */
package animcfg;

/**
 * Thrown when a named animation config or one of its values does not exist.
 */
public class AnimConfigException extends Exception {
    public AnimConfigException(String message) {
        super(message);
    }
}
