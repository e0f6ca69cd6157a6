package com.hihonor.compass;

import android.view.View;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Re-applies the activity's system UI flags when the visibility changes while it is resumed.
 */
final class SystemUiVisibilityListener
        implements View.OnSystemUiVisibilityChangeListener {
    final MainActivity activity;

    SystemUiVisibilityListener(
            final MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * onSystemUiVisibilityChange.
     *
     * @param vis vis
     */
    @Override
    public final void onSystemUiVisibilityChange(int vis) {
        if (activity.decorView != null) {
            // Only while resumed: the saved flags are ORed back in, so bits cleared by the system
            // are set again.
            if (activity.resumed) {
                SystemPropertiesEx.getBoolean("msc.config.tint", false);
                activity.systemUiFlags |= activity.decorView.getSystemUiVisibility();
                activity.decorView.setSystemUiVisibility(activity.systemUiFlags);
            }
        }
    }
}
