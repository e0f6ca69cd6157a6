/*
 * Gathers UI helpers for an Activity: permission and prompt dialogs, a jump to this app's system
 * details page, guarded dialog dismissal, SharedPreferences reads and writes, and posting work to
 * a View. Each dialog method first calls isActivityUnusable. When the context is not a live
 * Activity, it returns null or only logs, so callers must handle a missing dialog. Button clicks
 * and cancels go to listener objects built from the caller's callback or activity plus an int
 * argument. The returned dialogs can later be closed through dismissSafely.
 */
package app.compass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.calibrate.DialogNegativeAction;
import app.mainfeature.CallbackDispatcher;
import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public final class PermissionDialogs {
    public static void openPermissionSettings(Activity activity) {
        startAppDetailsSettings(activity);
    }

    public static void openAppSettings(Activity activity) {
        startAppDetailsSettings(activity);
    }

    public static void dismissSafely(Dialog dialog) {
        // A dialog whose activity is finishing or destroyed is left alone. An
        // IllegalArgumentException from dismiss is logged rather than passed on.
        if (dialog == null || isActivityUnusable(dialog.getContext())) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException unused) {
            CompassLog.logError("j", "dismissDialog, IllegalArgumentException");
        }
    }

    /**
     * A null context returns defValue, so callers need no null check.
     */
    public static boolean getBooleanPref(Context context, String prefName, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        // MODE_PRIVATE keeps the file to this app; the same prefName opens the same file for every
        // get and put helper here.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static long getLongPref(Context context, String prefName, String key) {
        if (context == null) {
            // Zero is the answer both for a null context and for a missing key, so callers cannot
            // tell either case apart from a stored 0.
            return 0L;
        }
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    private static View buildPermissionView(Activity mainActivity, String permissions) {

        View permissionView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_permission_dialog, null, false);
        HwTextView titleView = (HwTextView) permissionView.findViewById(R.id.title);
        HwTextView summaryView = (HwTextView) permissionView.findViewById(R.id.summary);
        String title;
        String summary;
        // Only CAMERA and READ_SENSOR_DATA get their own texts. Any other string gets the common
        // title and an empty summary, which hides the summary view.
        if ("android.permission.CAMERA".equals(permissions)) {
            title = mainActivity.getString(R.string.camera_permission_title);
            summary = mainActivity.getString(R.string.camera_permission_summary);
        } else if (!"android.permission.READ_SENSOR_DATA".equals(permissions)) {
            title = mainActivity.getString(R.string.common_permission_title);
            summary = "";
        } else {
            title = mainActivity.getString(R.string.sensor_message);
            summary = mainActivity.getString(R.string.sensor_permission_summary);
        }

        titleView.setText(title);
        if (TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setText(summary);
        }
        return permissionView;
    }

    private static boolean isActivityUnusable(Context context) {
        // An Activity counts as usable when it is neither finishing nor destroyed. A
        // ContextWrapper is unwrapped one level only. Null and every other context count as
        // unusable.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        } else if (!(context instanceof ContextWrapper)) {
            return true;
        } else {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                return activity.isFinishing() || activity.isDestroyed();
            }
            return true;
        }
    }

    private static void startAppDetailsSettings(Activity activity) {
        CompassLog.logInfo("j", "redirectToPermissionRequest");
        if (activity == null) {
            CompassLog.logWarn("j", "redirectToPermissionRequest activity is null");
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI names this app, so the settings screen opens on its details page; a
        // null activity is logged and ignored.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (IllegalStateException unused) {
            CompassLog.logError("j", " -- init IllegalStateException !!");
        } catch (ActivityNotFoundException unused) {
            CompassLog.logError("j", "redirectToPermissionRequest startActivity ActivityNotFoundException");
        } catch (Exception unused) {
            CompassLog.logError("j", "redirectToPermissionRequest startActivity Exception");
        }
    }

    public static void putBooleanPref(Context context, String prefName, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        // commit writes synchronously on the calling thread, and its success result is dropped; a
        // null context skips the write.
        edit.commit();
    }

    public static void putIntPref(Context context, String prefName, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void putLongPref(Context context, String prefName, String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static AlertDialog showConfirmDialog(Activity activity, int[] dialogIds, ConfirmCallback callback,
                                        DialogNegativeAction negativeAction, DialogNegativeAction cancelAction) {
        // dialogIds must hold exactly four string resource IDs: title, message, positive button
        // and negative button. Any other length, or an unusable activity, returns null. A null
        // array throws once the activity check passes.
        if (!isActivityUnusable(activity) && (dialogIds.length == 4)) {

            int dialogTitle = dialogIds[0];
            int dialogMessage = dialogIds[1];
            int positiveButtonText = dialogIds[2];
            int negativeButtonText = dialogIds[3];

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Zero means leave out for title and message, and means the platform OK or Cancel text
            // for the buttons. Example: {0, msg, 0, 0} gives no title, the message, and OK/Cancel.
            if (dialogMessage != 0) {
                builder.setMessage(dialogMessage);
            }
            if (dialogTitle != 0) {
                builder.setTitle(dialogTitle);
            }

            if (positiveButtonText == 0) {
                positiveButtonText = android.R.string.ok;
            }
            builder.setPositiveButton(activity.getString(positiveButtonText),
                    new CallbackDialogListener(callback, 0));

            // cancelAction runs when the dialog is cancelled, for example by back, rather than
            // closed by a button.
            builder.setOnCancelListener(new CancelListener(cancelAction));

            if (negativeButtonText == 0) {
                negativeButtonText = android.R.string.cancel;
            }

            String negativeButtonString = activity.getString(negativeButtonText);
            // The negative button is added only when negativeAction is non-null.
            if (negativeAction != null) {
                builder.setNegativeButton(negativeButtonString,
                        new ActionDialogListener(negativeAction, 0));
            }
            AlertDialog alertDialog = builder.show();
            // show() has already created the buttons here; setSingleLine(false) lets the negative
            // label wrap over several lines.
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setSingleLine(false);
            return alertDialog;
        }
        return null;
    }

    public static void showPermissionDialog(Activity activity, ArrayList<String> permissions) {
        CompassLog.logInfo("j", "showInternalPermissionDialog");
        // Only the first permission in the list picks the dialog texts. An empty list logs the
        // same warning as an unusable activity, and a null list throws when the activity is
        // usable.
        if (!isActivityUnusable(activity) && permissions.size() > 0) {
            // setCancelable(false) stops back and outside taps from closing it. The negative
            // button has no listener and just dismisses.
            new AlertDialog.Builder(activity).setView(buildPermissionView(activity, permissions.get(0)))
                    .setCancelable(false).setNegativeButton(R.string.common_permission_cancel, null).setPositiveButton(
                    R.string.permission_check_settings,
                    new PermissionDialogListener(activity, 0)).show();
        } else {
            CompassLog.logWarn("j", "showInternalPermissionDialog activity is null");
        }
    }

    public static AlertDialog showConfirmPrompt(Context context, CallbackDispatcher dispatcher) {

        if (isActivityUnusable(context)) {
            return null;
        }

        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(R.string.check_device_dialog_summary)
                .setPositiveButton(R.string.turn_on,
                        new CallbackDialogListener(dispatcher, 1))
                .setNegativeButton(R.string.common_permission_cancel, null)
                .create();
        // Shown here and returned so the caller can keep it and close it later.
        dialog.show();
        return dialog;
    }

    public static AlertDialog showTipDialog(Context context) {

        if (isActivityUnusable(context)) return null;

        // The positive button's listener gets the context and 0; the negative button only
        // dismisses.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(R.string.network_off_tip)
                .setPositiveButton(R.string.network_settings,
                        new SettingsDialogListener(context, 0))
                .setNegativeButton(R.string.common_permission_cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showDecisionDialog(Context context, CallbackDispatcher dispatcher) {

        if (isActivityUnusable(context)) return null;
        // Same shape as showConfirmPrompt, but the positive button goes through
        // ActionDialogListener with the dispatcher.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(R.string.pressure_retry_message)
                .setPositiveButton(R.string.turn_on,
                        new ActionDialogListener(dispatcher, 1))
                .setNegativeButton(R.string.common_permission_cancel, null)
                .create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog showSensorPermissionDialog(MainActivity activity) {
        if (isActivityUnusable(activity)) {
            return null;
        }
        // Not cancelable, and unlike the other prompts both buttons have listeners, so declining
        // is also reported through PermissionDialogListener.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(buildPermissionView(activity, "android.permission.READ_SENSOR_DATA"))
                .setCancelable(false)
                .setNegativeButton(R.string.common_permission_cancel, new PermissionDialogListener(activity, 1))
                .setPositiveButton(R.string.permission_check_settings,
                        new SettingsDialogListener(activity, 1))
                .create();
        dialog.show();
        return dialog;
    }

    public static void postViewUpdate(View view, int event) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        // view.post runs the runnable later on the UI thread, after the current message; a null
        // view or context posts nothing.
        view.post(new ViewUpdateRunnable(event, context, view));
    }

    public static void announceText(View view, CharSequence charSequence) {
        if (view != null && !TextUtils.isEmpty(charSequence)) {
            // Posted rather than called at once, so the announcement comes after the current UI
            // work; a null view or empty text is ignored.
            view.post(() -> view.announceForAccessibility(charSequence));
        }
    }
}
