package com.hihonor.android.os;

/**
 * Stands for the device ROM's VibratorEx: a device without the ROM's haptic effects supports none
 * of them, and asking for one does nothing.
 */
public class VibratorEx {
    public boolean isSupportHwVibrator(String effect) {
        return false;
    }

    public void setHwVibrator(String effect) {
    }
}
