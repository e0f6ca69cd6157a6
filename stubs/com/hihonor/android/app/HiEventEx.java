/*
 * eventId and context are ignored, and putAppInfo returns the same event.
 */
package com.hihonor.android.app;

import android.content.Context;

/**
 * Stands for the device ROM's HiEventEx: a usage event for the ROM's report service.
 */
public class HiEventEx {
    public HiEventEx(int eventId) {
    }

    public HiEventEx putAppInfo(Context context) {
        return this;
    }
}
