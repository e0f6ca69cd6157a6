package camera;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders sizes by pixel area, largest first. Equal areas compare as equal.
 */
final class PreviewSizeComparator implements Comparator<Camera.Size> {
    @Override
    public final int compare(Camera.Size size, Camera.Size size2) {
        return (size2.width * size2.height) - (size.width * size.height);
    }

    public PreviewSizeComparator() {
    }
}
