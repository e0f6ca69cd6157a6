/*
 * Builds MainActivity and idles the main looper so that its posted startup work runs. It then
 * checks that the model's layer is MainFeatureState and that the pager holds two pages, compass
 * and level, before closing the activity.
 */
package com.hihonor.compass.ui.page.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.LayerStateEnvironmentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as it starts: MainActivity, the model in the main feature state and the main pager with
 * the compass and the level page.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreAppTest {
    @Test
    public void startsOnTheMainFeatureWithTheCompassAndLevelPages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Without idling, work the activity posted during setup has not run yet.
        shadowOf(Looper.getMainLooper()).idle();

        LayerStateEnvironmentData layerState = (LayerStateEnvironmentData) activity.getModelManager()
                .getEnvironmentData(LayerStateEnvironmentData.class);
        assertEquals("MainFeatureState", layerState.get());
        // The pager's child count is taken as the count of created pages.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.viewpage)).getChildCount());
        controller.close();
    }
}
