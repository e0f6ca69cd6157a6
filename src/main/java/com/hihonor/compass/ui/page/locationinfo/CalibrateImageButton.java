/*
 * Calibration button that swaps its icon for a progress bar while loading. Clicks and listeners
 * are forwarded to the inner icon view. Which icon shows at inflation depends on the view id,
 * location permission and the location service. Setting the button to GONE always clears the
 * loading state.
 */
package com.hihonor.compass.ui.page.locationinfo;

import app.compass.DeviceUtils;
import app.compass.DisplayUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.compass.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

/**
 * 校准按钮
 */
public class CalibrateImageButton extends FrameLayout {
    /**
     * Receives the click listener and programmatic clicks in place of this FrameLayout.
     */
    private HwImageView iconView;
    /**
     * 校准进度条
     */
    private HwProgressBar progressBar;
    /**
     * 是否在校准
     */
    private boolean loading;
    /**
     * 校准图标是否已显示
     */
    private boolean iconSwitched = false;

    public CalibrateImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);

        View view = LayoutInflater.from(context).inflate(R.layout.calibrate_imagebtn, this, true);
        iconView = view.findViewById(R.id.img_caliicon);
        progressBar = view.findViewById(R.id.calibrating_progressbar);
    }

    public final boolean isLoading() {
        return loading;
    }

    /**
     * The flag is still false inside the if, so the first call always sets
     * compass_calibration_icon. Every later call changes nothing.
     */
    public final void showInitialIcon() {
        if (!iconSwitched) {
            iconView.setImageResource(iconSwitched
                    ? R.drawable.compass_calibration_icon_expand_up : R.drawable.compass_calibration_icon);
        }
        iconSwitched = true;
    }

    /**
     * Returns early when the state is unchanged, so repeated calls do not toggle visibility. The
     * icon and the progress bar are always shown one at a time.
     */
    public final void setLoading(boolean isLoading) {
        if (loading == isLoading) {
            return;
        }
        loading = isLoading;
        if (loading) {
            iconView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();

        // The in-sensor-views button shows the open-permissions icon when location permission is
        // missing or the location service is off.
        if (getId() == R.id.calibration_btn_in_sensor_views
                && (!DeviceUtils.hasLocationPermission() || !DisplayUtils.isLocationEnabled(getContext()))) {
            iconView.setImageResource(R.drawable.compass_open_permissions_btn_icn);
        } else {
            iconView.setImageResource(
                    iconSwitched ? R.drawable.compass_calibration_icon_expand_up
                            : R.drawable.compass_calibration_icon);
        }
    }

    /**
     * Forwarding to iconView makes a programmatic click reach the listener registered through
     * setOnClickListener.
     */
    @Override
    public final boolean performClick() {
        return iconView.performClick();
    }

    @Override
    public final void setOnClickListener(OnClickListener onClickListener) {
        iconView.setOnClickListener(onClickListener);
    }

    @Override
    public final void setVisibility(int visibility) {
        // Hiding with GONE clears loading first, so the progress bar is not still showing when the
        // button is made visible again. INVISIBLE keeps the loading state.
        if (visibility == GONE) {
            setLoading(false);
        }
        super.setVisibility(visibility);
    }
}
