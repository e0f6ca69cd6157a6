/*
 * Builds an HwSubTabWidget in animated mode with two tabs whose listeners record each selected
 * tab. It checks that clicking a tab view selects that tab alone and reports it once, and that
 * selecting null leaves no tab view selected.
 */
package com.hihonor.uikit.phone.hwsubtab.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.AttributeSet;

import com.hihonor.compass.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.subtab.SubTab;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabsTest {
    @Test
    public void tapOnTabSelectsItAndSelectingNullClearsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.hwSubTabMode, "animated").build();
        HwSubTabWidget widget = new HwSubTabWidget(activity, attrs);
        activity.setContentView(widget);
        List<SubTab> selected = new ArrayList<>();
        SubTab first = new SubTab(widget, "Compass");
        SubTab second = new SubTab(widget, "Level");
        first.setListener(selected::add);
        second.setListener(selected::add);
        widget.addTab(first, true);
        widget.addTab(second, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Adding the first tab as selected may already report it, so the record is emptied before
        // the click under test.
        selected.clear();

        widget.getTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(second), selected);
        assertTrue(widget.getTabViewAt(1).isSelected());
        assertFalse(widget.getTabViewAt(0).isSelected());

        // This is called with no idling, so the deselection must show on the tab view at once.
        widget.selectTab(null);
        assertFalse(widget.getTabViewAt(1).isSelected());
    }
}
