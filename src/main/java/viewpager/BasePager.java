package viewpager;

/**
 * Its class name is what the pager reports to accessibility as its class.
 */
public final class BasePager {
    private BasePager() {
    }
}
