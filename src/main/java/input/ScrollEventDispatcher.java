/*
 * Routes pointer scroll events to at most one of three listeners, in priority order: single-axis,
 * then integer delta, then two-axis. The two-axis deltas are scaled by the system scroll factors
 * and a speed coefficient. When the two-axis listener accepts a scroll, the pointer position is
 * recorded as an anchor. dispatchIfOutsideAnchor forwards later events only while the pointer
 * stays exactly at that anchor, and clears the anchor as soon as it moves. -1 in both coordinates
 * marks the anchor as unset.
 */
package input;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ScrollEventDispatcher {
    private SingleAxisScrollListener mSingleAxisScrollListener = null;
    private ScrollDeltaListener mScrollDeltaListener = null;
    private TwoAxisScrollListener mTwoAxisScrollListener = null;
    /**
     * Set only after the two-axis listener consumes a scroll, and reset to -1 by
     * dispatchIfOutsideAnchor.
     */
    private float mAnchorX = -1.0f;
    private float mAnchorY = -1.0f;
    private float mHorizontalScrollFactor = 0.0f;
    private float mVerticalScrollFactor = 0.0f;
    /**
     * Multiplies both scroll factors. setCoefficient sets it to 1.5, 0.5 or 1.
     */
    private float mCoefficient = 1.0f;

    public ScrollEventDispatcher(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);

        mHorizontalScrollFactor = viewConfiguration.getScaledHorizontalScrollFactor();
        mVerticalScrollFactor = viewConfiguration.getScaledVerticalScrollFactor();
    }

    public final boolean dispatchIfOutsideAnchor(MotionEvent motionEvent) {
        if (mTwoAxisScrollListener == null) {
            return false;
        }
        // With no anchor recorded, nothing is dispatched here.
        if (Float.compare(mAnchorX, -1.0f) == 0 && Float.compare(mAnchorY, -1.0f) == 0) {
            return false;
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Leaving the anchor point ends the current scroll sequence
        boolean outsideAnchor =
                x < mAnchorX - 0.0f
                        || x > mAnchorX + 0.0f
                        || y < mAnchorY - 0.0f
                        || y > mAnchorY + 0.0f;
        // The tolerance is zero, so any movement counts as leaving. For example, x=10.5 against
        // anchor 10 clears the anchor and returns false.
        if (outsideAnchor) {
            mAnchorX = -1.0f;
            mAnchorY = -1.0f;
            return false;
        }
        return dispatchGenericMotion(motionEvent);
    }

    public final boolean dispatchGenericMotion(MotionEvent motionEvent) {
        if (motionEvent.isFromSource(InputDevice.SOURCE_CLASS_POINTER)
                && motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
            float horizontalAxisValue = motionEvent.getAxisValue(MotionEvent.AXIS_HSCROLL);
            float verticalAxisValue = motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL);
            // Neither axis moved, so no listener is called.
            if (Float.compare(horizontalAxisValue, 0.0f) == 0
                    && Float.compare(verticalAxisValue, 0.0f) == 0) {
                return false;
            }
            // A non-zero horizontal value wins. Otherwise the vertical value is negated, so H=0,
            // V=2 gives -2.
            float singleAxisValue = Float.compare(horizontalAxisValue, 0.0f) == 0 ? -verticalAxisValue : horizontalAxisValue;
            SingleAxisScrollListener singleAxisScrollListener = mSingleAxisScrollListener;
            if (singleAxisScrollListener != null) {
                // If the single-axis listener returns false, the event falls through to the next
                // listener.
                if (singleAxisScrollListener.onSingleAxisScroll(singleAxisValue)) {
                    return true;
                }
            }
            ScrollDeltaListener scrollDeltaListener = mScrollDeltaListener;
            if (scrollDeltaListener != null) {
                // The casts truncate toward zero, so a magnitude below 1, such as 0.5, arrives as
                // 0. This listener always consumes the event.
                scrollDeltaListener.onScrollDelta((int) -horizontalAxisValue, (int) verticalAxisValue);
                return true;
            }
            TwoAxisScrollListener twoAxisScrollListener = mTwoAxisScrollListener;
            if (twoAxisScrollListener != null) {
                // Example: factor 64, coefficient 1.5 and H=1 give 96. V=1 with the same factor
                // gives -96.
                int deltaX = Math.round(mHorizontalScrollFactor * mCoefficient * horizontalAxisValue);
                int deltaY = Math.round((-verticalAxisValue) * (mVerticalScrollFactor * mCoefficient));
                if (mTwoAxisScrollListener.onTwoAxisScroll(deltaX, deltaY)) {
                    // The anchor is recorded only when none is set, so later consumed scrolls keep
                    // the first position.
                    if (mAnchorX < 0.0f || mAnchorY < 0.0f) {
                        mAnchorX = motionEvent.getX();
                        mAnchorY = motionEvent.getY();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public final void setSingleAxisListener(SingleAxisScrollListener singleAxisScrollListener) {
        mSingleAxisScrollListener = singleAxisScrollListener;
    }

    public final void setScrollDeltaListener(ScrollDeltaListener scrollDeltaListener) {
        mScrollDeltaListener = scrollDeltaListener;
    }

    public final void setTwoAxisListener(TwoAxisScrollListener twoAxisScrollListener) {
        mTwoAxisScrollListener = twoAxisScrollListener;
    }

    /**
     * 0 selects 1.5, 2 selects 0.5, and any other value selects 1.
     */
    public final void setCoefficient(int coefficient) {
        mCoefficient = coefficient == 0
                ? 1.5f
                : (coefficient == 2
                ? 0.5f
                : 1.0f);
    }
}
