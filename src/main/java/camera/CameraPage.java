/*
 * Main-feature layer that shows a live camera preview behind the compass, driven by shared
 * environment data. Each vertical-orientation update stores a sample and, when the last 20 are
 * steady, publishes action 1 or 2. It then reads the camera orientation and camera action to open
 * the camera on 3, or to release it on 4 once it has been open long enough. Opening needs the
 * enabled flag, a false cameraPermissionKey preference and the CAMERA permission. Resume registers
 * the surface callback; pause releases the camera and sets camera action 4.
 */
package camera;

import surface.CameraListener;
import layer.PageHost;

import app.compass.CompassLog;
import app.compass.PermissionDialogs;
import overlay.OverlayManager;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationVerticalEnvironmentData;
import com.hihonor.compass.model.environmentdata.RealAndNormalActionEnvironmentData;
import com.hihonor.compass.model.environmentdata.ScreenSizeEnvironmentData;
import com.hihonor.compass.ui.page.camera.CameraSurfaceView;

import java.util.Arrays;


public final class CameraPage extends PageHost implements CameraListener {
    CameraController cameraController;
    /**
     * Set from outside through setCameraEnabled; while false the surface is shown but the camera
     * is never opened.
     */
    private boolean cameraEnabled = false;
    /**
     * -1 while closed, 1 once updateCameraState has opened it; releaseCameraResource puts it back
     * to -1.
     */
    private int cameraState = -1;
    /**
     * Refreshed on every action-3 pass, whether or not the camera opened; a release under action 4
     * waits until at least 6 s after it.
     */
    private long lastOpenTime = 0;
    /**
     * Ring buffer of the last 20 orientation values, all zero at the start.
     */
    private int[] mArrOrientation = new int[20];
    private CameraSurfaceView mCameraSurPreview = null;
    /**
     * Slot of the newest sample; the index moves before each write, so the first write lands in
     * slot 1.
     */
    private int mIndexOrientation = 0;
    /**
     * True between onResume and onPause; the orientation and camera handlers do nothing while it
     * is false.
     */
    private boolean mIsResume = false;

    public final void setCameraEnabled(boolean isSKUSupportCamera) {
        this.cameraEnabled = isSKUSupportCamera;
    }

    public CameraPage(OverlayManager overlayManager) {
        super(overlayManager);
        View rootView = overlayManager.getInflater().inflate(R.layout.camera_page);
        this.pageView = rootView.findViewById(R.id.camera_page_root);
        this.mCameraSurPreview = rootView.findViewById(R.id.camera_surface);
        this.cameraController = new CameraController(overlayManager.getActivity());
    }

    @Override // layer.PageHost
    public final void onInitialize() {
    }

    @Override // layer.PageHost
    public final void onEnvironmentChanged(EnvironmentData env, boolean stateChanged) {
        // Orientation data updates the sample buffer first and then the camera state.
        if (env instanceof OrientationVerticalEnvironmentData) {
            updateOrientation();
            updateCameraState();
        }
        // A screen size change stops and restarts the preview, so startPreview picks a size for
        // the new display ratio; the restart does nothing unless the camera is open.
        if (env instanceof ScreenSizeEnvironmentData) {
            this.cameraController.stopPreview();
            this.cameraController.startPreview(this.mCameraSurPreview.getHolder());
        }
    }

    @Override // layer.PageHost
    public final void onPause() {
        CompassLog.logInfo("e", "pause()-----");
        // Action 2 is published only when the page was resumed, and before the camera is released.
        if (this.mIsResume) {
            RealAndNormalActionEnvironmentData seData = (RealAndNormalActionEnvironmentData) getModelManager().getEnvironmentData(RealAndNormalActionEnvironmentData.class);
            if (seData != null) {
                seData.setRealAndNormalAction(2);
            }
        }
        releaseCameraResource();
        // Camera action 4 means the first orientation-3 pass after resume only flips it to 3, and
        // the camera opens on the pass after that.
        RealAndNormalActionEnvironmentData seData = (RealAndNormalActionEnvironmentData) getModelManager().getEnvironmentData(RealAndNormalActionEnvironmentData.class);
        if (seData != null) {
            seData.setmCameraAction(4);
        }
        this.mIsResume = false;
        // Detaches this page from surface events before the base pause.
        this.mCameraSurPreview.clearCallback();
        super.onPause();
    }

    @Override // layer.PageHost
    public final void onResume() {
        super.onResume();
        // Registers this page as the surface CameraListener; onPause clears it.
        this.mCameraSurPreview.setCallback(this);
        this.mIsResume = true;
        OrientationVerticalEnvironmentData verticalData = (OrientationVerticalEnvironmentData) getModelManager().getEnvironmentData(OrientationVerticalEnvironmentData.class);
        if (verticalData != null) {
            // Orientation 4 starts the state checks in the release branch, which does nothing
            // while the camera is closed.
            verticalData.setmCameraOrientation(4);
        }
        CompassLog.logInfo("e", "resume()-----");
        updateOrientation();
        updateCameraState();
    }

    @Override // layer.PageHost
    public final boolean handleExitRequest() {
        // Never consumes the exit; the caller handles it.
        return false;
    }

    private void updateOrientation() {
        if (this.mIsResume) {
            OrientationVerticalEnvironmentData verticalData = (OrientationVerticalEnvironmentData) getModelManager().getEnvironmentData(OrientationVerticalEnvironmentData.class);
            if (verticalData != null) {
                int nowOritation = verticalData.getOrientation();
                // Moves the index, wrapping 19 to 0, then overwrites the oldest sample.
                int i = this.mIndexOrientation;
                if (i == 19) {
                    this.mIndexOrientation = 0;
                } else {
                    this.mIndexOrientation = i + 1;
                }
                this.mArrOrientation[this.mIndexOrientation] = nowOritation;
                int[] copy = this.mArrOrientation.clone();
                Arrays.sort(copy);
                int length = copy.length;
                float sum = 0.0f;
                for (int sample : this.mArrOrientation) {
                    sum += sample;
                }
                // The mean covers all 20 slots, including zeros not yet overwritten.
                float average = sum / length;
                float squaredDeviationSum = 0.0f;
                for (int sample : this.mArrOrientation) {
                    float difference = average - sample;
                    squaredDeviationSum += difference * difference;
                }
                // only act once the recent orientation samples are stable
                float deviation = (float) Math.sqrt(squaredDeviationSum);
                // The root of the summed squares is not divided by the count. 19 samples of 1 and
                // one of 2 give a mean of 1.05, a sum of 0.95 and a root of about 0.97, which
                // passes; with one 3 instead the root is about 1.95 and nothing is published.
                if (deviation <= 1.0d) {
                    // A steady value of 1 publishes action 1 and 2 publishes action 2; any other
                    // value is only logged.
                    if (nowOritation == 1) {
                        if (this.mIsResume) {
                            RealAndNormalActionEnvironmentData seData = (RealAndNormalActionEnvironmentData) getModelManager().getEnvironmentData(RealAndNormalActionEnvironmentData.class);
                            if (seData != null) {
                                seData.setRealAndNormalAction(1);
                            }
                        }
                    } else if (nowOritation == 2) {
                        if (this.mIsResume) {
                            RealAndNormalActionEnvironmentData seData = (RealAndNormalActionEnvironmentData) getModelManager().getEnvironmentData(RealAndNormalActionEnvironmentData.class);
                            if (seData != null) {
                                seData.setRealAndNormalAction(2);
                            }
                        }
                    } else {
                        CompassLog.logInfo("e", "other");
                    }
                }
            }
        }
    }

    private void updateCameraState() {
        if (this.mIsResume) {
            OrientationVerticalEnvironmentData verticalData = (OrientationVerticalEnvironmentData) getModelManager().getEnvironmentData(OrientationVerticalEnvironmentData.class);
            if (verticalData != null) {
                // The camera action trails the camera orientation by one pass. Under orientation
                // 3, action 3 opens the camera and action 4 is only flipped to 3; under
                // orientation 4, action 4 may release it and action 3 is only flipped to 4. A
                // change of orientation therefore acts on the second pass after it.
                int cameraOrientation = verticalData.getmCameraOrientation();
                if (cameraOrientation == 3) {
                    if (this.mIsResume) {
                        RealAndNormalActionEnvironmentData seData = (RealAndNormalActionEnvironmentData) getModelManager().getEnvironmentData(RealAndNormalActionEnvironmentData.class);
                        if (seData != null) {
                            if (seData.getmCameraAction() == 3) {
                                boolean isCameraRight = false;
                                // Allowed only when the stored cameraPermissionKey preference,
                                // default true, reads false and the CAMERA permission is granted.
                                if (!PermissionDialogs.getBooleanPref(this.overlayManager.getActivity(), "cameraPermissionSpName", "cameraPermissionKey", true) && getOverlayManager().getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                    isCameraRight = true;
                                }
                                // Opens only from the closed state, so repeated action-3 passes do
                                // not reopen; the surface is made visible even when cameraEnabled
                                // is false.
                                if (this.cameraState == -1 && isCameraRight) {
                                    CompassLog.logInfo("e", "openCameraSurfaceView() start-->--");
                                    if (this.mCameraSurPreview.getVisibility() != View.VISIBLE) {
                                        this.mCameraSurPreview.setVisibility(View.VISIBLE);
                                    }
                                    if (this.cameraEnabled) {
                                        this.cameraController.openCamera();
                                        CompassLog.logDebug("e", "openCamera() -->--");
                                        this.cameraController.startPreview(this.mCameraSurPreview.getHolder());
                                        this.cameraState = 1;
                                        CompassLog.logDebug("e", "openCameraSurfaceView() end-->--");
                                    }
                                }
                                this.lastOpenTime = System.currentTimeMillis();
                            }
                            if (seData.getmCameraAction() == 4) {
                                CompassLog.logDebug("e", "Camera status Hide-->--");
                                seData.setmCameraAction(3);
                            }
                        }
                    }
                } else if (cameraOrientation == 4) {
                    if (this.mIsResume) {
                        RealAndNormalActionEnvironmentData seData = (RealAndNormalActionEnvironmentData) getModelManager().getEnvironmentData(RealAndNormalActionEnvironmentData.class);
                        if (seData != null) {
                            if (seData.getmCameraAction() == 4 && this.cameraState == 1) {
                                // Elapsed time is counted in whole seconds and must exceed 5, so
                                // release needs at least 6,000 ms: at 5,999 ms the quotient is 5
                                // and nothing happens.
                                if (((System.currentTimeMillis() - this.lastOpenTime) / 1000) > 5) {
                                    CompassLog.logDebug("e", "releaseCameraResource() start-->--");
                                    releaseCameraResource();
                                    CompassLog.logDebug("e", "releaseCameraResource() end-->--");
                                    this.lastOpenTime = 0;
                                }
                            }
                            if (seData.getmCameraAction() == 3) {
                                CompassLog.logDebug("e", "Camera status Show-->--");
                                seData.setmCameraAction(4);
                            }
                        }
                    }
                } else {
                    CompassLog.logInfo("e", "other");
                }
            }
        }
    }

    final void releaseCameraResource() {
        // Stops the preview, hides the surface, frees the camera and marks the state closed, so
        // the next action-3 pass can open it again; onPause and the delayed release under action 4
        // both use it.
        CompassLog.logInfo("e", "releaseCameraResource()-----");
        this.cameraController.stopPreview();
        CompassLog.logDebug("e", "stopPreview() -->--");
        if (this.mCameraSurPreview.getVisibility() != View.INVISIBLE) {
            this.mCameraSurPreview.setVisibility(View.INVISIBLE);
        }
        CompassLog.logDebug("e", "mCameraSurPreview.getVisibility() -->--" + this.mCameraSurPreview.getVisibility());
        this.cameraController.releaseCamera();
        CompassLog.logDebug("e", "releaseCamera() -->--");
        this.cameraState = -1;
    }
}
