/*
 * Checks the calibrate bubble tip and the bubble widgets on a plain Activity, with none of the
 * app's own screens. Each test adds an anchor to the content view and idles the main looper so the
 * anchor is laid out before the bubble reads its position. The bubble is then shown or dismissed
 * and the looper advanced by a second so its animations finish. Package-private members that are
 * not public are reached through ReflectionHelpers.
 */
package bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Paint;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.compass.R;
import com.hihonor.uikit.hnbubble.widget.HnBubbleFrameLayout;
import com.hihonor.uikit.hnbubble.widget.HnBubblePop;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BubbleCalibrateTipTest {
    @Test
    public void tipShowsItsTitleNextToTheAnchorAndGoesAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content))
                .addView(anchor, new FrameLayout.LayoutParams(120, 60, Gravity.CENTER));
        // Lays out the anchor first; the tip places itself from the anchor's position in the
        // window.
        shadowOf(Looper.getMainLooper()).idle();

        CalibrateBubble tip = new CalibrateBubble(activity);
        tip.setAnchorView(anchor);
        tip.setTitle("Calibrate the compass");
        // Set before the show animation starts, like the anchor and title.
        tip.setArrowLevel(1);
        tip.startShowAnimation();
        // One second of looper time lets the show animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(tip.isBubbleShowing());
        TextView title = tip.findViewById(R.id.tvItemTitle);
        assertEquals("Calibrate the compass", title.getText().toString());
        assertTrue(title.isShown());
        // Full alpha and scale show that the animation ended and did not stop partway.
        assertEquals(1f, title.getAlpha(), 0.01f);
        assertEquals(1f, tip.getScaleX(), 0.01f);
        // Placed in the window over or under the anchor, spanning its centre.
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        int centerX = at[0] + anchor.getWidth() / 2;
        // Either the tip's bottom is at or above the anchor's top or its top is at or below the
        // anchor's bottom, so the two never overlap.
        assertTrue(tip.getBottom() <= at[1] || tip.getTop() >= at[1] + anchor.getHeight());
        assertTrue(tip.getLeft() < centerX && centerX < tip.getRight());

        tip.startDismissAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(tip.isBubbleShowing());
        // Dismissing removes the tip from its parent, not just hides it.
        assertNull(tip.getParent());
    }

    @Test
    public void anchorViewSetAfterAFixedPointPlacesTheTipAtTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(40, 40, Gravity.CENTER_VERTICAL);
        // Anchor 40 × 40 px, 16 px from the left and centred vertically.
        params.leftMargin = 16;
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(anchor, params);
        shadowOf(Looper.getMainLooper()).idle();

        CalibrateBubble tip = new CalibrateBubble(activity);
        // A fixed point is set first and then replaced by the anchor view set after it.
        tip.setFixedAnchorPoint(36, 10);
        tip.setAnchorView(anchor);
        tip.setTitle("Calibrate");
        tip.setArrowLevel(1);
        tip.startShowAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        // One of the two differences is negative, depending on which side the tip took, so the
        // larger one is the real gap.
        int gap = Math.max(at[1] - tip.getBottom(), tip.getTop() - at[1] - anchor.getHeight());
        assertTrue(gap >= 0 && gap < 20);
    }

    @Test
    public void darkShadowFadesWithTheBubble() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HnBubbleFrameLayout bubble = new HnBubbleFrameLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hnBubbleShadowColor, "#CC000000").build());
        // applyAlpha is not public, so it is called through reflection.
        ReflectionHelpers.callInstanceMethod(bubble, "applyAlpha", ClassParameter.from(float.class, 0.5f));
        Paint shadow = ReflectionHelpers.getField(bubble, "shadowPaint");
        // 0xCC is 204, and half of that is 102, or 0x66, so the shadow keeps its colour and its
        // alpha halves.
        assertEquals(0x66000000, shadowOf(shadow).getShadowColor());
    }

    @Test
    public void popupWindowItselfGetsThePrivateFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        // Shown on the anchor, which is the activity's content.
        HnBubblePop pop = new HnBubblePop(activity, null);
        pop.setAnchorView(anchor);
        pop.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the popup's own root view, so the bit must be set on the popup window and not
        // inherited from the activity.
        assertEquals(64, pop.getRootView().getViewRootImpl().mWindowAttributes.privateFlags & 64);
    }
}
