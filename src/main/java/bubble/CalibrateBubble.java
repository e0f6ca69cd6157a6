/*
 * Bubble widget subclass whose only code passes its context to the base bubble view constructor.
 */
package bubble;

import android.content.Context;

import com.hihonor.uikit.hnbubble.widget.HnBubbleView;

public final class CalibrateBubble extends HnBubbleView {
    public CalibrateBubble(Context context) {
        super(context);
    }
}
