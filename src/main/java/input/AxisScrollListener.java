/*
 * Callback that receives the chosen non-zero scroll value together with the event it came from.
 */
package input;

import android.view.MotionEvent;

public interface AxisScrollListener {
    void onAxisScroll(float axisValue, MotionEvent motionEvent);
}
