/*
 * Runs a compass calibration screen. It turns orientation readings into a tilt and a direction,
 * marks which two-degree sectors of a ring have been swept while tilted, eases a dot toward the
 * current direction and paints all of this on its own surface. setOrientation feeds a ten-sample
 * moving average into levelValues. doNext reads levelValues and directAngleY, updates angleStatus
 * and the dot angle, then draws one frame while holding the view's monitor; drawCountStat sets
 * finished once setAccuracy has supplied a value above the device limit. surfaceCreated and
 * surfaceDestroyed toggle running, which doNext checks before locking the canvas, and create,
 * start and stop a RenderThread. startCalibration registers the rotation vector listener and
 * clears the ring, and destroy unregisters it, leaving sensorManager null until initialize runs
 * again.
 */
package calibrate;

import app.compass.CompassLog;
import app.compass.CompassReport;
import app.compass.DeviceUtils;
import app.compass.OrientationMath;
import gps.CompletionListener;

import com.hihonor.compass.R;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Arrays;

/**
 * Calibration dial drawn on a SurfaceView by a render thread about 60 times a second. It finishes
 * once reported accuracy passes a device threshold.
 */
public final class CalibrateDoeagView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CalibrateDOEAGView";
    /**
     * Sentinel for lastIndex: no bucket index in 0..179 equals it plus or minus 2, so
     * setDegreeAndAngel skips the gap fill after a start or an out-of-range angle.
     */
    private static final int DIRECTION_INIT_DATA = -5;
    /**
     * Tilt in degrees that splits bucket marks: above 10 and up to this value marks 1, above it
     * marks 2; copied into angleThreshold.
     */
    private static final int RANGE_ANGLE = 25;
    private static final int ANGLE_STATUS_SIZE = 180;
    private static final int ANGLE_STATUS_INIT = 0;
    /**
     * calcNextTrack returns the current angle unchanged when the target is within 0.1 degrees of
     * it.
     */
    private static final float MAX_ANGLE = 0.1f;
    /**
     * These two limits drive doNext's flat hold: tilt at most 4 degrees, with the direction
     * staying within 5 degrees of where the hold began.
     */
    private static final float LEVEL_MIN_ANGLE = 4.0f;
    private static final float LEVEL_DIRECTION_ANGLE = 5.0f;
    /**
     * The four bounds split getStableAngle into 90-degree sectors centred on 90, 180, 270 and 0;
     * UP_ANGLE also sets calcNextTrack's slowest step.
     */
    private static final float UP_ANGLE = 135.0f;
    private static final float DOWN_ANGLE = 225.0f;
    private static final float LEFT_ANGLE = 45.0f;
    private static final float RIGHT_ANGLE = 315.0f;
    private static final float TOP_START_DRAW_ANGLE = 0.0f;
    private static final float TOP_END_DRAW_ANGLE = 270.0f;
    /**
     * getRadiansForDraw subtracts this instead of 90 for angles above 270; both give the same
     * direction, since 450 - 90 is a full turn.
     */
    private static final float FULL_DIRECTION_START_DRAW_ANGLE = 450.0f;
    private static final float HALF_DIRECTION_END_DRAW_ANGLE = 270.0f;
    private static final float LEVEL_MAX_ANGLE = 180.0f;
    private static final float OFFSET_Z_ANGLE = 90.0f;
    private static final float BOTTOM_MAX_ANGEL = 270.0f;
    private static final float TOP_MAX_ANGEL = 360.0f;
    /**
     * angleStatus value for a bucket swept above angleThreshold; only buckets with this value get
     * a gray tick in drawCountStat.
     */
    private static final int HALF_DIRECTION = 2;
    private static final float ROTATE = 360.0f;
    /**
     * Degrees between ring ticks in doNext, so 360 / 2 = 180 ticks per frame.
     */
    private static final int READ_DOEAG_ANGLE_SPEED = 2;
    private static final int PX_TWO = 2;
    private static final float PX_HUNDRED_TWENTY_EIGHT = 128.0f;
    private static final String INDEX_PRINT = "startPoint.x=";
    private static final String EN_LINE = ",";
    private static final String FIND_POINT_Y = "startPoint.y = ";
    private static final String LESS_THAN = "less than 25 degrees";
    private static final String GRATER_THAN = "greater than 25 degrees";
    private static final String OTHER = "other";
    private static final int ANGELE_FACTOR = 2;
    /**
     * calcNextTrack step fractions: 1/2, 1/6 and 1/8 of the remaining turn, with 0.25 written
     * inline between them.
     */
    private static final float ROTATE_RATE = 0.5f;
    private static final float ROTATE_RATE_ONE_SIX = 0.167f;
    private static final float ROTATE_RATE_ONE_EIGHT_SIX = 0.125f;
    /**
     * Degrees added to a bucket's start angle when its gray tick is drawn; bucket i sits at 2i +
     * 92.
     */
    private static final int START_ANGLE = 92;
    private static final float BIGGER_STROKE_WIDTH_PLUS = 1.3f;
    /**
     * Milliseconds the device must stay flat before doNext snaps the target to a stable angle.
     */
    private static final int LEVEL_STILL_TIME = 1000;
    private static final float PX_TWO_DOT_FIVE = 2.5f;
    private static final float PX_ONE = 1.0f;
    /**
     * Static, so every instance shares these three and each initialize call rewrites them in
     * pixels.
     */
    private static int topOffset;
    private static float outerRadius;
    private static float innerRadius;
    protected Point centerPoint;
    /**
     * One entry per two-degree bucket of direction: 0 not swept, 1 swept at moderate tilt, 2 swept
     * above angleThreshold; cleared by startCalibration and destroy.
     */
    int[] angleStatus = new int[ANGLE_STATUS_SIZE];
    /**
     * Last in-range direction passed to setDegreeAndAngel; doNext eases the dot toward it when the
     * device is not held flat. Starts at 90.
     */
    double lastAngle;
    int lastIndex;
    int angleThreshold;
    int trackIndex;
    int sampleIndex;
    /**
     * Ring buffers of the last ten folded pitch and roll readings, written at trackIndex and
     * averaged by setOrientation.
     */
    private float[] pitchHistory;
    private float[] rollHistory;
    float directAngleY;
    /**
     * [0] is the tilt direction in 0..360 and [1] the tilt size, the larger of the averaged pitch
     * and roll magnitudes; both are written by setOrientation.
     */
    float[] levelValues;
    private float[] orientationTemp;
    /**
     * Running sum of whole-degree direction changes, reported when calibration finishes;
     * lastRounded holds the previous rounded direction.
     */
    private int lastRounded;
    private int totalChange;
    /**
     * Set by drawCountStat once accuracy passes the limit; nothing in this class clears it.
     */
    boolean finished;
    /**
     * Monitor for rotationData, so a reader that also holds it sees three values from one
     * conversion.
     */
    Object lock;
    float[] rotationData;
    float[] accelData;
    /**
     * Volatile, so a write by startTask or stopTask is seen by any other thread that reads it.
     */
    volatile boolean taskRunning;
    private SurfaceHolder holder;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    /**
     * Read and written only while holding the view's monitor; doNext draws only while it is true.
     */
    private boolean running;
    private String countText;
    private int arcColor;
    private int halfDataColor;
    private int textColor;
    private float textSize;
    private int dotRadius;
    private int accuracy;
    private int backgroundColor;
    private int gradientStartColor;
    private int gradientEndColor;
    private int darkShadowColor;
    private int lightShadowColor;
    private Paint ringPaint;
    private Paint dotPaint;
    private Paint arcPaint;
    private Paint tickPaint;
    private Paint gradientPaint;
    private Paint shadowPaint;
    private int darkShadowRadius;
    private int lightShadowRadius;
    private int shadowOffset;
    private RectF ringBounds;
    private Point startPoint;
    private Point endPoint;
    private long lastLogTime;
    private Path arcPath;
    private Path tickPath;
    private PaintFlagsDrawFilter drawFilter;
    private RenderThread taskThread;
    private float currentAngle;
    private CompletionListener processListener;
    /**
     * 0 means no flat hold is in progress; otherwise the time the hold began, with
     * levelStartDirection the direction at that moment.
     */
    private long levelStartTime;
    private float levelStartDirection;
    private float ringRadius;
    private float innerRingRadius;

    public CalibrateDoeagView(Activity activity) {
        super(activity);
        lastAngle = OFFSET_Z_ANGLE;
        lastIndex = DIRECTION_INIT_DATA;
        angleThreshold = RANGE_ANGLE;
        trackIndex = 0;
        sampleIndex = 0;
        accuracy = 0;
        pitchHistory = new float[10];
        rollHistory = new float[10];
        directAngleY = 0.0f;
        levelValues = new float[2];
        orientationTemp = new float[3];
        lastRounded = 0;
        totalChange = 0;
        finished = false;
        running = true;
        lock = new Object();
        rotationData = new float[3];
        sensorListener = new SensorListener(this);
        accelData = new float[3];
        textSize = 0.0f;
        lastLogTime = 0L;
        textColor = 0;
        levelStartTime = 0L;
        levelStartDirection = 0.0f;

        // initialize runs last and derives sizes, colors, paints and the text size from the
        // current configuration.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        initialize();
    }

    /**
     * Set the rotation data from the rotation vector sensor values
     *
     * @param rotationVector rotation vector sensor values
     */
    void setRotationDataFromSensor(float[] rotationVector) {
        CompassLog.logDebug(TAG, "setRotationDataFromSensor()");
        // Converts the quaternion into rotationData while holding lock, so a concurrent reader
        // never sees a half-written triple.
        synchronized (lock) {
            OrientationMath.quaternionToEuler(rotationVector, rotationData);
        }
    }

    /**
     * Continue the calibration process and redraw the dial
     */
    void doNext() {
        CompassLog.logDebug(TAG, "doNext()");
        // Tracks how long the device has stayed flat. A first flat call starts the timer, and any
        // call with tilt above 4 resets it.
        if (levelValues[1] <= LEVEL_MIN_ANGLE) {
            if (0L == levelStartTime) {
                levelStartTime = System.currentTimeMillis();
                levelStartDirection = directAngleY;
            } else if (Math.abs(directAngleY - levelStartDirection) > LEVEL_DIRECTION_ANGLE) {
                if (OrientationMath.isFloatEqual(currentAngle,
                        CalibrateDoeagView.getStableAngle(currentAngle))) {
                    directAngleY = currentAngle;
                } else {
                    levelStartTime = 0;
                }
            } else {
                CompassLog.logInfo(TAG, OTHER);
            }
        } else {
            levelStartTime = 0L;
        }
        float angle;
        // Snapping needs all of: flat now, a hold running, held more than 1000 ms and drift under
        // 5 degrees. For example, tilt 3 held 1.2 s with drift 2 qualifies.
        if (levelValues[1] <= LEVEL_MIN_ANGLE && 0L != levelStartTime && System
                .currentTimeMillis() - levelStartTime > LEVEL_STILL_TIME && Math.abs(directAngleY
                - levelStartDirection) < LEVEL_DIRECTION_ANGLE) {
            // Snaps the target to the nearest quarter turn, e.g. a dot at 100 heads for 90, and
            // does not mark any ring bucket.
            float stableAngle = CalibrateDoeagView.getStableAngle(currentAngle);
            angle = calcNextTrack(currentAngle, stableAngle);
            // lastLogTime is 0 until startCalibration sets it, and destroy sets it to 0 again,
            // which turns this log off. Otherwise it fires at most once every six whole seconds,
            // because the integer seconds must exceed 5.
            long currentTime = (System.currentTimeMillis() - lastLogTime) / 1000;
            if ((0 != lastLogTime) && (currentTime > 5)) {
                CompassLog.logInfo(TAG, "DOEAG launch 1 values[1]=" + levelValues[1]
                        + ";mBeOnLevelTime=" + levelStartTime + ";mBeOnLevelDirection="
                        + levelStartDirection + ";mDirectAngelY=" + directAngleY);
                lastLogTime = System.currentTimeMillis();
            }
        } else {
            // Not held flat, so the tilt marks the current bucket and the dot eases toward
            // lastAngle, which changes only when directAngleY falls inside 0..360.
            setDegreeAndAngel(levelValues[1], directAngleY);
            angle = calcNextTrack(currentAngle, (float) lastAngle);
            long currentTime = (System.currentTimeMillis() - lastLogTime) / 1000;
            if ((0 != lastLogTime) && (currentTime > 5)) {
                CompassLog.logInfo(TAG, "DOEAG launch 2 values[1]=" + levelValues[1]
                        + ";mBeOnLevelTime=" + levelStartTime + ";mBeOnLevelDirection="
                        + levelStartDirection + ";mDirectAngelY=" + directAngleY);
                lastLogTime = System.currentTimeMillis();
            }
        }
        // If the surface is invalid the whole frame is skipped, currentAngle is left as it was and
        // the easing does not advance.
        if (getHolder().getSurface().isValid()) {
            CompassLog.logDebug(TAG, "getHolder().getSurface().isValid()");
            CompassLog.logDebug(TAG, "doDraw()");
            // The view's monitor makes surfaceDestroyed wait for a frame in progress, and after
            // running turns false no canvas is locked.
            synchronized (CalibrateDoeagView.this) {
                if (running) {
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null) {
                        canvas.setDrawFilter(drawFilter);
                        canvas.drawColor(backgroundColor);
                        // This save is undone by the restore inside drawCountStat, which must stay
                        // paired with it.
                        canvas.save();
                        int centerX = this.getWidth() / 2;
                        // The dial sits topOffset pixels above the view's vertical middle.
                        int centerY = this.getHeight() / 2 - topOffset;
                        drawDial(centerX, centerY, canvas);
                        arcPath.reset();
                        // Builds 180 radial ticks from outerRadius to innerRadius, starting at the
                        // top of the dial; in dark mode they start at 128 dp instead.
                        for (int d = 0; d < ROTATE; d = d + READ_DOEAG_ANGLE_SPEED) {
                            double realAngle = CalibrateDoeagView.getRadiansForDraw(d);
                            CompassLog.logDebug(TAG, "realAngle=" + realAngle);
                            startPoint = CalibrateDoeagView.centerRadiusPoint(centerPoint, realAngle, outerRadius);
                            endPoint = CalibrateDoeagView.centerRadiusPoint(centerPoint, realAngle, innerRadius);
                            if (isDarkMode()) {
                                startPoint = CalibrateDoeagView.centerRadiusPoint(centerPoint, realAngle,
                                        DeviceUtils.dpToPx(PX_HUNDRED_TWENTY_EIGHT));
                            }
                            arcPath.moveTo(startPoint.x, startPoint.y);
                            arcPath.lineTo(endPoint.x, endPoint.y);
                        }
                        arcPaint.setAntiAlias(true);
                        arcPaint.setStrokeWidth(DeviceUtils.dpToPx(PX_ONE));
                        arcPaint.setStyle(Paint.Style.STROKE);
                        arcPaint.setColor(arcColor);
                        arcPaint.setStrokeJoin(Paint.Join.ROUND);
                        arcPaint.setStrokeCap(Paint.Cap.ROUND);
                        canvas.drawPath(arcPath, arcPaint);
                        // Draws the prompt text and the gray ticks for swept buckets, and may set
                        // finished.
                        drawCountStat(canvas, outerRadius, innerRadius, centerY);
                        // The dot rides just inside the tick ring, at innerRadius minus its own
                        // radius and 2 dp. It uses raw canvas degrees (0 to the right, clockwise),
                        // not getRadiansForDraw.
                        double dx = (innerRadius - dotRadius - DeviceUtils.dpToPx(PX_TWO)) * Math.cos(angle * Math.PI / 180);
                        double dy = (innerRadius - dotRadius - DeviceUtils.dpToPx(PX_TWO)) * Math.sin(angle * Math.PI / 180);
                        int posX = centerX + (int) dx;
                        int posY = centerY + (int) dy;
                        CompassLog.logDebug(TAG, "drawRedDot()");
                        canvas.drawCircle(posX, posY, dotRadius, dotPaint);
                        if (holder.getSurface().isValid()) {
                            try {
                                holder.unlockCanvasAndPost(canvas);
                            } catch (IllegalArgumentException e) {
                                CompassLog.logError(TAG, "IllegalArgumentException e:");
                            }
                        }
                    }
                }
            }
            // The eased angle becomes the start point for the next calcNextTrack call.
            currentAngle = angle;
        }
    }

    /**
     * Calibration completion callback
     */
    void finishCalibrate() {
        CompassLog.logDebug(TAG, "finishCalibrate()");
        // With no listener set, completion is silently dropped.
        if (null != processListener) {
            processListener.onComplete();
        }
    }

    private void drawDial(final int centerX, final int centerY, final Canvas canvas) {
        // centerPoint is refreshed each frame, so the tick geometry built after this follows the
        // current view size.
        centerPoint.x = centerX;
        centerPoint.y = centerY;
        ringBounds.set(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius,
                centerY + ringRadius);
        // A transparent fill with a shadow layer paints only the shadow: dark toward upper right,
        // light toward lower left. A corner radius equal to ringRadius makes the round rect a
        // circle.
        shadowPaint.setColor(Color.TRANSPARENT);
        LinearGradient gradient =
                new LinearGradient(centerX, centerY - DeviceUtils.dpToPx(132.5f), centerX,
                        centerY + DeviceUtils.dpToPx(132.5f), gradientStartColor, gradientEndColor,
                        Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
        shadowPaint.setShadowLayer(darkShadowRadius, shadowOffset, -shadowOffset, darkShadowColor);
        canvas.drawRoundRect(ringBounds, ringRadius, ringRadius, shadowPaint);
        shadowPaint.setShadowLayer(lightShadowRadius, -shadowOffset, shadowOffset, lightShadowColor);
        canvas.drawRoundRect(ringBounds, ringRadius, ringRadius, shadowPaint);
        // tickPaint has no style set, so it keeps Paint's default FILL and paints a solid disc
        // under the gradient ring.
        canvas.drawCircle(centerX, centerY, ringRadius, tickPaint);
        canvas.drawCircle(centerX, centerY, ringRadius, gradientPaint);
        canvas.drawCircle(centerX, centerY, innerRingRadius, ringPaint);
    }

    /**
     * Eases one step from currentAngle toward targetAngle along the shorter way round. Both are
     * normalized first, and the step shrinks as the gap grows, so large turns are spread over
     * several frames.
     */
    private static float calcNextTrack(final float currentAngle,
            final float targetAngle) {
        CompassLog.logDebug(TAG, "calcNextTrack()");
        float angle = OrientationMath.normalizeAngle360(currentAngle);
        final float target = OrientationMath.normalizeAngle360(targetAngle);
        float diff = target - angle;
        if (Math.abs(diff) > MAX_ANGLE) {
            float addend = diff;
            float absDiff = Math.abs(diff);
            // A gap over 180 degrees is taken the other way round. From 350 to 20, diff is -330,
            // so the addend becomes 360 - 330 = +30.
            if (Math.abs(diff) > LEVEL_MAX_ANGLE) {
                addend = (diff > 0.0F) ? (absDiff - TOP_MAX_ANGEL) : (TOP_MAX_ANGEL - absDiff);
            } else {
                addend = (diff > 0.0F) ? absDiff : -absDiff;
            }
            // The rate falls as the gap grows. Gaps up to 15 degrees are closed in one step; from
            // 10 to 100 the gap is 90, the rate 0.25, and the result 32.5.
            float rate = 1;
            if (Math.abs(addend) > UP_ANGLE) {
                rate = ROTATE_RATE_ONE_EIGHT_SIX;
            } else if (Math.abs(addend) > OFFSET_Z_ANGLE) {
                rate = ROTATE_RATE_ONE_SIX;
            } else if (Math.abs(addend) > 30.0F) {
                rate = 0.25F;
            } else if (Math.abs(addend) > 15.0F) {
                rate = ROTATE_RATE;
            } else {
                CompassLog.logInfo(TAG, OTHER);
            }
            angle = OrientationMath.normalizeAngle360(angle + addend * rate);
        }
        return angle;
    }

    /**
     * Maps an angle to the centre of its quarter: [45,135) gives 90, [135,225) gives 180,
     * [225,315) gives 270, and anything else, including negatives, gives 0.
     */
    private static float getStableAngle(final float currentAngle) {
        CompassLog.logDebug(TAG, "getStableAngle()");
        if (RIGHT_ANGLE <= currentAngle || currentAngle < LEFT_ANGLE) {
            return TOP_START_DRAW_ANGLE;
        } else if (LEFT_ANGLE <= currentAngle && currentAngle < UP_ANGLE) {
            return OFFSET_Z_ANGLE;
        } else if (UP_ANGLE <= currentAngle && currentAngle < DOWN_ANGLE) {
            return HALF_DIRECTION_END_DRAW_ANGLE - OFFSET_Z_ANGLE;
        } else {
            return TOP_END_DRAW_ANGLE;
        }
    }

    /**
     * Arithmetic mean of every slot, so unfilled zero slots pull the first readings toward 0;
     * sorting the copy does not change the sum.
     */
    private static float average(final float[] array) {
        CompassLog.logDebug(TAG, "getAverage()");
        float[] a = array.clone();
        Arrays.sort(a);
        int length = a.length;
        float sum = 0.0F;
        for (int i = 0; i < length; i++) {
            sum += array[i];
        }
        return sum / length;
    }

    /**
     * Converts a compass-style angle (0 at top, clockwise) into canvas radians by subtracting 90
     * degrees, so 0 points up and 90 points right.
     */
    public static double getRadiansForDraw(final float standardAngle) {
        CompassLog.logDebug(TAG, "getRadiansForDraw()");
        final float rotation = TOP_START_DRAW_ANGLE <= standardAngle
                && standardAngle <= BOTTOM_MAX_ANGEL ? OFFSET_Z_ANGLE :
                FULL_DIRECTION_START_DRAW_ANGLE;
        return Math.toRadians(standardAngle - rotation);
    }

    /**
     * Each coordinate is truncated to int before the centre is added, so points can be up to one
     * pixel short toward the centre.
     */
    public static Point centerRadiusPoint(final Point center, double radians, double radius) {
        CompassLog.logDebug(TAG, "centerRadiusPoint()");
        Point p = new Point();
        p.x = (int) (radius * Math.cos(radians)) + center.x;
        p.y = (int) (radius * Math.sin(radians)) + center.y;
        return p;
    }

    /**
     * Mark the ring segment of the current direction according to the tilt
     *
     * @param levelValue tilt of the device
     * @param angle      current direction angle
     */
    private void setDegreeAndAngel(final float levelValue, float angle) {
        CompassLog.logDebug(TAG, "setDegreeAndAngel()");
        // Two degrees per bucket: 37.9 falls in bucket 18. Out-of-range angles skip marking
        // entirely.
        int index = (int) (angle / 2);
        if (index >= 0 && index < ANGLE_STATUS_SIZE) {
            // Tilt of 10 or less marks nothing. Moderate tilt sets 1 only on an untouched bucket,
            // so it never lowers a 2.
            if (levelValue > 10.0F && levelValue <= angleThreshold) {
                CompassLog.logDebug(TAG, LESS_THAN);
                if (angleStatus[index] == 0) {
                    angleStatus[index] = 1;
                }
                // If the direction jumped exactly two buckets, the skipped middle one is marked
                // too: from 40 to 42, bucket 41 is filled.
                if (lastIndex + 2 == index || lastIndex - 2 == index) {
                    if (angleStatus[(index + lastIndex) >>> 1] == 0) {
                        angleStatus[(index + lastIndex) >>> 1] = 1;
                    }
                }
            } else if (levelValue > angleThreshold) {
                CompassLog.logDebug(TAG, GRATER_THAN);
                angleStatus[index] = 2;
                if (lastIndex + 2 == index || lastIndex - 2 == index) {
                    angleStatus[(index + lastIndex) >>> 1] = 2;
                }
            } else {
                CompassLog.logInfo(TAG, OTHER);
            }
            lastAngle = angle;
            // Adds whole-degree moves to totalChange: from 10.4 to 12.6 the rounded values 10 and
            // 13 add 3.
            if (Math.abs(Math.round(lastAngle) - lastRounded) >= 1) {
                totalChange += Math.abs(Math.round(lastAngle) - lastRounded);
            }
            lastRounded = (int) Math.round(lastAngle);
            lastIndex = index;
        } else {
            lastIndex = DIRECTION_INIT_DATA;
        }
    }

    private void drawCountStat(Canvas canvas, float outerRadius, float innerRadius,
            int centerY) {
        CompassLog.logDebug(TAG, "conuntstat()");
        CompassLog.logDebug(TAG, "getCountstat1()");
        int countstat1 = 0;
        // The text paint and layout are rebuilt on every frame using the fitted textSize from
        // initialize.
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // Wraps countText into the screen width minus two theme insets, centred, with 1.3 line
        // spacing.
        StaticLayout staticLayout = new StaticLayout(countText, textPaint, DeviceUtils
                .getScreenWidth() - DeviceUtils.getThemeDimension(getContext(), 33620168)
                - DeviceUtils.getThemeDimension(getContext(), 33620170),
                Layout.Alignment.ALIGN_CENTER, BIGGER_STROKE_WIDTH_PLUS, 0.0f, false);
        // Moves the origin to the left inset and just below the ring, so the layout draws under
        // the dial.
        canvas.translate(DeviceUtils.getThemeDimension(getContext(), 33620168),
                centerY + outerRadius + getResources().getDimension
                        (R.dimen.calibrate_text_padding_bottom));
        staticLayout.draw(canvas);
        // Restores the state saved in doNext, undoing this translate before the ticks are drawn in
        // dial coordinates.
        canvas.restore();
        tickPath = new Path();
        // countstat1 counts buckets not yet at 2; only 2-buckets get a gray tick at 2i + 92
        // degrees, e.g. bucket 0 at 92.
        for (int i = 0; i < ANGLE_STATUS_SIZE; i++) {
            if (angleStatus[i] != HALF_DIRECTION) {
                countstat1++;
            }
            if (angleStatus[i] == HALF_DIRECTION) {
                CompassLog.logDebug(TAG, "HALF_DATA Perform normal calibration");
                double angle = CalibrateDoeagView.getRadiansForDraw(i * 2 + START_ANGLE);
                startPoint = CalibrateDoeagView.centerRadiusPoint(centerPoint, angle, outerRadius);
                endPoint = CalibrateDoeagView.centerRadiusPoint(centerPoint, angle, innerRadius);
                CompassLog.logDebug(TAG, INDEX_PRINT + startPoint.x + EN_LINE + FIND_POINT_Y
                        + startPoint.y);
                CompassLog.logDebug(TAG, "endPoint.x=" + startPoint.x + ",endPoint.y = "
                        + startPoint.y);
                tickPath.moveTo(startPoint.x, startPoint.y);
                tickPath.lineTo(endPoint.x, endPoint.y);
            }
        }
        // arcPaint is shared with the tick ring in doNext, which resets its color each frame
        // before drawing.
        arcPaint.setColor(halfDataColor);
        canvas.drawPath(tickPath, arcPaint);
        CompassLog.logDebug(TAG, "countstat1=" + countstat1 + ",currentAccuracy=" + accuracy);
        int totalLine;
        // Devices whose model starts with "NTN" before the first '-' finish at accuracy above 1;
        // all others need above 2.
        if ((Build.MODEL != null
                && "NTN".equals(Build.MODEL.split("-")[0]))) {
            totalLine = 1;
        } else {
            totalLine = ANGELE_FACTOR;
        }
        // Only accuracy above totalLine decides, since the second operand covers the first.
        // Reaching it reports totalChange and sets finished, and this repeats on every later
        // frame.
        if ((countstat1 <= 1 && accuracy > totalLine) || (accuracy > totalLine)) {
            CompassReport.reportRecordLeaveCalibratePage(getContext(), totalChange + "");
            finished = true;
        }
    }

    private void initialize() {
        // These radii are in pixels and shared statically; doNext and drawCountStat use them for
        // ticks and the dot.
        topOffset = DeviceUtils.dpToPx(14);
        outerRadius = DeviceUtils.dpToPx(130);
        innerRadius = DeviceUtils.dpToPx(123);
        final Context context = getContext();
        CompassLog.logDebug(TAG, "initialize()");
        // Starting at 360 means the first calcNextTrack eases from the top of the dial.
        currentAngle = 360;
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, 33947656);
        contextThemeWrapper.getColor(R.color.calibrate_accuracy_dial_background);
        textColor = contextThemeWrapper.getColor(R.color.calibrate_accuracy_dial_foreground);
        arcColor = contextThemeWrapper.getColor(R.color.calibrate_accuracy_dial_arc);
        halfDataColor = getResources().getColor(R.color.card_gray);
        countText = getResources().getString(R.string.rotate_to_ring_content_text);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(halfDataColor);
        dotRadius = DeviceUtils.dpToPx(12);
        // The surface is translucent and placed above the window, so the dial is drawn over
        // whatever lies beneath the view.
        this.holder = this.getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        this.setZOrderOnTop(true);
        // Re-fetched on each call, which restores sensorManager after destroy.
        sensorManager = getContext().getSystemService(SensorManager.class);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        // Paints are created once and restyled on later calls, so a configuration change updates
        // them in place.
        if (null == this.gradientPaint) {
            gradientPaint = new Paint();
        }
        if (null == this.ringPaint) {
            ringPaint = new Paint();
        }
        if (null == this.tickPaint) {
            tickPaint = new Paint();
        }
        if (null == this.shadowPaint) {
            shadowPaint = new Paint();
        }
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setStrokeWidth(DeviceUtils.dpToPx(isDarkMode()
                ? 2.0f
                : PX_TWO_DOT_FIVE));
        gradientPaint.setStrokeJoin(Paint.Join.ROUND);
        gradientPaint.setStrokeCap(Paint.Cap.ROUND);
        gradientPaint.setColor(getResources().getColor(R.color.color_ring_bg_pet,
                getContext().getTheme()));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(DeviceUtils.dpToPx(isDarkMode()
                ? PX_ONE
                : 1.5f));
        ringPaint.setColor(getResources().getColor(R.color.color_ring_color,
                getContext().getTheme()));
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeWidth(DeviceUtils.dpToPx(PX_ONE));
        tickPaint.setColor(getResources().getColor(R.color.normal_icon_light,
                getContext().getTheme()));
        // Dark mode uses a slightly smaller ring and inner circle, matching the thinner strokes
        // set above.
        ringRadius = DeviceUtils.dpToPx(isDarkMode()
                ? 131.0f
                : 132.5f);
        innerRingRadius = DeviceUtils.dpToPx(isDarkMode()
                ? 129.0f
                : 130.0f);
        darkShadowColor = getResources().getColor(R.color.shadow_color_dark,
                getContext().getTheme());
        lightShadowColor = getResources().getColor(R.color.shadow_color_light,
                getContext().getTheme());
        gradientStartColor = getResources().getColor(R.color.color_ring_bg_pet,
                getContext().getTheme());
        gradientEndColor = getResources().getColor(R.color.color_ring_bg_pet2,
                getContext().getTheme());
        backgroundColor = getResources().getColor(R.color.main_background,
                getContext().getTheme());
        darkShadowRadius = getResources().getDimensionPixelSize(R.dimen.calibrate_preference_shadow_radius_1);
        lightShadowRadius = getResources().getDimensionPixelSize(R.dimen.calibrate_preference_shadow_radius_2);
        shadowOffset = getResources().getDimensionPixelSize(R.dimen.calibrate_preference_shadow_offset);
        this.centerPoint = new Point();
        this.startPoint = new Point();
        this.endPoint = new Point();
        this.arcPath = new Path();
        this.ringBounds = new RectF();
        // Adaptive multi-screen TextSize
        String textString = countText;
        Display display = getContext().getSystemService(WindowManager.class).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        // Available text width is the real screen width minus the same two theme insets the
        // StaticLayout uses.
        int screenWidth = displayMetrics.widthPixels - DeviceUtils.getThemeDimension(getContext(), 33620168)
                - DeviceUtils.getThemeDimension(getContext(), 33620170);
        // Text room is half the real screen height, less outerRadius and twice the bottom padding.
        int maxHeight =
                (displayMetrics.heightPixels / 2 - (int) (outerRadius + getResources().getDimension(R.dimen.calibrate_text_padding_bottom)
                        * 2));
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float textSize = DeviceUtils.getThemeTextSize(getContext(), R.style.CalibrateRingText);
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(textString);
        // Estimated wrapped lines, e.g. 1500 px of text in 600 px gives 3 lines of font height
        // each.
        int lines = (int) Math.ceil(textWidth / screenWidth);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float measuredHeight = lines * (fm.descent - fm.ascent);
        // Shrinks by one unit per pass until the text fits on one line or its estimated height
        // fits maxHeight.
        while (textWidth > screenWidth && measuredHeight > maxHeight) {
            textSize -= 1;
            textPaint.setTextSize(textSize);
            textWidth = textPaint.measureText(textString);
            lines = (int) Math.ceil(textWidth / screenWidth);
            fm = textPaint.getFontMetrics();
            measuredHeight = lines * (fm.descent - fm.ascent);
            CompassLog.logInfo(TAG, "calculateTextSize：measuredHeight = " + measuredHeight);
        }
        this.textSize = textSize;
    }

    /**
     * True only when the current configuration's night bits say night mode is on.
     */
    private boolean isDarkMode() {
        return (getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-derives colors, sizes and text for the new configuration, and also resets
        // currentAngle to 360 and the paths and points.
        initialize();
    }

    /**
     * sensorManager stays null afterwards until initialize runs again.
     */
    public void destroy() {
        CompassLog.logDebug(TAG, "destroy()");
        lastLogTime = 0;
        // Unregisters first, since sensorManager is nulled on the next line.
        sensorManager.unregisterListener(sensorListener);
        sensorManager = null;
        // Clears the ring, so a later session starts with no swept buckets.
        for (int i = 0; i < ANGLE_STATUS_SIZE; i++) {
            angleStatus[i] = ANGLE_STATUS_INIT;
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
            final int height) {
        CompassLog.logDebug(TAG, "surfaceChanged()");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CompassLog.logDebug(TAG, "surfaceCreated()");
        // running must be true before the thread starts, or doNext skips every frame.
        running = true;
        startTask();
        // arcPaint is created only here, so doNext cannot draw before a surface has been created.
        if (null == arcPaint) {
            arcPaint = new Paint();
        }
        // A fresh thread each time, since a Thread can be started only once. It feeds the tilt
        // into the ring before each frame.
        taskThread = new RenderThread(this);
        if (!taskThread.isAlive()) {
            try {
                taskThread.start();
            } catch (IllegalThreadStateException e) {
                CompassLog.logError(TAG, "IllegalThreadStateException");
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CompassLog.logDebug(TAG, "surfaceDestroyed()");
        // Stops the task flag and thread, then clears running under the view's monitor, which
        // waits for any frame being drawn.
        stopTask();
        taskThread.stopThread(taskThread);
        taskThread = null;
        synchronized (CalibrateDoeagView.this) {
            running = false;
        }
    }

    void startTask() {
        CompassLog.logDebug(TAG, "startTask()");
        taskRunning = true;
    }

    void stopTask() {
        CompassLog.logDebug(TAG, "stopTask()");
        taskRunning = false;
    }

    public void startCalibration() {
        CompassLog.logDebug(TAG, "init()");
        // If the device has no rotation vector sensor, nothing is registered and no error is
        // raised. sensorManager must be non-null here.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (null != sensor) {
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        for (int i = 0; i < ANGLE_STATUS_SIZE; i++) {
            angleStatus[i] = ANGLE_STATUS_INIT;
        }
        // A non-zero lastLogTime enables doNext's throttled logs.
        lastLogTime = System.currentTimeMillis();
    }

    public void setProcessListener(final CalibrateFinishListener processListener) {
        CompassLog.logDebug(TAG, "setCalibrateProcessListener()");
        // Stored as a CompletionListener; finishCalibrate calls its onComplete.
        this.processListener = processListener;
    }

    public void setAccuracy(final int accuracy) {
        CompassLog.logDebug(TAG, "setOrientationAccuracy() accuracy = " + accuracy);
        // drawCountStat compares this against the device limit on every frame.
        this.accuracy = accuracy;
    }

    public void setOrientation(final float[] orientation) {
        CompassLog.logDebug(TAG, "setOrientationFloat()");
        // Shorter arrays are ignored and leave the history and levelValues unchanged.
        if (orientation.length < 2) {
            return;
        }
        orientationTemp[0] = orientation[0];
        orientationTemp[1] = orientation[1];
        orientationTemp[2] = (orientation[2] - 180.0f);
        // Pitch is folded into a signed tilt: 350 becomes 10, and 20 becomes -20.
        if (orientationTemp[1] > 180) {
            orientationTemp[1] = TOP_MAX_ANGEL - orientationTemp[1];
        } else {
            orientationTemp[1] = 0 - orientationTemp[1];
        }
        // Roll near 0 or 360 folds like pitch, e.g. 300 gives 60 and 30 gives -30; otherwise roll
        // minus 180 is used, so 200 gives 20.
        if ((orientation[2] >= BOTTOM_MAX_ANGEL) || (orientation[2] <= OFFSET_Z_ANGLE)) {
            orientationTemp[2] = orientation[2];
            if (orientationTemp[2] > 180) {
                orientationTemp[2] = TOP_MAX_ANGEL - orientationTemp[2];
            } else {
                orientationTemp[2] = 0 - orientationTemp[2];
            }
        }
        // trackIndex advances before writing, so the first sample lands in slot 1 and the index
        // cycles through 0..9.
        if (trackIndex == 9) {
            trackIndex = 0;
        } else {
            trackIndex = trackIndex + 1;
        }
        pitchHistory[trackIndex] = orientationTemp[1];
        rollHistory[trackIndex] = orientationTemp[2];
        orientationTemp[1] = average(pitchHistory);
        orientationTemp[2] = average(rollHistory);
        // Tilt direction in degrees from the averaged pitch and roll: with pitch 3 and roll 4,
        // atan2 gives 36.87, which shifts to 126.87 after the +90 below.
        levelValues[0] = (float) (Math.atan2(orientationTemp[1], orientationTemp[2]) / Math.PI) * 180;
        if (levelValues[0] < 0.0f) {
            levelValues[0] = levelValues[0] + TOP_MAX_ANGEL;
        }
        levelValues[0] = (levelValues[0] + OFFSET_Z_ANGLE) % TOP_MAX_ANGEL;
        float valueY = Math.abs(orientationTemp[1]);
        final float valueZ = Math.abs(orientationTemp[2]);
        // Tilt size is the larger magnitude, so pitch 3 and roll 4 give 4, which counts as flat
        // for doNext's hold.
        levelValues[1] = valueY > valueZ
                ? valueY
                : valueZ;
    }
}
