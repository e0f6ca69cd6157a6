/*
 * Tells the camera code when it may run, following the preview surface's lifetime.
 */
package surface;

/**
 * Camera callback of the preview surface: the camera may be used only while the surface exists.
 */
public interface CameraListener {
    void setCameraEnabled(boolean enabled);
}
