/*
 * Places HwSwitch in a plain Activity and checks three behaviours. A tap at its centre toggles it
 * and reports each new state. A slow drag follows the finger in the layout's direction even under
 * a right-to-left default locale. Drawing succeeds with no track drawable or with no thumb
 * drawable.
 */
package com.hihonor.uikit.phone.hwswitch.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchTapTest {
    @Test
    public void tapTogglesAndReports() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwSwitch hwSwitch = new HwSwitch(activity, null);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(hwSwitch);
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> reported = new ArrayList<>();
        // The listener is attached after setup, so only the changes from the two taps are
        // reported.
        hwSwitch.setOnCheckedChangeListener((view, checked) -> reported.add(checked));

        tap(hwSwitch);
        assertTrue(hwSwitch.isChecked());
        tap(hwSwitch);

        assertFalse(hwSwitch.isChecked());
        assertEquals(List.of(true, false), reported);
    }

    @Test
    public void dragFollowsFingerInRtlLanguageWithLtrLayout() {
        Locale locale = Locale.getDefault();
        // Arabic makes the default locale right-to-left while the switch is forced to
        // left-to-right, so the drag has to go by the layout direction and not by the locale.
        Locale.setDefault(new Locale("ar"));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            HwSwitch hwSwitch = new HwSwitch(activity, null);
            hwSwitch.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            ((FrameLayout) activity.findViewById(android.R.id.content)).addView(hwSwitch);
            shadowOf(Looper.getMainLooper()).idle();
            // The unchecked thumb is drawn at the right end; a slow drag to the left checks it.
            float x = hwSwitch.getWidth() - hwSwitch.getPaddingRight() - 10;
            // The finger moves 20 px left, then to half the width left of its start, and lifts
            // there. The last move and the release share an x, with events a second apart, so the
            // release carries almost no speed and the result depends on where the thumb ends.
            float[] xs = {x, x - 20, x - hwSwitch.getWidth() / 2f, x - hwSwitch.getWidth() / 2f};
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
            long time = SystemClock.uptimeMillis();
            for (int i = 0; i < xs.length; i++) {
                hwSwitch.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 1000, actions[i],
                    xs[i], hwSwitch.getHeight() / 2f, 0));
            }
            assertTrue(hwSwitch.isChecked());
        } finally {
            // The default locale is shared by the whole JVM, so it is put back even when an
            // assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void drawsWithoutTrackOrThumbDrawable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwSwitch noTrack = new HwSwitch(activity, null);
        noTrack.setTrackDrawable(null);
        HwSwitch noThumb = new HwSwitch(activity, null);
        noThumb.setThumbDrawable(null);
        for (HwSwitch hwSwitch : List.of(noTrack, noThumb)) {
            hwSwitch.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            hwSwitch.layout(0, 0, 200, 100);
            hwSwitch.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        }
    }

    private static void tap(HwSwitch hwSwitch) {
        float x = hwSwitch.getWidth() / 2f;
        float y = hwSwitch.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        hwSwitch.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        hwSwitch.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A second of looper time lets the thumb's movement and any posted state change finish
        // before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
