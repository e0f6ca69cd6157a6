/*
 * Wraps the legacy Camera API for the compass camera preview. The caller opens the camera, then
 * starts the preview on a surface. Starting fits the preview size to the screen's height-to-width
 * ratio, sets auto scene, flash off and continuous-picture focus, and sends handler message 1,
 * which cancels autofocus and installs the move callback. After each focus sweep that callback and
 * the handler reset autofocus again, until release drops the pending message and frees the camera.
 * Each public step first checks the opened flag or a null camera.
 */
package camera;

import app.compass.CompassLog;
import app.compass.HiLogger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.hihonor.compass.R;

import java.io.IOException;
import java.util.Collections;
import java.util.List;


@SuppressLint({"HandlerLeak"})
public final class CameraController {
    private static final String logTag = "COMPASS_APP_" + CameraController.class.getSimpleName();
    // Target ratio of long side to short side; each startPreview replaces it with the display's
    // height over width. 1.7778 is about 16:9.
    private double aspectRatio = 1.7778d;
    private Camera camera;
    private Context context;
    // True between a focus-move start and its end; AutoFocusMoveListener reads and writes it
    // through the static accessors.
    private boolean focusing = false;
    // Message 1 on this handler runs resetAutoFocus.
    CameraHandler handler = new CameraHandler(this);
    private boolean opened = false;
    private Camera.Size previewSize;
    // Chosen preview size; while either value is 0 configureParameters leaves the camera's own
    // size in place.
    private int previewWidth = 0;
    private int previewHeight = 0;

    static boolean isFocusing(CameraController cameraController) {
        return cameraController.focusing;
    }

    static void setFocusing(CameraController cameraController, boolean focusing) {
        cameraController.focusing = focusing;
    }

    public CameraController(Activity activity) {
        this.opened = false;
        this.context = activity;
    }

    private void configureParameters() {
        // One Parameters object is read, edited and written back, so every setting applies in the
        // single setParameters call.
        Camera.Parameters parameters = this.camera.getParameters();
        parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        parameters.set("hn_ois_enable", "0");
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only when the camera lists it; otherwise the camera
        // keeps its current focus mode.
        if (!(supportedFocusModes == null || supportedFocusModes.isEmpty() || !supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        if (!(this.previewWidth == 0 || this.previewHeight == 0)) {
            parameters.setPreviewSize(this.previewWidth, this.previewHeight);
        }
        this.camera.setParameters(parameters);
    }

    private void loadPreviewSize() {
        // Starts from the camera's current preview size and replaces it with the first supported
        // size, which after sorting is the largest, whose long-to-short ratio lies within 0.05 of
        // aspectRatio. Example: on a 2340x1080 screen the target is about 2.1667, so 1920x1080
        // (1.7778) is skipped and 2340x1080 matches. With no match the current size stays; with no
        // supported sizes the fields keep their old values.
        Camera.Parameters parameters = this.camera.getParameters();
        this.previewSize = parameters.getPreviewSize();
        List<Camera.Size> preSizes = parameters.getSupportedPreviewSizes();
        if (preSizes != null && preSizes.size() > 0) {
            // largest sizes first
            Collections.sort(preSizes, new PreviewSizeComparator());
            // The current size is the fallback when no supported size fits the ratio.
            this.previewWidth = this.previewSize.width;
            this.previewHeight = this.previewSize.height;
            CompassLog.logInfo(logTag, "mDefaultPreviewSize width = " + this.previewWidth + "; height = " + this.previewHeight);
            int size = preSizes.size();
            for (int i = 0; i < size; i++) {
                Camera.Size preSize = preSizes.get(i);
                // Longer side over shorter side, so 1080x1920 and 1920x1080 both give 1.7778.
                double curRatio = preSize.width > preSize.height ? (((double) preSize.width) * 1.0d) / ((double) preSize.height) : (((double) preSize.height) * 1.0d) / ((double) preSize.width);
                CompassLog.logInfo(logTag, "preSizes width = " + preSize.width + "; height = " + preSize.height);
                if (Math.abs(curRatio - this.aspectRatio) <= 0.05d) {
                    this.previewWidth = preSize.width;
                    this.previewHeight = preSize.height;
                    CompassLog.logInfo(logTag, "getSystemParameters mPreviewWidth = " + this.previewWidth + "; mPreviewHeight = " + this.previewHeight);
                    return;
                }
            }
            CompassLog.logInfo(logTag, "getSystemParameters mPreviewWidth = " + this.previewWidth + "; mPreviewHeight = " + this.previewHeight);
        }
    }

    public final void resetAutoFocus() {
        // Cancels any focus in progress and installs a new move listener; does nothing until the
        // camera is open. A failed cancel is only logged, and the listener is still installed.
        if (!this.opened) {
            return;
        }
        Camera camera = this.camera;
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
            } catch (IllegalStateException e) {
                CompassLog.logError(logTag, "runtimeException:camera has released: IllegalStateException");
            } catch (Exception e) {
                CompassLog.logInfo(logTag, "cancelAutoFocus fail");
            }
            this.camera.setAutoFocusMoveCallback(new AutoFocusMoveListener(this));
        }
    }

    private void updateAspectRatio() {
        // Uses the full display size from getRealMetrics, height over width. Example: 1080 wide
        // and 2340 high gives about 2.1667. Without a context the previous ratio, initially
        // 1.7778, is kept.
        Context context = this.context;
        if (context != null) {
            DisplayMetrics mCameraDisplayMetrics = new DisplayMetrics();
            context.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(mCameraDisplayMetrics);
            this.aspectRatio = ((double) mCameraDisplayMetrics.heightPixels) / ((double) mCameraDisplayMetrics.widthPixels);
            CompassLog.logInfo(logTag, "mAspectRatio: height " + mCameraDisplayMetrics.heightPixels + "width " + mCameraDisplayMetrics.widthPixels);
        }
    }

    // Does nothing while already open. On failure opened stays false. Only failures other than
    // IllegalStateException show a toast.
    public final void openCamera() {
        if (!this.opened) {
            try {
                this.camera = Camera.open();
                HiLogger.log("open", "打开摄像头");
                this.camera.setDisplayOrientation(90);
                // Set only after open and the rotation both succeed, so a throw from either leaves
                // the controller closed.
                this.opened = true;
            } catch (IllegalStateException e) {
                CompassLog.logError(logTag, "openCamera:camera has released: IllegalStateException");
            } catch (Exception e) {
                if (this.context != null) {
                    Toast.makeText(this.context, this.context.getString(R.string.camera_open_failed), Toast.LENGTH_LONG).show();
                }
                this.opened = false;
            }
        }
    }

    public final void startPreview(SurfaceHolder holder) {
        // The order matters: the surface is attached, the screen ratio is read, a size is chosen,
        // and only then are the parameters applied and the preview started; message 1 then starts
        // the autofocus reset loop. Only the IOException is caught here.
        try {
            if (this.opened) {
                CompassLog.logInfo(logTag, "startPreView");
                // Resets focus tracking, so an end event left over from an earlier preview
                // triggers no reset.
                this.focusing = false;
                this.camera.setPreviewDisplay(holder);
                updateAspectRatio();
                loadPreviewSize();
                configureParameters();
                this.camera.startPreview();
                this.handler.sendEmptyMessage(1);
            }
        } catch (IOException e) {
            CompassLog.logError(logTag, "---startPreview IOException");
        }
    }

    public final void releaseCamera() {
        // Clears opened and drops any queued message 1 before release; a reset already running
        // would also be skipped by its opened check. Stopping the preview is left to the caller.
        if (this.opened) {
            this.opened = false;
            this.handler.removeMessages(1);
            Camera camera = this.camera;
            if (camera != null) {
                camera.release();
            }
            this.camera = null;
        }
    }

    public final void stopPreview() {
        // Runs on any non-null camera whatever the opened flag says, and only logs failures.
        Camera camera = this.camera;
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                this.camera.stopPreview();
            } catch (IllegalStateException e) {
                CompassLog.logError(logTag, "stopPreview:camera has released: IllegalStateException");
            } catch (Exception e) {
                CompassLog.logError(logTag, "runtimeException:camera has released: Exception");
            }
        }
    }
}
