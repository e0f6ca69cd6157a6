/*
 * Handler for CameraController: message 1 runs resetAutoFocus, and every other message is ignored.
 */
package camera;

import android.os.Handler;
import android.os.Message;

final class CameraHandler extends Handler {
    final CameraController controller;

    CameraHandler(CameraController controller) {
        this.controller = controller;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.controller.resetAutoFocus();
        }
    }
}
