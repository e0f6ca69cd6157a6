/*
 * key is never read, so each getter simply returns def.
 */
package com.hihonor.android.os;

/**
 * Stands for the device ROM's SystemPropertiesEx: this host sets none of the ROM's properties, so
 * every key answers its default.
 */
public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    public static String get(String key, String def) {
        return def;
    }

    public static boolean getBoolean(String key, boolean def) {
        return def;
    }
}
