/*
 * Tests HwViewPager on its own inside a plain Activity, using an adapter whose pages are the given
 * views. One test scripts a leftward drag and checks that it settles on page 1, with one selection
 * callback and a scroll of exactly one page width, then jumps back without animation. The other
 * saves the pager's state, round-trips it through a Parcel and checks that a new pager reopens on
 * page 1 once its adapter arrives.
 */
package com.hihonor.uikit.hwviewpager.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagerTest {

    @Test
    public void swipeLandsOnPageOneAndSetCurrentItemJumpsBack() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View[] pages = {new TextView(activity), new TextView(activity)};
        HwViewPager pager = new HwViewPager(activity, null);
        pager.setAdapter(adapterOf(pages));
        List<Integer> selected = new ArrayList<>();
        pager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int scrollState) {
            }

            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }

            @Override
            public void onPageScrolled(float positionOffset, int position, int positionOffsetPixels) {
            }
        });
        activity.setContentView(pager);
        // Idling lays the pager out, so getWidth below returns the real page width rather than 0.
        shadowOf(Looper.getMainLooper()).idle();
        int width = pager.getWidth();

        // A right-to-left swipe over most of the page width.
        long down = SystemClock.uptimeMillis();
        // The finger goes down at 0.9 of the width, moves to 0.75, 0.6, 0.45, 0.3 and 0.15 every
        // 20 ms, and lifts at 0.15 after 120 ms: a leftward drag of three quarters of a page.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.9f, 100, 0));
        for (int i = 1; i <= 5; i++) {
            float x = width * (0.9f - 0.15f * i);
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, width * 0.15f, 100, 0));
        // One second of looper time lets the settle scroll after the release run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList(1), selected);
        // Page 1 lies exactly one width to the right, so a finished settle leaves scrollX equal to
        // the width.
        assertEquals(width, pager.getScrollX());
        assertEquals(pages[1], pager.getChildAt(1));

        // Without smooth scrolling the jump happens at once: scrollX and the selection report
        // change with no idling.
        pager.setCurrentItem(0, false);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, pager.getScrollX());
        assertEquals(Arrays.asList(1, 0), selected);
    }

    @Test
    public void pageComesBackFromStateSavedInAParcel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        HwViewPager pager = new HwViewPager(activity, null);
        pager.setAdapter(adapterOf(new TextView(activity), new TextView(activity)));
        pager.setCurrentItem(1, false);
        Parcel parcel = Parcel.obtain();
        // Going through a Parcel checks that the saved state writes and reads itself, not only
        // that the object is kept.
        parcel.writeParcelable(pager.onSaveInstanceState(), 0);
        parcel.setDataPosition(0);

        HwViewPager restored = new HwViewPager(activity, null);
        // The state is restored before any adapter is set, so the pager must hold the saved item
        // until setAdapter supplies pages.
        restored.onRestoreInstanceState(parcel.readParcelable(getClass().getClassLoader()));
        restored.setAdapter(adapterOf(new TextView(activity), new TextView(activity)));
        assertEquals(1, restored.getCurrentItem());
    }

    /**
     * Each position maps to one fixed view that is also its own key, matched by identity. Because
     * each view exists once, destroyItem has to remove it before it is added again, since addView
     * throws for a view that still has a parent.
     */
    private static PagerAdapterBase adapterOf(View... pages) {
        return new PagerAdapterBase() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }

            @Override
            public Object instantiateItem(int position, ViewGroup container) {
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
    }
}
