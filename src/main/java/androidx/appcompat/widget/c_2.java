package androidx.appcompat.widget;

/**
 * The outlined string-builder start that the code calls in many places.
 */
public final class c_2 {
    private c_2() {
    }

    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }
}
