/*
 * Builds the same settings screen as a page hosted by an OverlayManager rather than as an
 * activity. The constructor inflates the layout, sets pageView, and wires the switch with a
 * CheckedChangeListener of kind 0. Each toggle then goes to applyAutoCalibrateChange, which
 * updates the network-permission and dialog environment data and stores the preference. onResume
 * restores the switch from that preference, and handleExitRequest moves the model back to the main
 * feature state when the layer state reads SettingState.
 */
package com.hihonor.compass.ui.page.setting;

import app.compass.DeviceUtils;
import app.compass.DisplayUtils;
import app.compass.FontUtils;
import app.compass.PermissionDialogs;
import layer.PageHost;
import overlay.OverlayManager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import java.util.Optional;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.DialogOperateEnvironment;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.LayerStateEnvironmentData;
import com.hihonor.compass.model.environmentdata.NetworkPremissionEnvironmentData;
import com.hihonor.compass.model.state.mainfeature.MainFeatureState;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import ui.span.CenteredImageSpan;

public final class SettingsPage extends PageHost {

    private static final boolean directConnectionVendor = SystemPropertiesEx.getBoolean("msc.weather.direct_connection_vendor", false);
    private HwSwitch autoCalibrateSwitch;
    private HwToolbar toolbar;
    private TextView descriptionText;

    public SettingsPage(OverlayManager manager) {
        super(manager);
        // The view must be inflated before attachToolbar and getTitleBar run, since the toolbar
        // comes from it.
        final View view = manager.getInflater().inflate(R.layout.settings_page);
        final View rootView = view.findViewById(R.id.root_view);
        // pageView is the root view found inside the layout, not the inflated top view.
        pageView = rootView;
        descriptionText = rootView.findViewById(R.id.description_text);
        descriptionText.setSingleLine(false);
        descriptionText.setText(R.string.auto_calibrate_description);
        autoCalibrateSwitch = rootView.findViewById(R.id.auto_calibrate_switch);

        toolbar = view.findViewById(R.id.settings_toolbar);
        attachToolbar(toolbar);
        ActionBar actionBar = getTitleBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings);
        }
        toolbar.setPadding(0, DeviceUtils.getStatusBarHeight(rootView.getContext()), 0, 0);

        final Rect safeInset = DisplayUtils.getSafeInsets();
        rootView.setPadding(safeInset.left, 0, safeInset.right,
                DeviceUtils.getNavigationBarHeight(rootView.getContext()));

        rootView.getContext().setTheme(33947656);

        int resourceId = autoCalibrateSwitch.isChecked() ? R.string.switch_on : R.string.switch_off;
        autoCalibrateSwitch.setContentDescription(overlayManager.getActivity().getResources().getString(resourceId));

        // Nothing in the constructor changes the checked state after this line, so the first call
        // comes from the user or from onResume.
        autoCalibrateSwitch.setOnCheckedChangeListener(new CheckedChangeListener(0, this));
        TextView gpsText = (HwTextView) view.findViewById(R.id.detail_gps_desc);
        TextView networkText = (HwTextView) view.findViewById(R.id.detail_direct_desc);
        Context context = view.getContext();
        // Without a context, the three description texts keep the values from the layout.
        if (context == null) {
            return;
        }
        gpsText.setText(context.getString(R.string.detail_gps_desc, FontUtils.formatSeconds(1)));
        networkText.setText(!directConnectionVendor ? context
                .getString(R.string.detail_network_desc, FontUtils.formatSeconds(2)) : context
                .getString(R.string.detail_network_third_party_desc, 2));
        String text = context
                .getString(R.string.detail_merged_network_desc, FontUtils.formatSeconds(3));
        // Same span rule as in the activity: the red dot covers the text between the first and
        // last no-break spaces.
        int start = text.indexOf('\u00a0') + 1;
        if (start < 0) {
            start = 3;
        }
        int end = text.lastIndexOf('\u00a0');
        if (end < 0) {
            end = start + 1;
        }
        SpannableString spannableString = new SpannableString(text);
        Drawable drawable = context.getDrawable(R.drawable.ic_alert_reddot);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableString.setSpan(new CenteredImageSpan(drawable), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        final HwTextView networkTextView = view.findViewById(R.id.detail_merged_network_desc);
        networkTextView.setText(spannableString);
        networkTextView.setContentDescription(context.getString(R.string.detail_merged_network_desc_collection));
    }

    /**
     * Called from the listener with the new state. The environment data is updated only when the
     * network permission entry exists. The dialog entry, when present, is told OK for on and
     * cancel for off.
     */
    static void applyAutoCalibrateChange(SettingsPage page, boolean isChecked) {

        NetworkPremissionEnvironmentData networkPremissionEnvironmentData =
                (NetworkPremissionEnvironmentData) page.getModelManager().getEnvironmentData(NetworkPremissionEnvironmentData.class);
        DialogOperateEnvironment dialogOperateEnvironment =
                (DialogOperateEnvironment) page.getModelManager().getEnvironmentData(DialogOperateEnvironment.class);

        if (networkPremissionEnvironmentData != null) {
            if (isChecked) {
                networkPremissionEnvironmentData.setData(true);
                if (dialogOperateEnvironment != null) {
                    dialogOperateEnvironment.setClickOk();
                }
            } else {
                networkPremissionEnvironmentData.setData(false);
                if (dialogOperateEnvironment != null) {
                    dialogOperateEnvironment.setClickCancel();
                }
            }
        }

        // The spoken description and the stored preference are updated even when no environment
        // data was found.
        int resourceId = isChecked ? R.string.switch_on : R.string.switch_off;
        final Resources resources = page.overlayManager.getActivity().getResources();
        page.autoCalibrateSwitch.setContentDescription(resources.getString(resourceId));
        final Activity activity = page.overlayManager.getActivity();
        // The preference shares its file and key with SettingsActivity, so both screens show the
        // same stored value.
        if (activity != null) {
            PermissionDialogs.putBooleanPref(activity, "auto_calibrate_switch", "auto_calibrate_switch", isChecked);
        }
    }

    @Override
    public final boolean handleExitRequest() {
        LayerStateEnvironmentData layerStateEnvironmentData =
                (LayerStateEnvironmentData) getModelManager().getEnvironmentData(LayerStateEnvironmentData.class);
        if (layerStateEnvironmentData != null && layerStateEnvironmentData.get() != null
                && layerStateEnvironmentData.get().equalsIgnoreCase("SettingState")) {
            getModelManager().onLayerStateChanged(new MainFeatureState(getModelManager()));
            return true;
        }
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // With an activity, the stored value is used, false by default; with no activity, the
        // switch is set on.
        autoCalibrateSwitch.setChecked(Optional.ofNullable(overlayManager.getActivity())
                .map(a -> PermissionDialogs.getBooleanPref(a, "auto_calibrate_switch",
                        "auto_calibrate_switch", false))
                .orElse(true));
    }

    @Override
    public final void onEnvironmentChanged(EnvironmentData environmentData, boolean isHistory) {

    }

    @Override
    public final void onInitialize() {
        super.onInitialize();
    }

    @Override
    public final void onPause() {
    }
}
