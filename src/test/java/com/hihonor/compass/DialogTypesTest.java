/*
 * Each test starts MainActivity through AppLoopers with a chosen set of sensors, then raises one
 * dialog through the registered DialogController or a static helper. press() checks the dialog's
 * message and clicks a button, and the test asserts the outcome: the activity finishing, a
 * permission request, model data, a stored preference, or the next started settings action. Which
 * message a dialog carries depends on the sensors. With no magnetometer the calibration dialog is
 * the exit message. Without a barometer the network dialog asks about location only; with one, it
 * asks about location and network.
 */
package com.hihonor.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static launcher.AppLoopers.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.preference.PreferenceManager;
import android.provider.Settings;

import app.compass.PermissionDialogs;

import app.compass.sensor.DialogController;

import com.hihonor.compass.model.environmentdata.NetworkPremissionEnvironmentData;

import launcher.AppLoopers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The calibrate/permission dialogs raised through DialogController, and their buttons. */
@RunWith(RobolectricTestRunner.class)
public class DialogTypesTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start(int... sensors) {
        // The sensors listed are the ones the device has. start() with none means no magnetometer.
        controller = AppLoopers.start(sensors);
        activity = controller.get();
    }

    /** Closes the app as a device would, so its timers and threads stop with it. */
    @After
    public void closeApp() {
        controller.close();
    }

    private DialogController dialogs() {
        // The controller is fetched from the activity's registry by class, and the cast relies on
        // that entry being a DialogController.
        return (DialogController) activity.getControllerRegistry().getListener(DialogController.class);
    }

    /** Checks the latest dialog's message (0: none checked) and presses one of its buttons. */
    private void press(int messageId, int button) {
        // Idling first lets a dialog that was only posted actually show. The second idle lets the
        // work a click posts run before the asserts.
        idle();
        // The most recently shown alert dialog, so each test must raise exactly the one it
        // presses.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        if (messageId != 0) {
            // A messageId of 0 skips this check, for dialogs whose text is not a fixed string.
            assertEquals(activity.getString(messageId), shadowOf(dialog).getMessage().toString());
        }
        dialog.getButton(button).performClick();
        idle();
    }

    private String nextStartedAction() {
        // Each call takes the next intent from Robolectric's queue of started activities.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction();
    }

    private boolean networkPermission() {
        return ((NetworkPremissionEnvironmentData) activity.getModelManager()
                .getEnvironmentData(NetworkPremissionEnvironmentData.class)).getPremission();
    }

    @Test
    public void noMagnetometerDialogExitCloses() {
        start();
        dialogs().showCalibrationDialog();
        // On this dialog the positive button is the exit, and it finishes the activity.
        press(R.string.no_magnetometer_message, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void useNetworkDialogAllowRequestsLocation() {
        start(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE);
        dialogs().showNetworkDialog();
        press(R.string.use_location_use_network, DialogInterface.BUTTON_POSITIVE);
        // Allowing asks for the location permission with request code 2 and turns the model's
        // network permission on.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(networkPermission());
        // The default is true, so only a stored false passes: the dialog is not offered again.
        assertFalse(activity.getSharedPreferences("locationPermissionSpName", 0).getBoolean("show_location_allow_dialog", true));
    }

    @Test
    public void useLocationDialogDenyStoresIt() {
        start(Sensor.TYPE_MAGNETIC_FIELD);
        dialogs().showNetworkDialog();
        // Denying leaves network permission off but still records that the dialog was answered.
        press(R.string.no_pressure_use_location, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(networkPermission());
        assertFalse(activity.getSharedPreferences("locationPermissionSpName", 0).getBoolean("show_location_allow_dialog", true));
    }

    @Test
    public void openLocationDialogOpensLocationSettings() {
        start(Sensor.TYPE_MAGNETIC_FIELD);
        dialogs().showLocationSettingsDialog();
        press(R.string.open_location_message, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedAction());
    }

    @Test
    public void ownPermissionDialogOpensAppDetails() {
        start(Sensor.TYPE_MAGNETIC_FIELD);
        // Asked before, and the system will not ask again.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("first_request_google_permission", true).commit();
        activity.requestPermissionsOnce("first_request_google_permission",
                new ArrayList<>(Arrays.asList("android.permission.ACCESS_COARSE_LOCATION")), 2);
        // The message is not checked; the positive button leads to the app's details page.
        press(0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStartedAction());
    }

    @Test
    public void networkTipOpensWirelessSettings() {
        start(Sensor.TYPE_MAGNETIC_FIELD);
        PermissionDialogs.showTipDialog(activity);
        press(R.string.network_off_tip, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStartedAction());
    }
}
