/*
 * Opens and cancels the app's dialogs by writing actions into DialogEnvironmentData, and keeps the
 * keys of the dialogs it opened in pendingActions. showDialog and showCalibrationDialog skip a key
 * that is already pending; otherwise they write ACTION_OPEN and add the key. showNetworkDialog and
 * shouldShowLocationSettings choose which dialog to open. hideDialog and dismissPendingAction
 * write ACTION_CANCEL and drop the key, handlePermissionResult stores the permission choice, and
 * removePendingAction only drops the key. Each path that reads model data returns early when there
 * is no model manager.
 */
package app.compass.sensor;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.compass.CompassLog;
import app.compass.DeviceCapability;
import app.compass.DisplayUtils;

import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.DialogEnvironmentData;
import com.hihonor.compass.model.environmentdata.FirstRunAfterInstallEnvironmentData;
import com.hihonor.compass.model.environmentdata.NetworkPremissionEnvironmentData;

import java.util.Vector;

public final class DialogController extends EnvironmentListener {
    private static final String logTag = "COMPASS_APP_".concat(DialogController.class.getSimpleName());
    /**
     * Holds the keys of dialogs opened and not yet closed. A key is added only after its
     * ACTION_OPEN has been written, so a pending key means the open was sent.
     */
    private Vector pendingActions;

    public DialogController(Context context) {
        super(context);
        pendingActions = new Vector();
    }

    /**
     * Maps three dialog ids to the keys used in pendingActions. Any other id is logged and gives
     * the empty string.
     */
    public static String getActionKey(int dialogId) {
        if (dialogId == DialogEnvironmentData.DIALOG_TYPE_USE_LOCATION_USE_NETWORK) {
            return "use_location_use_network";
        }
        if (dialogId == DialogEnvironmentData.DIALOG_TYPE_NO_PRESSURE_USE_LOCATION) {
            return "no_pressure_use_location";
        }
        if (dialogId == DialogEnvironmentData.DIALOG_TYPE_OPEN_LOCATION) {
            return "open_location";
        }
        CompassLog.logDebug(logTag, "other");
        return "";
    }

    public final void showCalibrationDialog() {
        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null) {
            return;
        }
        // Only a device without a magnetic sensor gets the magnetometer dialog. The pending check
        // keeps it from opening again while "check_magnetometer" stays in pendingActions.
        if (!DeviceCapability.hasMagneticSensor(modelManager.getContext()) && !pendingActions.contains("check_magnetometer")) {
            AbstractModelManager currentModelManager = getModelManager();
            if (currentModelManager == null) {
                return;
            }
            DialogEnvironmentData dialogEnvironmentData = (DialogEnvironmentData) currentModelManager.getEnvironmentData(DialogEnvironmentData.class);
            if (dialogEnvironmentData == null) {
                return;
            }
            dialogEnvironmentData.setAction(DialogEnvironmentData.DIALOG_TYPE_CHECK_MAGNETOMETER, DialogEnvironmentData.ACTION_OPEN);
            pendingActions.add("check_magnetometer");
        }
    }

    public final void showNetworkDialog() {
        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null) {
            return;
        }
        if (((NetworkPremissionEnvironmentData) modelManager.getEnvironmentData(NetworkPremissionEnvironmentData.class)) == null) {
            return;
        }
        // The no-pressure dialog is the default, and a device with a barometer gets the
        // use-network dialog instead. The method has already returned if
        // NetworkPremissionEnvironmentData is absent, even though its value is never read.
        String key = "no_pressure_use_location";
        int dialogId = DialogEnvironmentData.DIALOG_TYPE_NO_PRESSURE_USE_LOCATION;
        if (DeviceCapability.hasBarometerSensor(context)) {
            dialogId = DialogEnvironmentData.DIALOG_TYPE_USE_LOCATION_USE_NETWORK;
            key = "use_location_use_network";
        }
        showDialog(key, dialogId);
    }

    /**
     * Does nothing unless key is pending. setAction gets state 3, the same state
     * dismissPendingAction uses. For "open_location" it also opens the system location settings.
     */
    public final void hideDialog(String key, int dialogId) {
        if (!pendingActions.contains(key)) {
            return;
        }
        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null) {
            return;
        }
        DialogEnvironmentData dialogEnvironmentData = (DialogEnvironmentData) modelManager.getEnvironmentData(DialogEnvironmentData.class);
        if (dialogEnvironmentData == null) {
            return;
        }
        dialogEnvironmentData.setAction(dialogId, DialogEnvironmentData.ACTION_CANCEL);
        // Only the location dialog goes on to the system settings screen. The intent's package is
        // set to the settings app, so only that app can resolve it.
        if (!TextUtils.isEmpty(key) && key.equals("open_location")) {
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            intent.setPackage("com.android.settings");
            // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a non-activity
            // Context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context context = this.context;
            if (context != null) {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException unused) {
                    CompassLog.logWarn(logTag, "hideDialog, exception: ");
                }
            }
        }
        // The key is removed only after the cancel is written and any settings screen is launched.
        // An early return above leaves it pending.
        pendingActions.remove(key);
    }

    public final void dismissPendingAction() {
        String key;
        int dialogId;
        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null) {
            return;
        }
        DialogEnvironmentData dialogEnvironmentData = (DialogEnvironmentData) modelManager.getEnvironmentData(DialogEnvironmentData.class);
        if (dialogEnvironmentData == null) {
            return;
        }
        // Each call cancels at most one dialog, checked in this order: use-network, then
        // no-pressure, then open-location. With two keys pending, a second call is needed to
        // cancel the other one.
        if (pendingActions.contains("use_location_use_network")) {
            key = "use_location_use_network";
            dialogId = DialogEnvironmentData.DIALOG_TYPE_USE_LOCATION_USE_NETWORK;
        } else if (pendingActions.contains("no_pressure_use_location")) {
            key = "no_pressure_use_location";
            dialogId = DialogEnvironmentData.DIALOG_TYPE_NO_PRESSURE_USE_LOCATION;
        } else if (pendingActions.contains("open_location")) {
            key = "open_location";
            dialogId = DialogEnvironmentData.DIALOG_TYPE_OPEN_LOCATION;
        } else {
            CompassLog.logDebug(logTag, "other");
            return;
        }
        dialogEnvironmentData.setAction(dialogId, DialogEnvironmentData.ACTION_CANCEL);
        pendingActions.remove(key);
    }

    /**
     * Acts only when key is pending. Missing data objects are skipped, but the key is still
     * removed.
     */
    public final void handlePermissionResult(boolean granted, String key) {
        if (!pendingActions.contains(key)) {
            return;
        }
        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null) {
            return;
        }
        NetworkPremissionEnvironmentData networkPremissionEnvironmentData = (NetworkPremissionEnvironmentData) modelManager.getEnvironmentData(NetworkPremissionEnvironmentData.class);
        if (networkPremissionEnvironmentData != null) {
            // granted becomes the stored network permission. The first-run data then has its
            // dialog flag set to false.
            networkPremissionEnvironmentData.setData(granted);
        }
        FirstRunAfterInstallEnvironmentData firstRunAfterInstallEnvironmentData = (FirstRunAfterInstallEnvironmentData) modelManager.getEnvironmentData(FirstRunAfterInstallEnvironmentData.class);
        if (firstRunAfterInstallEnvironmentData != null) {
            firstRunAfterInstallEnvironmentData.setFirstNeedDialog(false);
        }
        pendingActions.remove(key);
    }

    /**
     * Drops the key without writing any dialog action, so DialogEnvironmentData keeps whatever
     * state it last had.
     */
    public final void removePendingAction(String key) {
        if (!pendingActions.contains(key)) {
            return;
        }
        pendingActions.remove(key);
    }

    public final void showLocationSettingsDialog() {
        // Unlike showDialog, this removes the key and then adds it back, so ACTION_OPEN is written
        // again even when the dialog is already pending. If the manager or the data is missing,
        // the key stays removed.
        pendingActions.remove("open_location");
        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null) {
            return;
        }
        DialogEnvironmentData dialogEnvironmentData = (DialogEnvironmentData) modelManager.getEnvironmentData(DialogEnvironmentData.class);
        if (dialogEnvironmentData == null) {
            return;
        }
        dialogEnvironmentData.setAction(DialogEnvironmentData.DIALOG_TYPE_OPEN_LOCATION, DialogEnvironmentData.ACTION_OPEN);
        pendingActions.add("open_location");
    }

    /**
     * A pending key makes this return at once, so repeated calls write ACTION_OPEN only once until
     * something removes the key.
     */
    public final void showDialog(String key, int dialogId) {
        if (pendingActions.contains(key)) {
            return;
        }
        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null) {
            return;
        }
        DialogEnvironmentData dialogEnvironmentData = (DialogEnvironmentData) modelManager.getEnvironmentData(DialogEnvironmentData.class);
        if (dialogEnvironmentData == null) {
            return;
        }
        dialogEnvironmentData.setAction(dialogId, DialogEnvironmentData.ACTION_OPEN);
        pendingActions.add(key);
    }

    /**
     * Returns true and opens the location-settings dialog only when network permission is granted
     * and DisplayUtils reports location as off. A missing manager or missing permission data gives
     * false.
     */
    public final boolean shouldShowLocationSettings() {
        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null) {
            return false;
        }
        NetworkPremissionEnvironmentData networkPremissionEnvironmentData = (NetworkPremissionEnvironmentData) modelManager.getEnvironmentData(NetworkPremissionEnvironmentData.class);
        if (networkPremissionEnvironmentData == null) {
            return false;
        }
        if (networkPremissionEnvironmentData.getPremission() && !DisplayUtils.isLocationEnabled(context)) {
            showLocationSettingsDialog();
            return true;
        }
        return false;
    }
}
