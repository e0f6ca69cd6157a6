package bubble;

import android.content.Context;

import com.hihonor.uikit.hnbubble.widget.m_2;

/**
 * Adds nothing to its superclass; it only forwards the context.
 */
public final class CalibrateBubble extends m_2 {
    public CalibrateBubble(Context context) {
        super(context);
    }
}
