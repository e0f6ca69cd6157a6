/*
 * Derives two states for OrientationVerticalEnvironmentData from whichever input is current.
 * Outside recording it uses pitch and roll from orientation updates; during recording it uses
 * level degree updates instead. Recording status is read fresh on each event from
 * RecordDegreeStatusEnvironmentData, where status 1 means recording. Each path writes an
 * orientation state (1 or 2) and a camera state (3 or 4); other event types are only logged.
 */
package app.compass.sensor;

import android.content.Context;

import app.compass.CompassLog;
import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.LevelDegreeEnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationEnvironmentData;
import com.hihonor.compass.model.environmentdata.OrientationVerticalEnvironmentData;
import com.hihonor.compass.model.environmentdata.RecordDegreeStatusEnvironmentData;

public final class OrientationStateUpdater extends EnvironmentListener {

    /**
     * Written through setOrientation. CIRCLE_OR_STRAIGHT and RECORDING share the value 1, but they
     * are compared against different fields.
     */
    private static final int CIRCLE_OR_STRAIGHT = 1;// 设备竖放或者闭合

    private static final int NO_CIRCLE_OR_BEND = 2; // 设备没有竖放或者弯折

    /**
     * Written through setmCameraOrientation: ALERT_CAMERA_OUT when the angle lies in the wider
     * camera band, ALERT_CAMERA_NORMAL otherwise.
     */
    private static final int ALERT_CAMERA_OUT = 3;

    private static final int ALERT_CAMERA_NORMAL = 4;

    private static final int RECORDING = 1; // 正在录像

    public OrientationStateUpdater(final Context context) {
        super(context);
    }

    @Override
    public void onEnvironmentDataChanged(final EnvironmentData data,
            final boolean isPersistent) {
        if (data == null) {
            return;
        }
        if (data instanceof OrientationEnvironmentData) {
            OrientationEnvironmentData orientationEnvironmentData =
                    (OrientationEnvironmentData) data;

            // Index 1 is read as pitch and index 2 as roll, each rounded to whole degrees before
            // the band checks; for example, 49.6 rounds to 50, which lies outside the open band
            // (50,90).
            int pitch = Math.round(orientationEnvironmentData.getOrientationFloat()[1]);
            int roll = Math.round(orientationEnvironmentData.getOrientationFloat()[2]);

            boolean isRecording = false;
            AbstractModelManager modelManager = getModelManager();
            if (modelManager != null) {
                RecordDegreeStatusEnvironmentData recordDegreeStatusEnvironmentData =
                        (RecordDegreeStatusEnvironmentData) modelManager.getEnvironmentData(
                                RecordDegreeStatusEnvironmentData.class);
                isRecording = recordDegreeStatusEnvironmentData != null
                        && recordDegreeStatusEnvironmentData.getRecordStatus() == RECORDING;
            }
            // Orientation updates are ignored during recording, which leaves the level degree path
            // as the only writer at that time.
            if (!isRecording) {
                AbstractModelManager currentModelManager = getModelManager();
                if (currentModelManager != null) {
                    OrientationVerticalEnvironmentData environmentData =
                            (OrientationVerticalEnvironmentData) currentModelManager.getEnvironmentData(
                                    OrientationVerticalEnvironmentData.class);
                    if (environmentData != null) {
                        // 检测设备方向是否在清晰地带
                        boolean isDetectedCircleForPitch =
                                (pitch >= 270 && pitch < 310) || (pitch > 50 && pitch < 90);

                        // The roll bands (50,130) and (230,310) are centred on 90 and 270; for
                        // example, roll 100 gives CIRCLE_OR_STRAIGHT whatever the pitch.
                        boolean isDetectedCircleForRoll = (roll > 50 && roll < 130) || (roll > 230 && roll < 310);

                        boolean isDeviceCircle = isDetectedCircleForPitch || isDetectedCircleForRoll;

                        environmentData.setOrientation(
                                isDeviceCircle ? CIRCLE_OR_STRAIGHT : NO_CIRCLE_OR_BEND);

                        // 是否在镜头正常范围
                        boolean isNormalNearByForPitch = (pitch >= 255 && pitch < 325)
                                || (pitch > 35 && pitch < 105);
                        boolean isNormalNearByForRoll = (roll > 35 && roll < 145)
                                || (roll > 215 && roll < 325);
                        // Camera bands are the circle bands widened by 15 degrees on each side, so
                        // pitch 40 with roll 0 gives NO_CIRCLE_OR_BEND together with
                        // ALERT_CAMERA_OUT.
                        boolean isCameraLayNormal = isNormalNearByForPitch || isNormalNearByForRoll;

                        environmentData.setmCameraOrientation(
                                isCameraLayNormal ? ALERT_CAMERA_OUT : ALERT_CAMERA_NORMAL);
                    }
                }
            }
        } else if (data instanceof LevelDegreeEnvironmentData) {
            LevelDegreeEnvironmentData degreeEnvironmentData =
                    (LevelDegreeEnvironmentData) data;

            int degree = degreeEnvironmentData.getLevelDegree();
            boolean isRecording = false;
            AbstractModelManager modelManager = getModelManager();
            if (modelManager != null) {
                RecordDegreeStatusEnvironmentData recordDegreeStatusEnvironmentData =
                        (RecordDegreeStatusEnvironmentData) modelManager.getEnvironmentData(
                                RecordDegreeStatusEnvironmentData.class);
                isRecording = recordDegreeStatusEnvironmentData != null
                        && recordDegreeStatusEnvironmentData.getRecordStatus() == RECORDING;
            }
            // Level degree updates take effect only while recording; otherwise they change
            // nothing.
            if (isRecording) {
                AbstractModelManager currentModelManager = getModelManager();
                if (currentModelManager != null) {
                    OrientationVerticalEnvironmentData environmentData =
                            (OrientationVerticalEnvironmentData) currentModelManager.getEnvironmentData(
                                    OrientationVerticalEnvironmentData.class);
                    if (environmentData != null) {
                        // A degree above 50 gives CIRCLE_OR_STRAIGHT and one above 35 gives
                        // ALERT_CAMERA_OUT. For example, 40 yields NO_CIRCLE_OR_BEND with
                        // ALERT_CAMERA_OUT, and 30 yields NO_CIRCLE_OR_BEND with
                        // ALERT_CAMERA_NORMAL.
                        environmentData.setOrientation(
                                degree > 50 ? CIRCLE_OR_STRAIGHT : NO_CIRCLE_OR_BEND);
                        // 是否在镜头正常清晰范围
                        boolean isNormalNearBy = degree > 35;

                        environmentData.setmCameraOrientation(
                                isNormalNearBy ? ALERT_CAMERA_OUT : ALERT_CAMERA_NORMAL);
                    }
                }
            }
        } else {
            CompassLog.logDebug("p", "other");
        }
    }
}
