/*
 * Turns pointer scroll events made while Ctrl is held into one callback carrying a single axis
 * value. The event is consumed only when a listener is set and the chosen value is non-zero. In
 * every other case false is returned, so the caller's normal handling goes on.
 */
package input;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class AxisScrollDetector {
    private AxisScrollListener mAxisScrollListener = null;

    public final AxisScrollListener getAxisScrollListener() {
        return mAxisScrollListener;
    }

    public final boolean onGenericMotion(MotionEvent motionEvent) {
        if (!motionEvent.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
            return false;
        }
        int action = motionEvent.getAction();
        boolean isCtrlPressed = (motionEvent.getMetaState() & KeyEvent.META_CTRL_ON) != 0;
        // All three conditions must hold. Otherwise control falls through to return false.
        if (isCtrlPressed && mAxisScrollListener != null && action == MotionEvent.ACTION_SCROLL) {
            // Uses AXIS_HSCROLL first. AXIS_VSCROLL is used only when the horizontal
            // value is zero.
            float axisValue = motionEvent.getAxisValue(MotionEvent.AXIS_HSCROLL);
            if (Float.compare(axisValue, 0.0f) == 0) {
                axisValue = motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL);
            }
            // Both axes at zero means there is nothing to report, so the event is left unconsumed.
            if (Float.compare(axisValue, 0.0f) != 0) {
                mAxisScrollListener.onAxisScroll(axisValue, motionEvent);
                return true;
            }
        }
        if (action == MotionEvent.ACTION_BUTTON_PRESS) {
            motionEvent.getActionButton();
        }
        return false;
    }

    public final void setAxisScrollListener(AxisScrollListener axisScrollListener) {
        mAxisScrollListener = axisScrollListener;
    }
}
