/*
 * Draws a spirit-level overlay: a fixed ring with two side ticks and, turned by the device roll, a
 * horizontal line whose height follows the pitch and which is split around a centred degree label.
 * setAngles supplies roll and pitch. onDraw clamps the pitch, derives the line offset and arc
 * angle, draws the ticks, line and ring, and calls drawLabel last; drawLabel stores the label
 * width and height that the next onDraw uses to split the line. A tap near the ring centre,
 * handled in dispatchTouchEvent, toggles a lock that snapshots the current roll and arc, so onDraw
 * shows two overlapping arcs and the angle between the snapshot and the live roll. setRunning
 * starts or stops a RedrawThread, and requestRedraw and clearRedrawNeeded set and clear the
 * volatile redrawNeeded flag.
 */
package com.hihonor.compass.ui.page.level;

import app.compass.AppPermissionUtil;
import app.compass.CompassLog;
import app.compass.CompassReport;
import app.compass.DeviceUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.environmentdata.MainFeaturePageChangeEnvironmentData;

import java.lang.ref.WeakReference;

public class LeveRealLayout extends View {
    private static final int HORIZONTAL_PAD;
    private static final int VERTICAL_PAD;

    static {
        // Extra width and height added on each side of the clip bounds computed in setRunning.
        HORIZONTAL_PAD = DeviceUtils.designToPx(25);
        VERTICAL_PAD = DeviceUtils.designToPx(5);
    }

    /**
     * 垂直偏角
     */
    private int pitch = 0;
    /**
     * 水平偏角
     */
    private int rotation = -1000;
    /**
     * 当前俯仰对应的圆弧角度
     */
    private int arcAngle = 0;
    /**
     * 刻度状态
     */
    private int tickStep;
    /**
     * 数值标签宽度
     */
    private int labelWidth;
    /**
     * 数值标签占用的高度
     */
    private int labelSpan;
    /**
     * 文字行高
     */
    private int labelLineHeight = 0;
    /**
     * 文字基线
     */
    private int labelBaseline = 0;
    /**
     * 是否处于锁定状态
     */
    private boolean locked = false;
    /**
     * 暂停绘制
     */
    private boolean paused = false;
    /**
     * 是否已上报记录角度
     */
    private boolean recordReported = false;
    /**
     * 锁定时记录的水平角度
     */
    private int arcOffset;
    /**
     * 锁定时记录的圆弧角度
     */
    private int arcSweep;
    /**
     * 锁定开始的时间
     */
    private long touchStartTime = 0;

    /**
     * Position of the last ACTION_DOWN, used on ACTION_UP both to check that the press began
     * inside the ring and to measure how far the finger moved.
     */
    private float downX, downY;

    /**
     * targetRotation keeps the unrounded roll from setAngles; currentRotation follows it only when
     * they differ by more than 1 degree, so smaller jitter leaves the shown deviation and tick
     * colour unchanged.
     */
    private float targetRotation = 0;
    private float currentRotation = 0;

    private Context context;
    private Thread redrawThread;
    /**
     * Set only when the constructor receives a MainActivity; otherwise it stays null.
     */
    WeakReference activityRef;
    /**
     * Bounds of a box around the screen centre whose half-size is innerRadius plus the pad
     * constants, recomputed each time setRunning(true) runs.
     */
    int clipLeft = 0;
    int clipTop = 0;
    int clipRight = 0;
    int clipBottom = 0;

    private int activeColor;
    private int tickColor;
    private int ringColor;
    private int inactiveColor;
    private int radius;
    private int tickOffset;
    private int centerY;
    /**
     * Radius of the drawn ring and of the circle whose chord forms the level line, 15 design units
     * inside radius.
     */
    private double innerRadius;
    private int ringPadding;
    private int strokeWidth;
    private int labelGap;
    private int pointerOffset;
    private int chordHalf;
    /**
     * 显示的偏差角度
     */
    private int indicatorAngle;
    private PaintFlagsDrawFilter drawFilter;
    private String unitSuffix;
    /**
     * Previous label text; an accessibility announcement is made only when the new text differs
     * from it.
     */
    private String lastLabel;
    private boolean zeroVibrated = false;

    /**
     * Set by requestRedraw and cleared through clearRedrawNeeded; volatile so a write made on one
     * thread is visible on another.
     */
    volatile boolean redrawNeeded;
    /**
     * Shared by the label, the lock arcs and the ring, so each use sets its own colour, style and
     * stroke before drawing.
     */
    private Paint textPaint;
    private Paint linePaint;

    public LeveRealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        if (this.context instanceof MainActivity) {
            activityRef = new WeakReference<>((MainActivity) this.context);
        }
        Context themed = new ContextThemeWrapper(this.context, R.style.Widget_Alkaid_ListItemIcon);
        activeColor = themed.getColor(R.color.alkaid_accent_normal_light);
        tickColor = themed.getColor(R.color.alkaid_accent_normal_light);
        // The ring colour and the colour of non-zero labels depend on whether camera permission is
        // held.
        if (DeviceUtils.hasCameraPermission()) {
            ringColor = context.getColor(R.color.alkaid_widget_key_text_color);
            inactiveColor = context.getColor(R.color.alkaid_widget_key_text_color);
        } else {
            ringColor = context.getColor(R.color.black_skin_alkaid_widget_key_text_color);
            inactiveColor = context.getColor(R.color.compass_heading_text);
        }
        radius = DeviceUtils.designToPx(127);
        tickOffset = DeviceUtils.designToPx(122);
        // Vertical centre of the ring in pixels: half the screen height left after subtracting
        // dimens_204. onDraw translates to it, and the tap test measures distance from it.
        centerY = (DeviceUtils.getScreenHeight() - context.getResources().getDimensionPixelSize(R.dimen.dimens_204)) / 2;
        innerRadius = radius - DeviceUtils.designToPx(15);
        ringPadding = DeviceUtils.designToPx(1);

        strokeWidth = DeviceUtils.designToPx(3);
        labelGap = DeviceUtils.designToPx(4);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        String[] degreeUnits = this.context.getResources().getStringArray(R.array.degree_suffixes);
        unitSuffix = degreeUnits[0];

        lastLabel = pitch + unitSuffix;
        redrawNeeded = false;
        textPaint = new Paint();
        final int designSp = DeviceUtils.designToPx(60);
        final Typeface metricsTypeface = Typeface.create("sans-serif-regular", Typeface.NORMAL);
        Paint metricsPaint = new Paint();
        metricsPaint.setTextSize(designSp);
        metricsPaint.setTypeface(metricsTypeface);
        final Paint.FontMetrics fm = metricsPaint.getFontMetrics();
        // Ascent-to-descent span of the font at designToPx(60), rounded up; drawLabel derives
        // labelSpan from it.
        labelLineHeight = (int) Math.ceil(fm.descent - fm.ascent);
        int textSize = DeviceUtils.designToPx(60);
        Typeface standard = Typeface.create("sans-serif-regular", Typeface.NORMAL);
        labelBaseline = AppPermissionUtil.measureTextHeight(standard, textSize);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DeviceUtils.designToPx(2));
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(tickColor);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Every event, null included, is reported as consumed, so the view keeps receiving the
        // rest of each gesture.
        if (event == null)
            return true;

        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            // The tap test uses where the press started: it must lie within designToPx(130) of the
            // point at half the screen width and centerY.
            double distanceFromCenter = Math.sqrt((DeviceUtils.getScreenWidth() / 2.0 - downX) * (DeviceUtils.getScreenWidth() / 2.0 - downX) + (centerY - downY) * (centerY - downY));
            if (distanceFromCenter < (double) DeviceUtils.designToPx(130)) {
                float deltaDx = event.getX() - downX;
                float deltaDy = event.getY() - downY;
                double distance = Math.sqrt(deltaDy * deltaDy + deltaDx * deltaDx);
                float touchSlop = 10;
                // A movement under 10 pixels between down and up counts as a tap; longer drags
                // never toggle the lock.
                if (distance < touchSlop) {

                    if (locked) {
                        arcSweep = 0;
                        locked = false;
                    } else {
                        // Locking snapshots the current arc angle and roll, and restarts the timer
                        // and report flag so the record is reported at most once per lock.
                        recordReported = false;
                        touchStartTime = System.currentTimeMillis();
                        arcSweep = arcAngle;
                        arcOffset = rotation;
                        locked = true;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 释放资源
     */
    public final void release() {
        // Pausing stops tick and level-line drawing, but onDraw still draws the ring and label;
        // the thread is interrupted, yet its reference is kept.
        paused = true;
        drawFilter = null;
        if (redrawThread != null) {
            redrawThread.interrupt();
        }
    }

    /**
     * 绘制刻度
     */
    protected final void drawTick(Canvas canvas, int state, int x) {
        if (canvas == null) {
            return;
        }
        if (!paused) {
            // State 4 (level) uses the accent tickColor and state 3 the ringColor; any other state
            // keeps the paint's current colour.
            if (state == 3) {
                linePaint.setColor(ringColor);
            } else if (state == 4) {
                linePaint.setColor(tickColor);
            } else {
                CompassLog.logInfo("LeveRealLayout", "other");
            }
            // Draws a horizontal stroke designToPx(20) long, centred on x at y 0, which after
            // onDraw's translation is the ring's centre row.
            float startX = x - DeviceUtils.designToPx(20) / 2f;
            float endX = x + DeviceUtils.designToPx(20) / 2f;
            float horizontalOffset = 0;
            canvas.drawLine(startX, horizontalOffset, endX, horizontalOffset, linePaint);
        }
    }

    /**
     * 绘制数值
     */
    protected final void drawLabel(Canvas canvas, int degree) {
        if (canvas == null) {
            return;
        }
        textPaint.reset();
        textPaint.setAntiAlias(true);
        // A zero reading is drawn in the accent colour and may trigger the vibration; any other
        // value clears zeroVibrated.
        if (degree == 0) {
            textPaint.setColor(tickColor);
            // Vibrates once each time the reading reaches 0 on page 1; zeroVibrated is cleared on
            // any other value, so it fires again on the next return to 0.
            if (!zeroVibrated && context instanceof MainActivity) {
                MainFeaturePageChangeEnvironmentData data = (MainFeaturePageChangeEnvironmentData) ((MainActivity) context).getModelManager().getEnvironmentData(MainFeaturePageChangeEnvironmentData.class);
                if (data != null && data.getCurrentPage() == 1) {
                    zeroVibrated = true;
                    DeviceUtils.vibrateSuccess(context);
                }
            }
        } else {
            zeroVibrated = false;
            textPaint.setColor(DeviceUtils.hasCameraPermission() ? this.getResources().getColor(R.color.alkaid_secondary_text_color, context.getTheme()) : inactiveColor);
        }
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextSize(DeviceUtils.getThemeTextSize(getContext(), R.style.TextAppearance_BodyXLargeDefault_Accent));
        Typeface labelTypeface = Typeface.create("sans-serif-regular", Typeface.NORMAL);
        textPaint.setTypeface(labelTypeface);
        labelSpan = labelLineHeight;
        // Width of the number plus the suffix at the large size, used to centre the label and to
        // size labelWidth.
        float staticTextWidth = textPaint.measureText(String.valueOf(degree) + unitSuffix);
        int baseline = labelBaseline;

        boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // In RTL the unit comes first and a negative sign trails the number
        final String labelText = isRtl ? (degree < 0 ? unitSuffix + DeviceUtils.getDegreeCache().get(-degree) + "-" : unitSuffix + DeviceUtils.getDegreeCache().get(degree)) : DeviceUtils.getDegreeCache().get(degree) + unitSuffix;
        float degreeWidth = textPaint.measureText(isRtl ? unitSuffix : String.valueOf(degree));
        float degreeTextSize = isRtl ? getResources().getDimensionPixelSize(R.dimen.level_unit_text_size) : DeviceUtils.getThemeTextSize(getContext(), R.style.TextAppearance_BodyXLargeDefault_Accent);
        textPaint.setTextSize(degreeTextSize);
        // The split takes off exactly one character. In LTR the last character is drawn at the
        // unit size and raised; in RTL the first character is drawn at the unit size and the rest
        // at the theme size.
        final String mainText = isRtl ? labelText.substring(0, 1) : labelText.substring(0, labelText.length() - 1);
        // Starting at minus half the measured width centres the label on x 0, which onDraw has
        // moved to the ring centre.
        float labelX = -staticTextWidth / 2f;
        canvas.drawText(mainText, labelX, baseline, textPaint);
        float unitTextSize = isRtl ? DeviceUtils.getThemeTextSize(getContext(), R.style.TextAppearance_BodyXLargeDefault_Accent) : getResources().getDimensionPixelSize(R.dimen.level_unit_text_size);
        textPaint.setTextSize(unitTextSize);
        final String unitText = isRtl ? labelText.substring(1, labelText.length()) : labelText.substring(labelText.length() - 1, labelText.length());
        int offsetY = DeviceUtils.designToPx(4);
        // The second part starts after the width of the first part as measured at the large size,
        // and sits designToPx(4) above the baseline.
        float unitX = labelX + degreeWidth;
        float unitY = baseline - offsetY;
        canvas.drawText(unitText, unitX, unitY, textPaint);
        boolean focused = isAccessibilityFocused();
        boolean sameLabel = TextUtils.equals(lastLabel, labelText);
        // Announces only while the view has accessibility focus and the text has changed, so
        // repeated frames with the same value stay silent.
        if (focused && !sameLabel) {
            setContentDescription(labelText);
            announceForAccessibility(labelText);
        }
        lastLabel = labelText;
        // Read by the next onDraw to decide whether and where to split the level line: the text
        // width plus designToPx(12), and the line height minus 20 pixels.
        labelWidth = (int) staticTextWidth + DeviceUtils.designToPx(12);
        labelSpan = labelSpan - 20;
    }

    /**
     * 启动绘制
     */
    public final void startDrawing() {
        paused = false;
    }

    /**
     * 设置传感器角度
     */
    public final void setAngles(float roll, float pitch) {
        // Both angles are rounded for drawing, while the unrounded roll goes to targetRotation;
        // pitch is clamped only later, in onDraw.
        this.rotation = Math.round(roll);
        this.pitch = Math.round(pitch);
        targetRotation = roll;
    }

    /**
     * 开关重绘线程
     */
    public final void setRunning(boolean running) {
        if (running) {
            clipLeft = DeviceUtils.getScreenWidth() / 2 - (int) innerRadius - HORIZONTAL_PAD;
            clipTop = DeviceUtils.getScreenHeight() / 2 - (int) innerRadius - VERTICAL_PAD;
            clipRight = DeviceUtils.getScreenWidth() / 2 + (int) innerRadius + HORIZONTAL_PAD;
            clipBottom = DeviceUtils.getScreenHeight() / 2 + (int) innerRadius + VERTICAL_PAD;
            // Any running thread is interrupted and dropped before a new one starts, so only the
            // newest thread is referenced.
            if (redrawThread != null) {
                redrawThread.interrupt();
                redrawThread = null;
            }
            redrawThread = new RedrawThread(this, 0);
            redrawThread.start();
        } else {
            if (redrawThread != null) {
                redrawThread.interrupt();
                redrawThread = null;
            }
        }
    }

    /**
     * 取消锁定
     */
    public final void reset() {
        // Only clears the flag; arcSweep and arcOffset are zeroed by the next onDraw that runs
        // unlocked.
        locked = false;
    }

    public final void requestRedraw() {
        redrawNeeded = true;
    }

    static void clearRedrawNeeded(LeveRealLayout layout) {
        layout.redrawNeeded = false;
    }

    /**
     * 核心绘制入口
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        canvas.setDrawFilter(drawFilter);
        // Moves the origin to the canvas's horizontal centre and to centerY; all later coordinates
        // are relative to that point.
        canvas.translate(canvas.getWidth() / 2, centerY);
        // Clamps the pitch field itself to 50..130, so the stored value changes as well.
        if (pitch <= 50) {
            pitch = 50;
        } else if (pitch >= 130) {
            pitch = 130;
        } else {
            CompassLog.logInfo("LeveRealLayout", "other");
        }
        // Pitch 90 gives offset 0 and arcAngle acos(0)=90 doubled to 180. Pitch 50 gives
        // 0.444·innerRadius and (int)63.6 doubled to 126. Pitch 130 gives about −0.444 and 116
        // doubled to 232.
        double pitchProportion = 1 - (double) pitch / 90;
        pointerOffset = (int) (pitchProportion * innerRadius);
        arcAngle = (int) (Math.acos((double) pointerOffset / innerRadius) * 180 / Math.PI) * 2;
        // -1000 is the initial roll, so only the translation and the pitch maths run until
        // setAngles has supplied a roll.
        if (rotation == -1000) {
            return;
        }
        // For a non-negative roll this gives the signed distance to the nearest multiple of 90.
        // For 10, 10/45 is even, giving 10; for 50, it is odd, giving -(45-5) = -40; for 100, it
        // gives 10.
        if ((rotation / 45) % 2 == 0) {
            indicatorAngle = rotation % 45;
        } else {
            indicatorAngle = -(45 - rotation % 45);
        }
        if (Math.abs(currentRotation - targetRotation) > 1) {
            currentRotation = targetRotation;
        }
        int angle = Math.round(currentRotation);
        // The same fold applied to the smoothed roll; a deviation of exactly 0 selects step 6,
        // which turns both ticks accent-coloured.
        if (((angle / 45) % 2 == 0 ? angle % 45 : -(45 - angle % 45)) == 0) {
            tickStep = 6;
        } else {
            tickStep = 3;
        }
        // The ticks are drawn before any rotation, so they stay fixed while the line, arcs and
        // label turn.
        drawTick(canvas, tickStep == 6 ? 4 : 3, tickOffset);
        drawTick(canvas, tickStep == 6 ? 4 : 3, -tickOffset);
        if (locked) {
            // Integer division means the report fires once at least 2000 ms have passed since
            // locking: 1999/1000 is 1, which is not above 1.
            if (!recordReported && ((System.currentTimeMillis() - touchStartTime) / 1000) > 1) {
                recordReported = true;
                CompassReport.reportRealLevelRecordDegree(context);
            }
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setAntiAlias(true);
            textPaint.setColor(activeColor);
            canvas.save();
            int offset = (int) (radius - (float) DeviceUtils.designToPx(17) - (float) ringPadding * 0.6f);
            float rectLeft = -offset;
            float rectTop = rectLeft;
            float rectRight = offset;
            float rectBottom = rectRight;
            RectF boundsRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
            // The arc leaves a gap of arcSweep centred on the top (-90°), turned by the locked
            // roll; for example, arcSweep 180 with offset 0 gives start 0 and sweep 180, the lower
            // half.
            int startAngle = -90 + arcSweep / 2;
            int sweepAngle = 360 - arcSweep;
            canvas.drawArc(boundsRect, startAngle + arcOffset, sweepAngle, false, textPaint);
            // The second arc uses the live arc angle and live rotation; XOR compositing clears
            // pixels where it overlaps the first arc.
            final PorterDuffXfermode xferMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
            textPaint.setXfermode(xferMode);
            canvas.rotate(rotation);
            int secondAngle = -90 + arcAngle / 2;
            sweepAngle = 360 - arcAngle;
            canvas.drawArc(boundsRect, secondAngle, sweepAngle, false, textPaint);
            textPaint.setXfermode(null);
            // Difference between the locked and live roll, wrapped into ±180. With arcOffset 170
            // and rotation -170 the difference is 340, which becomes 340-360 = -20; the reverse
            // case gives 20.
            indicatorAngle = Math.abs(arcOffset - rotation) > 180 ? (arcOffset - rotation > 0 ? Math.abs(arcOffset - rotation) - 360 : 360 - Math.abs(arcOffset - rotation)) : arcOffset - rotation;
        } else {
            canvas.rotate(rotation);
            arcSweep = 0;
            arcOffset = 0;
        }
        drawLines:
        if (pitch >= 50 && pitch <= 130) {
            chordHalf = (int) Math.sqrt(innerRadius * innerRadius - pointerOffset * pointerOffset);
            int finalChord;
            int lineCenterX = 0;
            // labelSpan and labelWidth come from the previous drawLabel call (both 0 before the
            // first one). A line further from the centre than half the label height is drawn
            // whole, centred on x 0.
            if (Math.abs(pointerOffset) > labelSpan / 2) {
                // While locked, the level line is skipped in both branches.
                if (locked)
                    break drawLines;
                finalChord = chordHalf * 2;
            } else {
                // The label sits in the middle, so the line is split into two halves
                int leftChord = chordHalf = chordHalf - labelWidth / 2 - labelGap;
                if (locked)
                    break drawLines;
                // chordHalf was shortened by half the label width plus the gap, so this left
                // segment spans from the original -chordHalf to -(labelWidth/2 + labelGap); the
                // right one below mirrors it.
                int leftCenterX = -chordHalf / 2 - labelWidth / 2 - labelGap;
                int yPosition = -pointerOffset;
                if (!paused) {
                    canvas.save();
                    int halfChord = leftChord / 2;
                    float lineY = yPosition;
                    canvas.drawLine(leftCenterX - halfChord, lineY, leftCenterX + halfChord, lineY, linePaint);
                    canvas.restore();
                }
                finalChord = chordHalf;
                lineCenterX = labelWidth / 2 + chordHalf / 2 + labelGap;
            }
            // Negative y is up, so a pitch under 90 (positive offset) puts the line above the
            // centre.
            final float currentY = -pointerOffset;
            if (!paused) {
                canvas.save();
                float startX = lineCenterX - finalChord / 2;
                float startY = currentY;
                float endX = lineCenterX + finalChord / 2;
                float endY = currentY;
                canvas.drawLine(startX, startY, endX, endY, linePaint);
                canvas.restore();
            }
        }
        textPaint.setAntiAlias(true);
        textPaint.setColor(ringColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(DeviceUtils.designToPx(2));
        // The ring is drawn after rotation, but as a circle at the origin it looks the same at any
        // angle.
        canvas.drawCircle(0, 0, radius - DeviceUtils.designToPx(15), textPaint);
        int degreeValue = 0;
        // Locked shows the wrapped lock difference; unlocked shows the folded deviation of the
        // smoothed roll.
        if (locked) {
            degreeValue = indicatorAngle;
        } else {
            int angleAbsolute = Math.round(currentRotation);
            degreeValue = (angleAbsolute / 45) % 2 == 0 ? angleAbsolute % 45 : -(45 - angleAbsolute % 45);
        }
        drawLabel(canvas, degreeValue);
    }
}
