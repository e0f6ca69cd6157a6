package animation;

/**
 * An animation of a scroll offset; its listeners get each new offset and the end.
 */
public class OffsetAnimation {
}
