package viewcompat;

/**
 * Static ints read where view-compat calls were inlined. The reads only load the value.
 */
public final class ResourceIds {
    public static int value;

    private ResourceIds() {
    }
}
