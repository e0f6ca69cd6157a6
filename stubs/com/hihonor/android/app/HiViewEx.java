/*
 * byJson ignores json and gives a bare event, and report returns without using its event.
 */
package com.hihonor.android.app;

/**
 * Stands for the device ROM's HiViewEx: a device without the ROM's report service drops every
 * report.
 */
public final class HiViewEx {
    private HiViewEx() {
    }

    public static HiEventEx byJson(int eventId, String json) {
        return new HiEventEx(eventId);
    }

    public static void report(HiEventEx event) {
    }
}
