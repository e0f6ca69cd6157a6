/*
 * Exposes the switch's thumb position as a float property named thumbPos so an animator can drive
 * it; writes go through HwSwitch.setThumbPosition rather than the field.
 */
package com.hihonor.uikit.hwswitch.widget;

import android.util.FloatProperty;

import logging.SwitchLogger;

final class ThumbPosProperty extends FloatProperty<HwSwitch> {
    ThumbPosProperty() {
        super("thumbPos");
    }

    @Override
    public final Float get(HwSwitch hwSwitch) {
        return hwSwitch == null ? null : hwSwitch.thumbPosition;
    }

    @Override
    public final void setValue(HwSwitch hwSwitch, float f) {
        if (hwSwitch == null) {
            SwitchLogger.warn("HwSwitch", "setValue: HwSwitch object is null!");
        } else {
            HwSwitch.setThumbPosition(hwSwitch, f);
        }
    }
}
