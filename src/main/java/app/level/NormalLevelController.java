/*
 * Drives the normal level display. Each updateLevel call turns the latest samples into a direction
 * angle and a tilt, stores them in levelResult, and passes them to a LevelNormalLayout for
 * drawing. While the previous tilt is below 100, it uses 20-sample averages of orientation pitch
 * and roll. Otherwise it uses an over-turn branch based on the raw float orientation angles. Near
 * level, directions are snapped to right angles so the display holds steady. The drawn angle is
 * eased toward its target on each call, and the level mode is reported at most once per
 * resetState.
 */
package app.level;

import app.compass.CompassLog;
import app.compass.CompassReport;
import app.compass.OrientationMath;

import android.view.View;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.MainFeaturePageChangeEnvironmentData;
import com.hihonor.compass.model.environmentdata.ScreenSizeEnvironmentData;
import com.hihonor.compass.ui.page.level.LevelNormalLayout;

import java.util.Arrays;

import layer.PageHost;

public final class NormalLevelController extends LevelViewController {
    /**
     * Cleared by pauseUpdates and set again by resetState. While false, updateLevel still computes
     * results but draws nothing.
     */
    private boolean shouldUpdate = true;
    /**
     * The eased angle that is drawn. It starts at a small non-zero value so that a first target of
     * 0 still differs from it and triggers a draw.
     */
    private float smoothedAngle = 1.0E-4f;
    private LevelNormalLayout levelLayout;

    /**
     * Index 0 holds the direction and index 1 the tilt, in degrees. The tilt left by the previous
     * call picks the branch. It starts at 0, so the first call takes the averaging branch.
     */
    private float[] levelResult = new float[4];
    private float[] filteredValues = new float[4];
    /**
     * The ring buffers start filled with zeros, which dilute the first averages. For example, one
     * pitch sample of 10 gives an average of 0.5.
     */
    private float[] accelHistoryX = new float[20];
    private float[] accelHistoryY = new float[20];
    private float[] orientationHistoryY = new float[20];
    private float[] orientationHistoryZ = new float[20];
    private float[] averageValues = new float[3];
    private float[] orientationCopy = new float[3];
    /**
     * It is incremented before each write, so the first sample goes into slot 1.
     */
    private int historyIndex = 0;
    private boolean hasLogged = false;
    /**
     * Stays -1 until the first reading outside the near-level bands. Until then, near-level
     * readings show direction 0 instead of lastStableReference. resetState does not clear it.
     */
    private float lastStableAngle = -1.0f;
    /**
     * The last direction snapped to 0, 90, 180 or 270. It is shown while the tilt is too small to
     * give a reliable direction.
     */
    private float lastStableReference = 0.0f;

    private static final String logTag = "COMPASS_APP_" + NormalLevelController.class.getSimpleName();

    public NormalLevelController(PageHost layerController) {
        super(R.layout.fragment_level_normal, layerController);
    }

    /**
     * The first matching band wins. For example, 45 gives 0, 100 gives 90, and 200 gives 180.
     * Values above 315 or below -45 match no band and fall back to 0 after logging.
     */
    public static int snapToRightAngle(float angle) {
        if (Math.abs(angle) <= 45.0f) {
            return 0;
        }
        if (Math.abs(angle - 90.0f) <= 45.0f) {
            return 90;
        }
        if (Math.abs(angle - 180.0f) <= 45.0f) {
            return 180;
        }
        if (Math.abs(angle - 270.0f) <= 45.0f) {
            return 270;
        }
        CompassLog.logInfo(logTag, "other");
        return 0;
    }

    @Override // app.level.LevelViewController
    public final void pauseUpdates() {
        this.shouldUpdate = false;
        this.levelLayout.finishRecording();
    }

    @Override // app.level.LevelViewController
    public final void removeFromParent() {
        LevelNormalLayout normalLevelLayout = this.levelLayout;
        if (normalLevelLayout != null) {
            // The layout is released before its root view is detached from the level root.
            normalLevelLayout.release();
        }
        super.removeFromParent();
    }

    @Override // app.level.LevelViewController
    public final void bindViews(View inflatedView) {
        // Binding stops at the first missing view, leaving later fields unset. A null levelLayout
        // makes updateLevel return early.
        if (inflatedView == null) {
            return;
        }
        this.rootView = inflatedView.findViewById(R.id.level_normal);
        View view = this.rootView;
        if (view == null) {
            return;
        }
        LevelNormalLayout normalLevelLayout = (LevelNormalLayout) view.findViewById(R.id.level_normal_layout);
        this.levelLayout = normalLevelLayout;
        if (normalLevelLayout == null) {
            return;
        }
        // The layout gets the text view that shows the degree value.
        normalLevelLayout.setLevelTextView((HwTextView) this.rootView.findViewById(R.id.level_degree_value));
    }

    @Override // app.level.LevelViewController
    public final View getLevelView() {
        return this.levelLayout;
    }

    @Override // app.level.LevelViewController
    public final void inflateView() {
        super.inflateView();
    }

    @Override // app.level.LevelViewController
    public final void onEnvironmentData(EnvironmentData data, boolean stateChanged) {
        super.onEnvironmentData(data, stateChanged);
        // After a screen size change, the state is reset and redrawing is turned back on.
        if (data instanceof ScreenSizeEnvironmentData) {
            resetState();
            setPageActive(true);
        }
    }

    @Override // app.level.LevelViewController
    public final void onHide() {
        // The root becomes INVISIBLE, not GONE, so it keeps its place in the layout while the
        // other level view is shown.
        pauseUpdates();
        this.setPageActive(false);
        this.rootView.setVisibility(View.INVISIBLE);
    }

    @Override // app.level.LevelViewController
    public final void onShow() {
        // super.onShow runs updateLevel before resetState. If updates were paused, that first pass
        // computes results but draws nothing.
        super.onShow();
        this.resetState();
        MainFeaturePageChangeEnvironmentData mainFeaturePageChangeEnvironmentData =
                (MainFeaturePageChangeEnvironmentData)this.getModelManager().getEnvironmentData(MainFeaturePageChangeEnvironmentData.class);
        // Redrawing is turned on only when page 1 is the current page.
        if (mainFeaturePageChangeEnvironmentData != null && mainFeaturePageChangeEnvironmentData.getCurrentPage() == 1) {
            this.setPageActive(true);
        }
        this.rootView.setVisibility(View.VISIBLE);
    }

    @Override // app.level.LevelViewController
    public final void updateLevel() {
        if (this.levelLayout == null) {
            return;
        }
        // The branch depends on the tilt from the previous call, not on the new sample.
        if (this.levelResult[1] < 100.0f) {
            this.filteredValues = OrientationMath.computeTiltAngles(accelerometerValues);
            // Ring buffer of the last 20 samples
            this.historyIndex++;
            // The index wraps from 19 back to 0.
            if (this.historyIndex == 20) {
                this.historyIndex = 0;
            }
            this.accelHistoryX[this.historyIndex] = this.filteredValues[0];
            this.accelHistoryY[this.historyIndex] = this.filteredValues[1];
            // Pitch is stored negated, and its average is negated again below, so averageValues[1]
            // ends up as the plain mean pitch.
            this.orientationHistoryY[this.historyIndex] = -(float) this.orientationValues[1];
            this.orientationHistoryZ[this.historyIndex] = this.orientationValues[2];
            float[] averageValues = this.averageValues;
            float[] sortedHistoryY = this.orientationHistoryY.clone();
            Arrays.sort(sortedHistoryY);
            int length = sortedHistoryY.length;
            float sum = 0.0f;
            // The mean is taken over all 20 buffer entries.
            for (int index = 0; index < length; index++) {
                sum += this.orientationHistoryY[index];
            }
            averageValues[1] = -(sum / length);
            float[] sortedHistoryZ = this.orientationHistoryZ.clone();
            Arrays.sort(sortedHistoryZ);
            int lengthZ = sortedHistoryZ.length;
            float sumZ = 0.0f;
            for (int index = 0; index < lengthZ; index++) {
                sumZ += this.orientationHistoryZ[index];
            }
            // averageValues[2] is the negated mean of the roll history.
            averageValues[2] = -(sumZ / lengthZ);
            // atan2 is converted to degrees and wrapped into [0, 360). For example, averages of -5
            // and 5 give -45, which becomes 315.
            float direction = ((float) (Math.atan2(this.averageValues[1], this.averageValues[2]) / 3.141592653589793d)) * 180.0f;
            if (direction < 0.0f) {
                direction += 360.0f;
            }
            // The tilt is the larger of the two average magnitudes; for example, 3 and -7 give 7.
            float tilt = Math.abs(this.averageValues[1]);
            float tiltZ = Math.abs(this.averageValues[2]);
            if (!(tilt > tiltZ)) {
                tilt = tiltZ;
            }
            this.levelResult[0] = direction;
            this.levelResult[1] = tilt;
            // Below 3 degrees, the tilt is rounded down to a whole degree: 0.8 gives 0, 1.5 gives
            // 1 and 2.4 gives 2. The direction is held at the last reference, or at 0 before any
            // stable reading.
            if (tilt < 3.0f) {
                if (tilt <= 1.0f) {
                    this.levelResult[1] = 0.0f;
                }
                else if (tilt <= 2.0f) {
                    this.levelResult[1] = 1.0f;
                }
                else {
                    this.levelResult[1] = 2.0f;
                }
                if (this.lastStableAngle == -1.0f) {
                    this.levelResult[0] = 0.0f;
                }
                else {
                    this.levelResult[0] = this.lastStableReference;
                }
            }
            else if (tilt < 5.0f) {
                this.levelResult[0] = (float)snapToRightAngle(this.lastStableReference);
            }
            else {
                // At 5 degrees or more, the snapped direction is recorded as the new reference;
                // for example, 100 gives 90.
                this.lastStableAngle = 0.0f;
                this.lastStableReference = (float)snapToRightAngle(direction);
            }
            // The normal mode is reported at most once between resets, and only while the tilt is
            // at most 50.
            if (this.levelResult[1] <= 50.0f && !this.hasLogged && (System.currentTimeMillis() - 0L) / 1000L > 1L) {
                this.hasLogged = true;
                CompassReport.reportLevelMode(this.getModelManager().getContext(), "Level Is Normal");
            }
            this.levelLayout.setCurrentSensor(this.averageValues);
        }
        else {
            if (!this.hasLogged && (System.currentTimeMillis() - 0L) / 1000L > 1L) {
                this.hasLogged = true;
                CompassReport.reportLevelMode(this.getModelManager().getContext(), "Level Is Over Turn");
            }
            float[] orientationFloat = this.orientationFloatValues;
            // Values above 180 are folded in place in the stored sample; for example, 200 becomes
            // 160.
            if (orientationFloat[1] > 180.0f) {
                orientationFloat[1] = 360.0f - orientationFloat[1];
            }
            if (this.orientationFloatValues[2] > 180.0f) {
                this.orientationFloatValues[2] = 360.0f - this.orientationFloatValues[2];
            }
            this.orientationCopy[0] = this.orientationFloatValues[0];
            this.orientationCopy[1] = this.orientationFloatValues[1];
            this.orientationCopy[2] = this.orientationFloatValues[2];
            this.filteredValues = OrientationMath.computeTiltAngles(accelerometerValues);
            // The tilt is the smaller of the two distances from 180. For example, 170 and 150 give
            // 10. A tilt under 100 sends the next call back to the averaging branch.
            float tilt = Math.abs(180.0f - this.orientationCopy[1]);
            float tiltZ = Math.abs(180.0f - this.orientationCopy[2]);
            if (!(tilt < tiltZ)) {
                tilt = tiltZ;
            }
            this.levelResult[0] = this.filteredValues[0];
            this.levelResult[1] = tilt;
            // Above 178, the tilt is rounded to 179 or 180 and the direction is held, as in the
            // near-level case.
            if (tilt > 178.0f) {
                if (tilt > 179.0f) {
                    this.levelResult[1] = 180.0f;
                }
                else {
                    this.levelResult[1] = 179.0f;
                }
                if (this.lastStableAngle == -1.0f) {
                    this.levelResult[0] = 0.0f;
                }
                else {
                    this.levelResult[0] = this.lastStableReference;
                }
            }
            else if (tilt < 179.0f && tilt > 175.0f) {
                this.levelResult[0] = this.lastStableReference;
            }
            else {
                // Otherwise, the accelerometer direction is snapped and recorded as the new
                // reference.
                this.lastStableAngle = 0.0f;
                this.lastStableReference = (float)snapToRightAngle(this.levelResult[0]);
            }
            this.levelLayout.setCurrentSensor(this.orientationCopy);
        }
        // Drawing happens only while updates are on and the target differs from the eased angle.
        // smoothedAngle is moved toward the target before the new data is handed to the layout.
        if (Float.compare(this.levelResult[0], this.smoothedAngle) != 0 && this.shouldUpdate) {
            this.levelLayout.setSensorData(accelerometerValues, this.smoothedAngle = OrientationMath.interpolateAngle(this.levelResult[0], this.smoothedAngle),
                    this.levelResult[1]);
            this.levelLayout.requestRedraw();
        }
    }

    @Override // app.level.LevelViewController
    public final void resetState() {
        // The history buffers and lastStableAngle are kept, so the averages carry over across a
        // reset.
        this.hasLogged = false;
        this.shouldUpdate = true;
        this.lastStableReference = 0.0f;
    }

    @Override // app.level.LevelViewController
    public final void setPageActive(boolean active) {
        this.levelLayout.setRedrawing(active);
    }
}
