package camera;

import android.hardware.Camera;

/**
 * Sends message 1 (autofocus reset) only when a started focus move reports it has ended. A stop
 * that has no matching start is ignored.
 */
final class AutoFocusMoveListener implements Camera.AutoFocusMoveCallback {
    final CameraController controller;

    AutoFocusMoveListener(CameraController controller2) {
        this.controller = controller2;
    }

    @Override // android.hardware.Camera.AutoFocusMoveCallback
    public final void onAutoFocusMoving(boolean start, Camera camera) {
        boolean z;
        if (start) {
            CameraController.setFocusing(this.controller, true);
        } else {
            if (CameraController.isFocusing(this.controller)) {
                CameraController.setFocusing(this.controller, false);
                z = true;
            } else {
                z = false;
            }
            if (z) {
                this.controller.handler.sendEmptyMessage(1);
            }
        }
    }
}
