/*
 * Custom view that draws a circular bubble level with its degree text, and lets a tap near the
 * screen centre start or stop recording a relative tilt. Sensor values arrive through
 * setSensorData and setCurrentSensor, and requestRedraw sets a volatile flag. The RedrawThread
 * started by setRedrawing polls that flag and posts an invalidate of the dirty rectangle to the UI
 * thread. onDraw shows the absolute reading, or the tilt relative to the baseline captured at the
 * tap while the shared RecordDegreeStatusEnvironmentData status is 1, and in that case publishes
 * the degree to LevelDegreeEnvironmentData. release stops the thread and frees the bitmaps.
 */
package com.hihonor.compass.ui.page.level;

import app.compass.AppPermissionUtil;
import app.compass.CompassLog;
import app.compass.CompassReport;
import app.compass.DeviceUtils;
import marker.ArcMarkerPainter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.android.os.VibratorEx;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.LevelDegreeEnvironmentData;
import com.hihonor.compass.model.environmentdata.MainFeaturePageChangeEnvironmentData;
import com.hihonor.compass.model.environmentdata.RecordDegreeStatusEnvironmentData;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class LevelNormalLayout extends View {
    private static final String TAG = "LevelNormalLayout";
    /**
     * Last result of quantizeAngle, so 0, 90, 180 or 270. onDraw rotates by it instead of the live
     * angle while a recorded tilt is under 5 degrees.
     */
    int snapAngle = 0;
    /**
     * True once the zero-degree haptic has been handled. It is cleared when the shown degree
     * leaves zero, so the vibration is attempted once per arrival at zero.
     */
    private boolean hapticPlayed = false;
    /**
     * Write position in the two 20-slot sample rings. onDraw advances it before each write and
     * wraps it from 19 back to 0.
     */
    private int sampleIndex = 0;
    private float[] xHistory = new float[20];
    private float[] yHistory = new float[20];
    private int angle = 0;
    private float levelValue = 0.0F;
    private int levelDegree = 0;
    /**
     * Copy of the vector from setSensorData, taken at the tap that starts recording. The recorded
     * tilt direction is measured against it.
     */
    private float[] startVector = new float[3];
    private float[] currentVector = new float[3];
    private Bitmap[] bitmaps = new Bitmap[3];
    private boolean feedbackShown = false;
    /**
     * Time at which recording started. onDraw uses it to send a report once the recording has
     * lasted at least two whole seconds.
     */
    private long touchStartTime = 0L;
    /**
     * Rectangle that InvalidateRunnable invalidates in mode 1. setRedrawing writes it and the UI
     * thread reads it.
     */
    int dirtyLeft = 0;
    int dirtyTop = 0;
    int dirtyRight = 0;
    int dirtyBottom = 0;
    private int dirtySize = 0;
    private Context context;
    /**
     * Set only when the context is a MainActivity. The weak reference lets the redraw thread and
     * the model lookups reach the activity without keeping it alive.
     */
    WeakReference activityRef;
    private int backgroundColor;
    private int inactiveLineColor;
    private int inactiveFillColor;
    private int inactiveRingColor;
    private int activeLineColor;
    private int activeFillColor;
    private int activeRingColor;
    private float textSize;
    private int radius;
    private PaintFlagsDrawFilter drawFilter;
    ArcMarkerPainter drawer;
    private String unitLabel;
    private VibratorEx vibrator;
    private boolean hapticSupported;
    private String lastDescription;
    /**
     * Volatile because requestRedraw writes it on one thread while RedrawThread reads and clears
     * it on another.
     */
    volatile boolean redrawRequested;
    private Paint paint;
    /**
     * Touch-down position. On the up event it is used to measure both the distance from the screen
     * centre and the movement since the press.
     */
    float downX;
    float downY;
    private Thread redrawThread;
    private int textColor;
    private HwTextView levelTextView;
    private int lineColor;
    private int fillColor;
    private int ringColor;
    private float sensorY;
    private float sensorZ;
    /**
     * Sensor Y and Z captured when recording starts. onDraw shows the larger absolute change from
     * these values as the degree.
     */
    private float lastSensorY;
    private float lastSensorZ;

    public LevelNormalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (this.context instanceof MainActivity) {
            this.activityRef = new WeakReference((MainActivity)this.context);
        }

        Context wrapper = new ContextThemeWrapper(context, 33947656);
        this.textColor = wrapper.getColor(R.color.level_degree_text);
        this.backgroundColor = this.getResources().getColor(33882493);
        this.inactiveLineColor = this.getResources().getColor(R.color.compass_tick);
        this.inactiveFillColor = wrapper.getColor(R.color.compass_arc);
        this.inactiveRingColor = this.getResources().getColor(R.color.compass_range);
        this.activeLineColor = this.getResources().getColor(R.color.compass_active);
        this.activeFillColor = this.getResources().getColor(R.color.compass_active);
        this.activeRingColor = this.getResources().getColor(R.color.compass_active);
        this.textSize = DeviceUtils.getThemeTextSize(this.getContext(), R.style.TextAppearance_LevelDegree);
        this.radius = DeviceUtils.designToPx(85);
        // Adds anti-aliasing and bitmap filtering to every draw that onDraw issues on the canvas.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.drawer = new ArcMarkerPainter(0, 0, this.radius);
        this.unitLabel = this.context.getResources().getStringArray(R.array.level_unit_array)[0];
        this.vibrator = new VibratorEx();
        this.hapticSupported = this.vibrator.isSupportHwVibrator("haptic.common.success_light");
        // Seeds the last spoken text, so the first onDraw announces only if its text differs from
        // it.
        this.lastDescription = this.levelDegree + this.unitLabel;
        this.redrawRequested = false;
        this.paint = new Paint();
        int fontSize = DeviceUtils.designToPx(60);
        Typeface baseTypeface = Typeface.create("sans-serif-regular", 0);
        AppPermissionUtil.createTextPaint(baseTypeface, fontSize);
    }

    /**
     * Maps an angle in degrees to a quarter turn by testing 0, 90, 180 and 270 in that order, so a
     * boundary goes to the first match: 45 gives 0 and 135 gives 90. Angles outside -45..315 match
     * no case, are logged, and give 0. For example, 330 and -60 both fall through to 0.
     */
    public static int quantizeAngle(float rawAngle) {
        if (Math.abs(rawAngle) <= 45.0F) {
            return 0;
        }
        if (Math.abs(rawAngle - 90.0F) <= 45.0F) {
            return 90;
        }
        if (Math.abs(rawAngle - 180.0F) <= 45.0F) {
            return 180;
        }
        if (Math.abs(rawAngle - 270.0F) <= 45.0F) {
            return 270;
        }
        CompassLog.logInfo(TAG, "other");
        return 0;
    }

    /**
     * Recording is on only when the activity's RecordDegreeStatusEnvironmentData status is 1. A
     * collected activity or missing data counts as not recording.
     */
    private boolean isRecording() {
        MainActivity activity = (MainActivity)this.activityRef.get();
        if (activity != null) {
            RecordDegreeStatusEnvironmentData data =
                    (RecordDegreeStatusEnvironmentData)activity.getModelManager()
                            .getEnvironmentData(RecordDegreeStatusEnvironmentData.class);
            return data != null && data.getRecordStatus() == 1;
        } else {
            return false;
        }
    }

    /**
     * Called with true while the shown degree is 0. The flag flips on the first such call even
     * when vibration is unsupported, switched off, or the current page is not 1. No retry happens
     * until a call with false clears the flag.
     */
    private void triggerHaptic(boolean active) {
        if (active) {
            if (!this.hapticPlayed) {
                this.hapticPlayed = !this.hapticPlayed;
                if (this.hapticSupported && DeviceUtils.isVibrateSettingOn(this.context)) {
                    MainActivity activity = (MainActivity)this.activityRef.get();
                    if (activity != null) {
                        MainFeaturePageChangeEnvironmentData pageData =
                                (MainFeaturePageChangeEnvironmentData)activity.getModelManager()
                                        .getEnvironmentData(MainFeaturePageChangeEnvironmentData.class);
                        if (pageData != null && pageData.getCurrentPage() == 1) {
                            this.vibrator.setHwVibrator("haptic.common.success_light");
                        }
                    }
                }
            }
        } else {
            this.hapticPlayed = false;
        }
    }

    /**
     * Sets the shared status to 0, so the next onDraw falls back to the absolute reading.
     */
    private void stopRecording() {
        MainActivity activity = (MainActivity)this.activityRef.get();
        if (activity != null) {
            RecordDegreeStatusEnvironmentData data =
                    (RecordDegreeStatusEnvironmentData)activity.getModelManager()
                            .getEnvironmentData(RecordDegreeStatusEnvironmentData.class);
            if (data != null) {
                data.setRecordStatus(0);
            }
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Until setRedrawing has started a thread, touches are consumed without any handling.
        if (this.redrawThread == null) {
            return true;
        } else {
            if (event != null) {
                switch (event.getAction()) {
                    // ACTION_DOWN: remember where the gesture started.
                    case 0:
                        this.downX = event.getX();
                        this.downY = event.getY();
                        break;
                    case 1:
                        double dx = (double)DeviceUtils.getScreenWidth() / 2.0 - (double)this.downX;
                        double dy = (double)DeviceUtils.getScreenHeight() / 2.0 - (double)this.downY;
                        // Only taps that started near the screen centre toggle recording
                        if (Math.sqrt(dy * dy + dx * dx) < (double)DeviceUtils.designToPx(130)) {
                            // A release less than 10 px from the press point counts as a tap. For
                            // a press at (500, 900) and a release at (506, 908) the distance is
                            // exactly 10, which is not below 10, so nothing toggles.
                            float deltaX = event.getX() - this.downX;
                            float deltaY = event.getY() - this.downY;
                            double distance = Math.sqrt((double)(deltaY * deltaY + deltaX * deltaX));
                            if (distance < 10.0) {
                                // Snapshots the absolute degree and its quarter turn before
                                // toggling, so snapAngle holds the orientation the view had when
                                // recording begins.
                                this.levelDegree = Math.round(this.levelValue);
                                this.snapAngle = quantizeAngle((float)this.angle);
                                if (this.isRecording()) {
                                    this.stopRecording();
                                } else {
                                    // Reset here so that the two-second report in onDraw fires
                                    // once per recording.
                                    this.feedbackShown = false;
                                    this.touchStartTime = System.currentTimeMillis();
                                    // Baseline for the recording. Sensor Y/Z and the vector are
                                    // copied now, so onDraw measures change from this pose.
                                    this.lastSensorY = this.sensorY;
                                    this.lastSensorZ = this.sensorZ;
                                    this.startVector[0] = this.currentVector[0];
                                    this.startVector[1] = this.currentVector[1];
                                    this.startVector[2] = this.currentVector[2];
                                    MainActivity activity = (MainActivity)this.activityRef.get();
                                    if (activity != null) {
                                        RecordDegreeStatusEnvironmentData data =
                                                (RecordDegreeStatusEnvironmentData)activity.getModelManager()
                                                        .getEnvironmentData(RecordDegreeStatusEnvironmentData.class);
                                        if (data != null) {
                                            data.setRecordStatus(1);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                        break;
                    default:
                        CompassLog.logInfo("LevelNormalLayout", "default");
                }
            }

            return true;
        }
    }

    /**
     * Recycles every bitmap that is not yet recycled, then interrupts the redraw thread so its
     * loop ends.
     */
    public final void release() {
        this.drawFilter = null;

        for(int i = 0; i < this.bitmaps.length; ++i) {
            if (this.bitmaps[i] != null && !this.bitmaps[i].isRecycled()) {
                this.bitmaps[i].recycle();
                this.bitmaps[i] = null;
            }
        }

        if (this.redrawThread != null) {
            this.redrawThread.interrupt();
        }

    }

    /**
     * geo needs at least three values. The angle is rounded to whole degrees, and degree is the
     * absolute level that onDraw shows when not recording. Nothing is redrawn until requestRedraw.
     */
    public final void setSensorData(float[] geo, float angle, float degree) {
        this.currentVector[0] = geo[0];
        this.currentVector[1] = geo[1];
        this.currentVector[2] = geo[2];
        this.angle = Math.round(angle);
        this.levelValue = degree;
    }

    /**
     * Starting builds a dirty square around the centre whose half-side is twice the radius. For
     * example, radius 100 on a 1080-wide screen gives left 340 and right 740. Any running thread
     * is interrupted and replaced by a mode-1 RedrawThread; false only stops the thread.
     */
    public final void setRedrawing(boolean active) {
        if (active) {
            this.dirtySize = this.radius * 2;
            this.dirtyLeft = DeviceUtils.getScreenWidth() / 2 - this.dirtySize;
            this.dirtyTop = (DeviceUtils.getScreenHeight() + DeviceUtils.getNavigationBarHeight(this.context)) / 2 - this.dirtySize;
            this.dirtyRight = DeviceUtils.getScreenWidth() / 2 + this.dirtySize;
            this.dirtyBottom = (DeviceUtils.getScreenHeight() + DeviceUtils.getNavigationBarHeight(this.context)) / 2 + this.dirtySize;
            if (this.redrawThread != null) {
                this.redrawThread.interrupt();
                this.redrawThread = null;
            }

            this.redrawThread = new RedrawThread(this, 1);
            CompassLog.logInfo("LevelNormalLayout", " ------------------ mRedrawThread start");
            this.redrawThread.start();
        } else if (this.redrawThread != null) {
            CompassLog.logInfo("LevelNormalLayout", " ---------------- mRedrawThread interrupt");
            this.redrawThread.interrupt();
            this.redrawThread = null;
        }

    }

    public final void finishRecording() {
        this.stopRecording();
    }

    /**
     * Only indices 1 and 2 are read, so values needs at least three entries. They feed the
     * recorded degree.
     */
    public final void setCurrentSensor(float[] values) {
        this.sensorY = values[1];
        this.sensorZ = values[2];
    }

    /**
     * Only sets the flag. The RedrawThread turns it into an invalidate on its next poll.
     */
    public final void requestRedraw() {
        this.redrawRequested = true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (context == null) {
            CompassLog.logError(TAG, "mContext is null");
            return;
        }
        canvas.setDrawFilter(this.drawFilter);
        float centerX = (float)(canvas.getWidth() / 2);
        // The vertical centre uses the same screen-plus-navigation-bar half as setRedrawing, then
        // moves up by page_edge_width.
        float centerY = (float)(DeviceUtils.getScreenHeight() + DeviceUtils.getNavigationBarHeight(this.context)) / 2.0F;
        centerY -= (float)this.context.getResources().getDimensionPixelSize(R.dimen.page_edge_width);
        canvas.translate(centerX, centerY);
        canvas.save();
        int drawAngle;
        int layoutDirection;
        int displayDegree;
        String cachedDegreeString;
        double startLength;
        double currentLength;
        int i;
        int sampleCount;
        String contentDescription;
        if (this.isRecording()) {
            // Integer division means the report fires only after two full seconds: 1999 ms gives
            // 1, while 2000 ms gives 2.
            if (!this.feedbackShown
                    && (System.currentTimeMillis() - this.touchStartTime) / 1000L > 1L) {
                this.feedbackShown = true;
                CompassReport.reportNormalLevelRecordDegree(this.context);
            }

            // Each vector's direction is taken as its angles from the X and Y axes, using acos of
            // the normalized components. The sines of the differences give the tilt since the tap
            // along each axis.
            startLength = Math.sqrt((double)(this.startVector[0] * this.startVector[0]
                    + this.startVector[1] * this.startVector[1]
                    + this.startVector[2] * this.startVector[2]));
            currentLength = Math.sqrt((double)(this.currentVector[0] * this.currentVector[0]
                    + this.currentVector[1] * this.currentVector[1]
                    + this.currentVector[2] * this.currentVector[2]));
            double startAngleX = Math.acos((double)this.startVector[0] / startLength);
            double startAngleY = Math.acos((double)this.startVector[1] / startLength);
            double currentAngleX = Math.acos((double)this.currentVector[0] / currentLength);
            double currentAngleY = Math.acos((double)this.currentVector[1] / currentLength);
            double sinX = Math.sin(currentAngleX - startAngleX);
            double sinY = Math.sin(currentAngleY - startAngleY);

            // Ring buffer of the last 20 samples used to smooth the tilt direction
            if (this.sampleIndex == 19) {
                this.sampleIndex = 0;
            } else {
                ++this.sampleIndex;
            }

            this.xHistory[this.sampleIndex] = (float)sinX;
            this.yHistory[this.sampleIndex] = (float)sinY;
            float[] sortedX = this.xHistory.clone();
            Arrays.sort(sortedX);
            float sumX = 0.0F;
            i = 0;

            for(sampleCount = sortedX.length; i < sampleCount; ++i) {
                sumX += this.xHistory[i];
            }

            // Mean over all 20 slots, scaled by 100.
            float avgX = sumX / (float)sampleCount * 100.0F;
            float[] sortedY = this.yHistory.clone();
            Arrays.sort(sortedY);
            float sumY = 0.0F;
            i = 0;

            for(sampleCount = sortedY.length; i < sampleCount; ++i) {
                sumY += this.yHistory[i];
            }

            float avgY = sumY / (float)sampleCount * 100.0F;
            // atan2 yields -180..180 degrees, which is shifted by 180 into 0..360. For example,
            // avgX 0 with a positive avgY gives 180.
            double angleRad = Math.atan2((double)avgX, (double)avgY);
            this.angle = Math.round(180.0F * (float)(angleRad / 3.141592653589793)) + 180;
            // The recorded degree is the larger absolute change in sensor Y or Z since the tap.
            // For example, Y going from 2.0 to 5.4 and Z from 10 to 9 gives round(3.4) = 3.
            this.levelDegree = Math.round(Math.max(Math.abs(this.sensorY - this.lastSensorY), Math.abs(this.sensorZ - this.lastSensorZ)));
            MainActivity activity = (MainActivity)this.activityRef.get();
            if (activity != null) {
                LevelDegreeEnvironmentData degreeData =
                        (LevelDegreeEnvironmentData)activity.getModelManager()
                                .getEnvironmentData(LevelDegreeEnvironmentData.class);
                if (degreeData != null) {
                    degreeData.setLevelDegree(this.levelDegree);
                }
            }

            this.drawer.computeFalloff(this.levelDegree);
            // Under 5 degrees the view holds the last quarter turn. From 5 upward it follows the
            // live angle and updates that quarter turn.
            if (this.levelDegree < 5) {
                drawAngle = this.snapAngle;
            } else {
                this.snapAngle = quantizeAngle((float)this.angle);
                drawAngle = this.angle;
            }

            canvas.rotate((float)drawAngle);
            this.lineColor = this.activeLineColor;
            this.fillColor = this.activeFillColor;
            this.ringColor = this.activeRingColor;
            this.drawer.setDimmed(true);
        } else {
            // Leaving recording resets the ring position, and the colors switch to the inactive
            // set.
            this.sampleIndex = 0;
            canvas.rotate((float)this.angle);
            this.levelDegree = Math.round(this.levelValue);
            this.snapAngle = quantizeAngle((float)this.angle);
            this.lineColor = this.inactiveLineColor;
            this.fillColor = this.inactiveFillColor;
            this.ringColor = this.inactiveRingColor;
            this.drawer.setDimmed(false);
        }

        // Degrees 51 to 129 stop here, so no circles, haptic or text update happen for them.
        if (this.levelDegree > 50 && this.levelDegree < 130) {
            return;
        }

        this.drawer.setColor(this.backgroundColor);
        this.drawer.drawCircleBelow(canvas, this.radius, this.levelDegree, this.ringColor, 255);
        this.drawer.drawCircleAbove(canvas, this.radius, this.levelDegree, this.lineColor, 255);
        this.drawer.drawOpaqueMarker(canvas, this.radius, this.levelDegree, this.fillColor);
        displayDegree = this.levelDegree;
        // Haptic runs only on OS versions O and later. A degree of 0 arms it, and any other degree
        // resets it.
        if (DeviceUtils.isOsVersionAtLeastO()) {
            if (displayDegree == 0) {
                this.triggerHaptic(true);
            } else {
                this.triggerHaptic(false);
            }
        }

        this.paint.setAntiAlias(true);
        this.paint.setColor(this.textColor);
        this.paint.setTextSize(this.textSize);
        this.paint.setTypeface(Typeface.create("sans-serif-regular", 0));
        this.paint.setTextSize(this.textSize);
        layoutDirection = this.getLayoutDirection();
        boolean isRtl = layoutDirection == 1;
        StringBuilder textBuilder = new StringBuilder();
        // In right-to-left layouts the unit label comes before the number. Both orders take the
        // number text from the degree cache, keyed by the displayed degree.
        if (isRtl) {
            cachedDegreeString = DeviceUtils.getDegreeCache().get(displayDegree);
            textBuilder.append(this.unitLabel).append(cachedDegreeString);
        } else {
            cachedDegreeString = DeviceUtils.getDegreeCache().get(displayDegree);
            textBuilder.append(cachedDegreeString).append(this.unitLabel);
        }

        contentDescription = textBuilder.toString();
        // Announces only when this view has accessibility focus and the text has changed.
        // lastDescription is updated either way, so a later focus does not replay an earlier
        // change.
        if (this.isAccessibilityFocused() && !TextUtils.equals(this.lastDescription, contentDescription)) {
            this.setContentDescription(contentDescription);
            this.announceForAccessibility(contentDescription);
        }

        this.lastDescription = contentDescription;
        // The text view comes from setLevelTextView; until it is set, only a warning is logged.
        if (this.levelTextView == null) {
            CompassLog.logWarn(TAG, "setShowLevelDegree: view is null");
        } else {
            this.levelTextView.setText(contentDescription);
        }

    }

    /**
     * Target for the degree text written at the end of each onDraw.
     */
    public final void setLevelTextView(HwTextView textView) {
        this.levelTextView = textView;
    }
}
