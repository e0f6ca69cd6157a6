/*
 * MAGIC_SDK_INT is a non-final static, so a test may assign another level.
 */
package com.hihonor.android.os;

/**
 * Stands for the device ROM's Build: a device without the ROM has no ROM SDK level (0).
 */
public final class Build {
    private Build() {
    }

    public static final class VERSION {
        public static int MAGIC_SDK_INT = 0;

        private VERSION() {
        }
    }
}
