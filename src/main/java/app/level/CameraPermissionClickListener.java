/*
 * Handles a click on a level page in one of two modes chosen by actionType. Mode 0 takes the
 * page's level layout out of accessibility. Any other mode stores false under the
 * camera-permission preference key, then asks the main activity for the camera permission if it is
 * not granted, or sets the hide-background flag in the environment data if it is.
 */
package app.level;

import app.compass.PermissionDialogs;

import android.view.View;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.model.environmentdata.HideWhiteBgEnvironmentData;

import java.util.ArrayList;

final class CameraPermissionClickListener implements View.OnClickListener {
    final LevelPage secondaryLevelView;
    public final int actionType;

    public CameraPermissionClickListener(LevelPage page, int actionType) {
        this.actionType = actionType;
        this.secondaryLevelView = page;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.actionType) {
            case 0:
                LevelPage levelViewController = this.secondaryLevelView;
                View view = levelViewController.levelLayout;
                // The value 2 is View.IMPORTANT_FOR_ACCESSIBILITY_NO, so accessibility services
                // skip the layout and its children.
                view.setImportantForAccessibility(2);
                return;
            default:
                PermissionDialogs.putBooleanPref(secondaryLevelView.layerController.getOverlayManager().getActivity(),
                        "cameraPermissionSpName", "cameraPermissionKey", false);
                // A result other than 0 (PackageManager.PERMISSION_GRANTED) means the camera
                // permission is not held yet.
                if (secondaryLevelView.layerController.getOverlayManager().getActivity().checkSelfPermission("android.permission.CAMERA") != 0) {
                    ArrayList arrayList = new ArrayList(10);
                    arrayList.add("android.permission.CAMERA");
                    // The activity is reached through a reference that can come back empty, so the
                    // permission request is skipped when no activity is available.
                    MainActivity homeActivity = (MainActivity)secondaryLevelView.activityRef.get();
                    if (homeActivity != null) {
                        homeActivity.requestPermissionsOnce("request_google_permission_camera", arrayList, 3);
                    }
                }
                else {
                    HideWhiteBgEnvironmentData hideWhiteBgEnvironmentData = (HideWhiteBgEnvironmentData)this.secondaryLevelView.getModelManager().getEnvironmentData(HideWhiteBgEnvironmentData.class);
                    // Without this environment data entry there is no flag to set, and the click
                    // does nothing further.
                    if (hideWhiteBgEnvironmentData != null) {
                        hideWhiteBgEnvironmentData.setmHideBgFlag(true);
                    }
                }
                return;
        }
    }
}
