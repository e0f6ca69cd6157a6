/*
 * Focus-move callback that tracks in the controller's focusing flag whether continuous autofocus
 * is moving. A start sets the flag; an end that follows a start clears it and sends message 1,
 * which makes CameraHandler reset autofocus.
 */
package camera;

import android.hardware.Camera;

final class AutoFocusMoveListener implements Camera.AutoFocusMoveCallback {
    final CameraController controller;

    AutoFocusMoveListener(CameraController controller) {
        this.controller = controller;
    }

    @Override // android.hardware.Camera.AutoFocusMoveCallback
    public final void onAutoFocusMoving(boolean start, Camera camera) {
        boolean moveEnded;
        if (start) {
            CameraController.setFocusing(this.controller, true);
        } else {
            // An end with no start before it, or a repeated end, sends nothing, so each focus
            // sweep triggers at most one reset.
            if (CameraController.isFocusing(this.controller)) {
                CameraController.setFocusing(this.controller, false);
                moveEnded = true;
            } else {
                moveEnded = false;
            }
            if (moveEnded) {
                this.controller.handler.sendEmptyMessage(1);
            }
        }
    }
}
