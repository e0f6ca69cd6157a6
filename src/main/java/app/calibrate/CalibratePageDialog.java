/*
 * Shows and dismisses confirm dialogs in response to dialog environment changes, and turns their
 * button clicks into preference, permission and controller updates. onEnvironmentChanged reads the
 * dialog type and action, then either shows the no-magnetometer exit dialog itself or calls
 * showDialog, which keeps the dialog it builds so a later action 3 can dismiss it. Each button
 * gets a DialogPositiveAction or DialogNegativeAction carrying this page, the dialog id and a
 * mode, and those call back into the static handle methods. Each handler finishes by recording an
 * OK or cancel click, except where handleOkWithPermission returns early.
 */
package app.calibrate;

import layer.PageHost;

import app.compass.CompassLog;
import app.compass.DeviceCapability;
import app.compass.DeviceUtils;
import app.compass.DisplayUtils;
import app.compass.PermissionDialogs;
import app.compass.sensor.DialogController;
import app.mainfeature.CallbackDispatcher;
import overlay.OverlayManager;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.DialogEnvironmentData;
import com.hihonor.compass.model.environmentdata.DialogOperateEnvironment;
import com.hihonor.compass.model.environmentdata.EnvironmentData;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;

/**
 * 校准页面
 * 实现功能：管理弹窗的显示与按钮操作
 */
public final class CalibratePageDialog extends PageHost 
{
    /**
     * Taken once from the overlay manager in the constructor; it stays null when the manager or
     * its activity is missing, and each use checks it first.
     */
    private Activity activity;
    /**
     * Last dialog built by showDialog; only an action-3 request dismisses and clears it, and the
     * no-magnetometer dialog is never stored here.
     */
    private AlertDialog dialog;

    public CalibratePageDialog(OverlayManager overlayManager) 
	{
        super(overlayManager);
        if (overlayManager != null && overlayManager.getActivity() != null) activity = overlayManager.getActivity();
    }

    /**
     * Negative-button handler for the allow/deny dialog (mode 1). For ids 8 and 9 it writes false
     * to the show_location_allow_dialog preference, then reports a denied result to the controller
     * for the id's action key and records a cancel click.
     */
    public static void handleCancel(CalibratePageDialog owner, int dialogId) 
	{
        boolean isLocationDialog = false;
        if (dialogId == 8 || dialogId == 9) isLocationDialog = true;

        if (isLocationDialog && owner.activity != null) 
		{
            PermissionDialogs.putBooleanPref(owner.activity, "locationPermissionSpName", "show_location_allow_dialog", false);
        }

        DialogController helper = owner.getDialogController();
        // Throws NullPointerException here if no DialogController listener is registered, before
        // any controller work.
        helper.getClass();
        String key = DialogController.getActionKey(dialogId);
        if (!"".equals(key)) 
		{
            owner.getDialogController().handlePermissionResult(false, key);
        }

        // The click is recorded even when the key was empty; a missing DialogOperateEnvironment
        // only skips the recording.
        DialogOperateEnvironment opEnv = (DialogOperateEnvironment) owner.getModelManager().getEnvironmentData(DialogOperateEnvironment.class);
        if (opEnv != null) opEnv.setClickCancel();
    }

    /**
     * Positive-button handler for the go-to-settings dialog (mode 0): asks the controller to hide
     * the dialog for the id's action key, then records an OK click.
     */
    public static void handleOk(CalibratePageDialog owner, int dialogId) 
	{
        DialogController helper = owner.getDialogController();
        // Same null guard as in handleCancel.
        helper.getClass();
        String key = DialogController.getActionKey(dialogId);
        if (!"".equals(key)) owner.getDialogController().hideDialog(key, dialogId);

        DialogOperateEnvironment opEnv = (DialogOperateEnvironment) owner.getModelManager().getEnvironmentData(DialogOperateEnvironment.class);
        if (opEnv != null) opEnv.setClickOk();
    }

    /**
     * Negative-button handler for the go-to-settings dialog (mode 0): drops the pending action for
     * the key instead of reporting a permission result, and records a cancel click just as
     * handleCancel does.
     */
    public static void handleSkip(CalibratePageDialog owner, int dialogId) 
	{
        DialogController helper = owner.getDialogController();
        helper.getClass();
        String key = DialogController.getActionKey(dialogId);
        if (!"".equals(key)) owner.getDialogController().removePendingAction(key);

        DialogOperateEnvironment opEnv = (DialogOperateEnvironment) owner.getModelManager().getEnvironmentData(DialogOperateEnvironment.class);
        if (opEnv != null) opEnv.setClickCancel();
    }

    /**
     * Positive-button handler for the allow/deny dialog (mode 1). With an activity it turns on the
     * auto-calibrate preference and reports a granted result, then checks in order: a missing
     * coarse location permission starts a one-time request; otherwise disabled location shows the
     * settings dialog, and a disabled network on a device with a barometer shows a tip dialog,
     * both returning without recording the click. Without an activity, only the recording and the
     * final controller call run.
     */
    public static void handleOkWithPermission(CalibratePageDialog owner, int dialogId) 
	{
        boolean isLocationDialog = false;
        if (dialogId == 8 || dialogId == 9) isLocationDialog = true;

        if (isLocationDialog && owner.activity != null) 
		{
            PermissionDialogs.putBooleanPref(owner.activity, "locationPermissionSpName", "show_location_allow_dialog", false);
        }

        if (owner.activity != null) 
		{
            PermissionDialogs.putBooleanPref(owner.activity, "auto_calibrate_switch", "auto_calibrate_switch", true);

            DialogController helper = owner.getDialogController();
            helper.getClass();
            String key = DialogController.getActionKey(dialogId);
            if (!"".equals(key)) 
			{
                owner.getDialogController().handlePermissionResult(true, key);
            }

            // This branch does not return, so the OK click is recorded right after the request is
            // made.
            if (!DeviceUtils.hasCoarseLocationPermission()) 
			{
                // Coarse and fine location are requested together under the once-only key; no
                // request is made when the activity is not a MainActivity.
                ArrayList list = new ArrayList(10);
                list.add("android.permission.ACCESS_COARSE_LOCATION");
                list.add("android.permission.ACCESS_FINE_LOCATION");
                Activity act = owner.activity;
                if (act instanceof MainActivity) 
				{
                    ((MainActivity)act).requestPermissionsOnce ("first_request_google_permission", list, 2);
                }
            }
            else
            {
                if (!DisplayUtils.isLocationEnabled(owner.activity)) 
			    {
                    owner.getDialogController().showLocationSettingsDialog();
                    return;
                }
                // Checked only once location is enabled: with the network off, a device with a
                // barometer gets the tip dialog, while one without a barometer falls through to
                // record OK.
                if (!DisplayUtils.isNetworkEnabled(owner.activity) && DeviceCapability.hasBarometerSensor(owner.activity)) 
			    {
                    PermissionDialogs.showTipDialog(owner.activity);
                    return;
                }
            }
        }

        DialogOperateEnvironment opEnv = (DialogOperateEnvironment) owner.getModelManager().getEnvironmentData(DialogOperateEnvironment.class);
        if (opEnv != null) opEnv.setClickOk();

        owner.getDialogController().shouldShowLocationSettings();
    }

    /**
     * actionType 1 shows a dialog, 3 dismisses the stored one, and any other value does nothing.
     * The boolean picks the kind: true builds the titled allow/deny dialog with mode-1 callbacks,
     * false builds the untitled go-to-settings dialog with mode-0 callbacks.
     */
    private void showDialog(int actionType, int dialogId, boolean cancelable) 
	{
        if (actionType != 1) 
		{
            if (actionType != 3) return;

            // Clearing the field makes a repeated action 3 a no-op.
            AlertDialog old = this.dialog;
            if (old != null) 
			{
                PermissionDialogs.dismissSafely(old);
                this.dialog = null;
            }
            return;
        }

        if (cancelable) 
		{
            DialogPositiveAction posAction = new DialogPositiveAction(this, dialogId, 1);
            DialogNegativeAction negAction = new DialogNegativeAction(this, dialogId, 1);
            Activity act = this.activity;
            if (act != null) 
			{
                // Only ids 8 and 9 get a message, and in the shown callers only those two reach
                // this branch.
                int msgResId = 0;

                if (dialogId == 8) msgResId = R.string.use_location_use_network;
                if (dialogId == 9) msgResId = R.string.no_pressure_use_location;

                // Filled as title, message, positive label and negative label.
                int[] res = new int[4];
                res[0] = R.string.compass_dialog_title;
                res[1] = msgResId;
                res[2] = R.string.allow;
                res[3] = R.string.deny;

                // The same negative action also fills the third callback slot, whereas the
                // settings dialog passes null there.
                this.dialog = PermissionDialogs.showConfirmDialog(act, res, posAction, negAction, negAction);

                boolean mustNotCancel = false;
                // Ids 8 and 9 are made non-cancelable, so back presses and outside taps cannot
                // close them and a button must be used.
                if (dialogId == 8 || dialogId == 9) mustNotCancel = true;

                AlertDialog d = this.dialog;
                if (d != null && mustNotCancel) d.setCancelable(false);
            }
        }
        else 
		{
            DialogPositiveAction posAction = new DialogPositiveAction(this, dialogId, 0);
            DialogNegativeAction negAction = new DialogNegativeAction(this, dialogId, 0);
            Activity act = this.activity;
            if (act != null) 
			{
                int msgResId = 0;
                if (dialogId == 11) msgResId = R.string.open_location_message;

                int[] res = new int[4];
                // No title, and the platform cancel label for the negative button; only id 11 gets
                // a message.
                res[0] = 0;
                res[1] = msgResId;
                res[2] = R.string.go_to_settings;
                res[3] = android.R.string.cancel;

                this.dialog = PermissionDialogs.showConfirmDialog(act, res, posAction, negAction, null);
            }
        }
    }

    private DialogController getDialogController() 
	{
        // Looked up from the services listener registry on every call rather than cached.
        return (DialogController) getServices().getListener(DialogController.class);
    }

	@Override
    public final boolean isTransparent() 
	{
        return false;
    }

    /**
     * Type 3 with action 1 shows the exit dialog only when the activity lacks a magnetic sensor.
     * Types 8 and 9 go to showDialog as allow/deny dialogs, and 11 goes there as a settings dialog
     * only while the overlay manager still has an activity. Other types and other data are
     * ignored.
     */
    @Override
    public final void onEnvironmentChanged(EnvironmentData data, boolean stateChanged) 
	{
        if (data instanceof DialogEnvironmentData) 
		{
            CompassLog.logDebug("DialogPage", "managerDialog---");
            DialogEnvironmentData dialogEnv = (DialogEnvironmentData) data;
            int dialogType = dialogEnv.getDialogType();

            if (dialogType == 3) 
			{
                if (dialogEnv.getAction() == 1) 
				{
                    Activity act = this.activity;
                    if (act != null && !DeviceCapability.hasMagneticSensor(act)) 
					{
                        int[] res = new int[4];
                        res[0] = R.string.compass_dialog_title;
                        res[1] = R.string.no_magnetometer_message;
                        res[2] = R.string.exit;
                        res[3] = 0;
                        // The exit dialog has no negative button (label 0, null callback), and its
                        // only button runs CallbackDispatcher with code 2.
                        CallbackDispatcher exitCallback = new CallbackDispatcher(2, this);
                        PermissionDialogs.showConfirmDialog(this.activity, res, exitCallback, null, null);
                    }
                }
                return;
            }

            if (dialogType != 8) 
			{
                if (dialogType == 9) 
				{
                    showDialog(dialogEnv.getAction(), dialogType, true);
                    return;
                }

                if (dialogType == 11) 
				{
                    if (this.getOverlayManager() != null && this.getOverlayManager().getActivity() != null) 
					{
                        showDialog(dialogEnv.getAction(), dialogType, false);
                    }
                    return;
                }

                return;
            }

            showDialog(dialogEnv.getAction(), dialogType, true);
        }
    }

    /**
     * Leaves any open dialog untouched.
     */
    @Override
    public final void onPause() 
	{
    }
}
