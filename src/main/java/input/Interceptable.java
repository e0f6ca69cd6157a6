/*
 * Contract with a single boolean query that an implementer answers on demand.
 */
package input;

public interface Interceptable {
    boolean shouldIntercept();
}
