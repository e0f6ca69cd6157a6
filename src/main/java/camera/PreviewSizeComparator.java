/*
 * Orders camera sizes by pixel area, largest first, because it subtracts the left area from the
 * right one.
 */
package camera;

import android.hardware.Camera;

import java.util.Comparator;

final class PreviewSizeComparator implements Comparator<Camera.Size> {
    @Override
    public final int compare(Camera.Size lhs, Camera.Size rhs) {
        return (rhs.width * rhs.height) - (lhs.width * lhs.height);
    }

    public PreviewSizeComparator() {
    }
}
