/*
 * Tests the auto-calibration switch in two places. tapSwitch launches SettingsActivity, clicks the
 * switch once, and checks that it reads as on. The first two tests look at what that click leaves
 * behind: a stored preference, and a RESULT_OK intent that a fresh MainActivity turns into network
 * permission when it arrives as request code 4. The last test shows the same switch as a page
 * inside MainActivity, by moving the model to SettingState, and checks that back returns to the
 * main feature state instead of finishing.
 */
package com.hihonor.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.hihonor.compass.model.ModelManager;
import com.hihonor.compass.model.environmentdata.LayerStateEnvironmentData;
import com.hihonor.compass.model.environmentdata.NetworkPremissionEnvironmentData;
import com.hihonor.compass.model.state.setting.SettingState;
import com.hihonor.compass.ui.page.setting.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import launcher.AppLoopers;

/**
 * The settings screen: the auto-calibration switch and the result it returns; its overlay page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity tapSwitch() {
        // setup() takes the activity through create, start and resume, so the switch is laid out
        // and clickable.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View autoCalibrate = settings.findViewById(R.id.auto_calibrate_switch);
        autoCalibrate.performClick();
        assertEquals(settings.getString(R.string.switch_on), autoCalibrate.getContentDescription());
        return settings;
    }

    @Test
    public void switchTapStoresPreference() {
        SettingsActivity settings = tapSwitch();
        // The preference file and its key share one name. The default false means only a stored
        // true passes.
        assertTrue(settings.getSharedPreferences("auto_calibrate_switch", 0).getBoolean("auto_calibrate_switch", false));
    }

    @Test
    public void upReturnsChoiceAndMainSetsNetworkPermission() {
        SettingsActivity settings = tapSwitch();
        // A menu item with the home id stands in for the toolbar's up button.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        Intent result = shadowOf(settings).getResultIntent();
        assertTrue(result.getBooleanExtra("auto_calibrate_is_checked", false));

        // A fresh MainActivity is used, and it is idled so that its posted startup work is done
        // before the result arrives.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppLoopers.idle();
        // Request code 4 is the one the settings button uses when it starts SettingsActivity.
        shadowOf(main).callOnActivityResult(4, Activity.RESULT_OK, result);
        assertTrue(((NetworkPremissionEnvironmentData) main.getModelManager()
                .getEnvironmentData(NetworkPremissionEnvironmentData.class)).getPremission());
        controller.close();
    }

    @Test
    public void settingStateShowsThePageWhoseBackReturnsToMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppLoopers.idle();
        ModelManager model = main.getModelManager();
        // The model is moved to SettingState directly, which shows the settings page inside
        // MainActivity instead of starting SettingsActivity.
        model.onLayerStateChanged(new SettingState(model));
        View autoCalibrate = main.findViewById(R.id.auto_calibrate_switch);
        // isShown is true only if the switch and all of its ancestors are visible, so it proves
        // the page itself is showing.
        assertTrue(autoCalibrate.isShown());

        autoCalibrate.performClick();
        // The page writes the same preference as SettingsActivity and sets network permission
        // directly, with no activity result involved.
        assertTrue(main.getSharedPreferences("auto_calibrate_switch", 0).getBoolean("auto_calibrate_switch", false));
        assertTrue(((NetworkPremissionEnvironmentData) model
                .getEnvironmentData(NetworkPremissionEnvironmentData.class)).getPremission());

        // In SettingState, back changes the layer instead of finishing the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("MainFeatureState",
                ((LayerStateEnvironmentData) model.getEnvironmentData(LayerStateEnvironmentData.class)).get());
        assertFalse(autoCalibrate.isShown());
        controller.close();
    }
}
