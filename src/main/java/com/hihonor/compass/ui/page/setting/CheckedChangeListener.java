/*
 * Routes a switch's checked change by kind: 0 sends it to SettingsPage.applyAutoCalibrateChange,
 * and any other value sends it to SettingsActivity.setAutoCalibrateChecked. target must be of the
 * matching class, or the cast throws ClassCastException.
 */
package com.hihonor.compass.ui.page.setting;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final Object target;
    public final int kind;

    public CheckedChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (kind) {
            case 0:
                SettingsPage.applyAutoCalibrateChange((SettingsPage) target, isChecked);
                return;
            default:
                SettingsActivity.setAutoCalibrateChecked((SettingsActivity) target, isChecked);
                return;
        }
    }
}
