/*
 * Shows the settings screen as an activity. onCreate builds the toolbar, insets and description
 * texts and hooks the auto-calibrate switch to a CheckedChangeListener of kind 1. onResume
 * restores the switch from preferences, and each toggle goes through setAutoCalibrateChecked,
 * which stores the value back. The up button returns the last toggled value to the caller as a
 * result extra and finishes the activity.
 */
package com.hihonor.compass.ui.page.setting;

import app.compass.DeviceUtils;
import app.compass.DisplayUtils;
import app.compass.FontUtils;
import app.compass.PermissionDialogs;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.compass.R;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import ui.span.CenteredImageSpan;

public class SettingsActivity extends Activity {
    /**
     * Read once when the class loads; it chooses which network description text onCreate shows.
     */
    private static final boolean weatherDirectConnection = SystemPropertiesEx.getBoolean("msc.weather.direct_connection_vendor", false);
    private HwSwitch autoCalibrateSwitch;
    private HwToolbar toolbar;
    private View rootView;
    private TextView descriptionText;
    /**
     * Updated only by setAutoCalibrateChecked, so it stays false until the switch fires its
     * listener.
     */
    private boolean autoCalibrateChecked;

    /**
     * Called from the listener; it keeps the field, the spoken description and the stored
     * preference in step with the switch.
     */
    static void setAutoCalibrateChecked(SettingsActivity activity, boolean checked) {
        activity.autoCalibrateChecked = checked;
        int resourceId = checked ? R.string.switch_on : R.string.switch_off;
        activity.autoCalibrateSwitch.setContentDescription(activity.getResources().getString(resourceId));

        // onResume reads the same file and key, so this value is what the switch shows the next
        // time the screen resumes.
        PermissionDialogs.putBooleanPref(activity, "auto_calibrate_switch", "auto_calibrate_switch", checked);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        final Window window = getWindow();

        // The status and navigation bars become translucent, so the content lies under them. The
        // padding set below offsets the toolbar and the root view by the bars' heights.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        rootView = findViewById(R.id.root_view);

        descriptionText = findViewById(R.id.description_text);
        descriptionText.setSingleLine(false);
        descriptionText.setText(R.string.auto_calibrate_description);

        autoCalibrateSwitch = findViewById(R.id.auto_calibrate_switch);

        toolbar = findViewById(R.id.settings_toolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings);
        }
        toolbar.setPadding(0, DeviceUtils.getStatusBarHeight(this), 0, 0);

        final Rect safeInset = DisplayUtils.getSafeInsets();
        rootView.setPadding(safeInset.left, 0, safeInset.right, DeviceUtils.getNavigationBarHeight(rootView.getContext()));

        rootView.getContext().setTheme(33947656);
        autoCalibrateSwitch.setContentDescription(getResources().getString(autoCalibrateSwitch.isChecked() ? R.string.switch_on
                : R.string.switch_off));

        // Registered before onResume runs, so restoring the stored value there goes through
        // setAutoCalibrateChecked whenever it changes the switch state.
        autoCalibrateSwitch.setOnCheckedChangeListener(new CheckedChangeListener(1, this));
        TextView gpsTextDescription = (HwTextView) findViewById(R.id.detail_gps_desc);
        TextView directTextDescription = (HwTextView) findViewById(R.id.detail_direct_desc);
        gpsTextDescription.setText(getString(R.string.detail_gps_desc, FontUtils.formatSeconds(1)));
        // When the property is off, the network text names a time; when it is on, the third-party
        // text gets a plain count of 2.
        directTextDescription.setText(!weatherDirectConnection
                ? getString(R.string.detail_network_desc, FontUtils.formatSeconds(2))
                : getString(R.string.detail_network_third_party_desc, 2));
        String description = getString(R.string.detail_merged_network_desc, FontUtils.formatSeconds(3));
        // The red dot image replaces the text between the first and last no-break spaces. With
        // no-break spaces at indexes 4 and 6, start is 5 and end is 6, so the span covers one
        // character.
        int start = description.indexOf('\u00a0') + 1;
        if (start < 0) {
            start = 3;
        }
        int end = description.lastIndexOf('\u00a0');
        if (end < 0) {
            end = start + 1;
        }
        SpannableString spannableString = new SpannableString(description);
        Drawable drawable = getDrawable(R.drawable.ic_alert_reddot);
        // Without the drawable, the text is shown plain, with no span.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableString.setSpan(new CenteredImageSpan(drawable), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        final HwTextView networkTextView = findViewById(R.id.detail_merged_network_desc);

        networkTextView.setText(spannableString);
        networkTextView.setContentDescription(getString(R.string.detail_merged_network_desc_collection));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // A null item returns false. For the home item the result is set and the activity
        // finishes, yet the call still falls through to the superclass.
        if (item != null) {
            if (item.getItemId() == android.R.id.home) {
                Intent intent = new Intent();
                intent.putExtra("auto_calibrate_is_checked", autoCalibrateChecked);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Defaults to false when nothing is stored.
        autoCalibrateSwitch.setChecked(PermissionDialogs.getBooleanPref(this, "auto_calibrate_switch",
                "auto_calibrate_switch", false));
    }
}
