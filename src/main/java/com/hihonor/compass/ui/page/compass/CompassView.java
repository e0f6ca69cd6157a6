/*
 * Draws a compass dial that turns with the device heading, plus marks driven by pitch and roll.
 * startSensors registers a heading sensor (orientation, else rotation vector) and the
 * accelerometer. onSensorChanged turns their events into targetHeading, rawPitch and filteredRoll,
 * and runs the refresh task when the heading has moved enough. onDraw eases lastHeading a quarter
 * of the way to targetHeading each frame, mirrors the dial while the device is overturned, and
 * paints rings, dial bitmap, labels and the pitch-and-roll marks around the shared center point. A
 * tap on the dial toggles a lock mode that remembers the current heading and shows the signed
 * offset from it as text and a tick arc; stopSensors undoes the registration.
 */
package com.hihonor.compass.ui.page.compass;

import app.compass.AppPermissionUtil;
import app.compass.CompassLog;
import app.compass.CompassReport;
import app.compass.DeviceUtils;
import app.compass.DisplayUtils;
import app.compass.OrientationMath;
import app.compass.PermissionDialogs;
import marker.ArcMarkerPainter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.R;
import com.hihonor.compass.model.ModelManager;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

@SuppressLint({"DrawAllocation"})
public class CompassView extends View implements SensorEventListener {
    // Set false by startSensors and true by stopSensors.
    boolean detached;
    // Dial center in pixels, read by every drawing step; replaced by resetCenter and rewritten on
    // configuration change.
    protected Point center;
    // Labels for north, east, south and west, indexed by degree / 90 in onDraw.
    private String[] cardinalLabels;
    private int cardinalTextColor;
    private Paint cardinalTextPaint;
    private float cardinalRadius;
    // Eased heading in [0, 360) that onDraw moves towards targetHeading on each frame.
    float lastHeading;
    private Context appContext;
    private int arcColor;
    private Bitmap needleBitmap;
    private Bitmap pointerBitmap;
    // Index 0 holds the dial bitmap's drawn size (244 dp), index 1 the needle's (20 dp); each
    // bitmap is scaled into its box when drawn.
    private int[] bitmapWidths;
    private int[] bitmapHeights;
    private Paint bitmapPaint;
    // Heading used for the current frame: lastHeading, or 540 minus it while the device is
    // overturned.
    protected float displayHeading;
    private PaintFlagsDrawFilter drawFilter;
    private Paint gradientPaint;
    private int indicatorWidth;
    private AccelerateInterpolator interpolator;
    // True while the filtered pitch is at least 120 degrees; the dial and the degree labels are
    // then mirrored.
    private boolean isOverturn;
    private int labelOffset;
    private float labelRadius;
    // Last heading text announced for accessibility in lock mode, compared on each frame so a
    // reading is announced only when it changes.
    private String degreeDescription;
    private String degreeSuffix;
    private View anchorView;
    private Paint tickTextPaint;
    private Point tickStart;
    private Point tickEnd;
    // Fraction of the remaining angle covered per frame; AccelerateInterpolator with its default
    // factor returns t squared, so 0.5 gives 0.25.
    private float interpolatedFactor;
    private int ringRadius;
    private int outerRadius;
    private Paint outerRingPaint;
    // Pitch from the accelerometer, before onDraw applies the small-angle dead zone.
    private float rawPitch;
    private float filteredPitch;
    private float filteredRoll;
    private Path pointerPath;
    private int pointerColor;
    private Paint pointerPaint;
    private float pointerRadius;
    private Paint ringPaint;
    private Path rangePath;
    private float rangeOuterRadius;
    private float rangeInnerRadius;
    private Paint rangePaint;
    private int rangeColor;
    private Rect rect;
    private SensorManager sensorManager;
    private ModelManager modelManager;
    // Heading from the latest sensor event, normalised to [0, 360).
    float targetHeading;
    private CompassRefreshTask refreshTask;
    WeakReference<MainActivity> activityRef;
    // True while a reference heading is locked; toggled by a tap and stored through setLockMode.
    private boolean lockMode;
    // Set by onMeasure and resetCenter so that onDraw rebuilds the fixed pointer line for the
    // current center.
    private boolean pathDirty;
    private int tickColor;
    private boolean overTurnReported;
    private boolean lockReported;
    private long lastSensorTime;
    private long lockStartTime;
    // Cleared by stopSensors so that sensor events still arriving after unregistering are ignored.
    private boolean mSensorsRegistered;
    // Heading at the last time notifyHeadingChanged ran the refresh task.
    private float lastReportedHeading;
    // Heading captured when lock mode is switched on, stored unmirrored so it can be compared with
    // the current unmirrored heading.
    private float selectedHeading;
    private float touchDownX;
    private float touchDownY;
    private float alpha;
    // Azimuth, pitch and roll of the latest heading event; index 0 becomes the heading.
    private float[] orientationValues;
    private float[] rotationVector;
    private Paint headingTextPaint;
    private ArcMarkerPainter renderer;
    private int shadowOffset;
    private RectF shadowRect;
    private Paint shadowPaint;
    private int shadowRadiusTop;
    private int shadowRadiusBottom;
    private int shadowColorTop;
    private int shadowColorBottom;
    private final int southColor;
    private int northColor;
    private final int headingTextColor;
    private final int tickTextColor;
    private final int needleColor;

    // Reads the theme colors, gets the sensor manager and builds the paints. The activity
    // reference and modelManager are set only when the view's context is a MainActivity; otherwise
    // modelManager stays null.
    public CompassView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.indicatorWidth = 0;
        this.outerRadius = 0;
        this.ringRadius = 0;
        this.filteredPitch = 0.0F;
        this.cardinalLabels = new String[4];
        this.selectedHeading = 0.0F;
        this.touchDownX = 0.0F;
        this.touchDownY = 0.0F;
        this.pointerBitmap = null;
        this.isOverturn = false;
        this.lockMode = false;
        this.pathDirty = false;
        this.overTurnReported = false;
        this.lockReported = false;
        this.lastSensorTime = 0L;
        this.lockStartTime = 0L;
        this.needleBitmap = null;
        this.mSensorsRegistered = false;
        this.lastReportedHeading = 0.0F;
        this.bitmapWidths = new int[2];
        this.bitmapHeights = new int[2];
        this.alpha = 1.0F;
        this.orientationValues = new float[3];
        this.rotationVector = new float[4];
        this.appContext = context;
        this.sensorManager = context.getSystemService(SensorManager.class);
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, 33947656);
        Context hostContext = this.getContext();
        if (hostContext instanceof MainActivity) {
            MainActivity activity = (MainActivity) hostContext;
            // A weak reference does not keep the activity from being collected while this view
            // still exists.
            this.activityRef = new WeakReference<>(activity);
            this.modelManager = activity.getModelManager();
        }

        this.tickColor = this.getResources().getColor(R.color.compass_tick, this.appContext.getTheme());
        this.arcColor = themedContext.getColor(R.color.compass_arc);
        this.rangeColor = this.getResources().getColor(R.color.compass_range, this.appContext.getTheme());
        this.pointerColor = themedContext.getColor(R.color.compass_pointer);
        this.northColor = this.getResources().getColor(R.color.compass_north_label, this.appContext.getTheme());
        this.southColor = this.getResources().getColor(R.color.compass_south_label, this.appContext.getTheme());
        this.cardinalTextColor = this.getResources().getColor(33882487, this.appContext.getTheme());
        this.headingTextColor = this.getResources().getColor(R.color.compass_heading_text, this.appContext.getTheme());
        this.tickTextColor = this.getResources().getColor(R.color.compass_degree_text, this.appContext.getTheme());
        this.needleColor = this.getResources().getColor(R.color.compass_pointer_line, this.appContext.getTheme());
        // initPaints uses the colors read above, so it has to run after them.
        this.initPaints();
    }

    // Converts an angle and a radius around origin into a pixel point. Each offset is truncated to
    // int before it is added. For radians −π/2 and radius 100 the point lies 100 px straight above
    // origin, since canvas y grows downward.
    private static Point polarPoint(Point origin, double radians, double radius) {
        Point point = new Point();
        point.x = (int)(Math.cos(radians) * radius) + origin.x;
        point.y = (int)(Math.sin(radians) * radius) + origin.y;
        return point;
    }

    // Renders the drawable into a new bitmap of its intrinsic size, rotated by degrees about the
    // bitmap's middle. createBitmap rejects a zero width or height, so the drawable needs a
    // positive intrinsic size.
    private static Bitmap rotatedBitmap(Drawable drawable, float degrees) {
        // −1 is PixelFormat.OPAQUE; only opaque drawables get the alpha-free RGB_565 format, all
        // others keep ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.rotate(degrees, (float)(bitmap.getWidth() / 2), (float)(bitmap.getHeight() / 2));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(bitmapCanvas);
        return bitmap;
    }

    // Stores the anchor view and, once center is known, lays it over the dial: full width (−1 is
    // MATCH_PARENT), the dial bitmap's height and a top margin at the dial's top edge. Only
    // MarginLayoutParams are changed; any other kind is left as it is.
    final void setAnchorView(View view) {
        this.anchorView = view;
        if (view != null && this.center != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)layoutParams;
                Point centerPoint = this.center;
                // For center.y 1200 and a dial height of 600 px, the anchor gets top margin 900
                // and height 600.
                Rect dialRect = new Rect(centerPoint.x - this.bitmapWidths[0] / 2, centerPoint.y - this.bitmapHeights[0] / 2, this.bitmapWidths[0] / 2 + centerPoint.x, this.bitmapHeights[0] / 2 + centerPoint.y);
                params.width = -1;
                params.height = dialRect.height();
                params.topMargin = dialRect.top;
                this.anchorView.setLayoutParams(params);
            }

        }
    }

    // Runs the refresh task only when the heading has moved enough. That is when the last reported
    // and target headings differ by at least 0.1 after both are rounded to two decimals, or when
    // the target is at least 1 degree from the eased heading. For example, reported 10.00 and
    // target 10.05 skip the refresh unless lastHeading lags by a degree or more.
    private void notifyHeadingChanged() {
        try {
            if (Math.abs(Float.parseFloat((new Formatter()).format(Locale.ENGLISH, "%.2f", (double)this.lastReportedHeading).toString()) - Float.parseFloat((new Formatter()).format(Locale.ENGLISH, "%.2f", (double)this.targetHeading).toString())) >= 0.1F || Math.abs(this.targetHeading - this.lastHeading) >= 1.0F) {
                // Updated before the task runs, so the next event is compared with this heading.
                this.lastReportedHeading = this.targetHeading;
                if (this.refreshTask != null) {
                    this.refreshTask.run();
                }
            }
        } catch (NumberFormatException e) {
            // Locale.ENGLISH makes the formatter write a dot, the separator parseFloat expects. A
            // parse failure is only logged and no refresh runs.
            CompassLog.logError("CompassView", "doNext NumberFormatException");
        }

    }

    // Converts a compass heading (0 = up, clockwise) to canvas radians.
    private static double headingToRadians(float heading) {
        // Both offsets give the same direction modulo 360, turned so that heading 0 points up on a
        // y-down canvas. Heading 0 becomes −90 degrees (up), 90 becomes 0 (right), and 300 becomes
        // −150, the same direction as 210.
        float offset = heading >= 0.0F && heading <= 270.0F ? 90.0F : 450.0F;
        return Math.toRadians((heading - offset));
    }

    // Builds every paint, radius, bitmap and gradient from the current resources and center.
    // onConfigurationChanged calls it again, so the night-mode sizes and colors follow the new
    // configuration.
    private void initPaints() {
        this.interpolator = new AccelerateInterpolator();
        this.center = new Point();
        this.tickStart = new Point();
        this.tickEnd = new Point();
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rect = new Rect();
        this.displayHeading = 0.0F;
        this.indicatorWidth = DeviceUtils.dpToPx(18.0F);
        this.center.x = DisplayUtils.getCenterX();
        // The vertical center is half of the screen height plus the navigation bar height.
        this.center.y = (DeviceUtils.getScreenHeight() + DeviceUtils.getNavigationBarHeight(this.appContext)) / 2;
        this.labelOffset = DeviceUtils.dpToPx(134.0F);
        this.labelRadius = (float)DeviceUtils.dpToPx(96.0F);
        this.pointerRadius = (float)DeviceUtils.dpToPx(120.0F);
        this.rangeOuterRadius = DeviceUtils.dpToPx(122.0F);
        this.rangeInnerRadius = DeviceUtils.dpToPx(116.0F);
        this.cardinalRadius = DeviceUtils.dpToPx(56.0F);
        // Night mode draws the outer ring at 131 dp instead of 132.5 dp and the inner ring at 129
        // dp instead of 130 dp.
        this.outerRadius = DeviceUtils.dpToPx(this.isNightMode() ? 131.0F : 132.5F);
        this.ringRadius = DeviceUtils.dpToPx(this.isNightMode() ? 129.0F : 130.0F);
        Context context = this.getContext();
        this.cardinalLabels[0] = context.getString(R.string.compass_dial_north);
        this.cardinalLabels[1] = context.getString(R.string.compass_dial_east);
        this.cardinalLabels[2] = context.getString(R.string.compass_dial_south);
        this.cardinalLabels[3] = context.getString(R.string.compass_dial_west);
        this.degreeSuffix = context.getString(R.string.compass_degree_suffix);
        this.getContext();
        // The painter gets center y, center x and a width one pixel wider than the indicator
        // width.
        this.renderer = new ArcMarkerPainter(this.center.y, this.center.x, this.indicatorWidth + 1);
        // Once set on the canvas in onDraw, this adds the anti-alias and bitmap-filter flags to
        // the paints used for later drawing.
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.pointerBitmap = rotatedBitmap(this.appContext.getResources().getDrawable(R.drawable.compass_dial_face, this.getContext().getTheme()), 0.0F);
        Drawable drawable = this.appContext.getDrawable(R.drawable.compass_needle);
        drawable.setTint(this.getResources().getColor(R.color.compass_needle));
        // The needle drawable is tinted first, then baked into a bitmap turned by 270 degrees.
        this.needleBitmap = rotatedBitmap(drawable, 270.0F);
        this.bitmapWidths[0] = DeviceUtils.dpToPx(244.0F);
        this.bitmapHeights[0] = DeviceUtils.dpToPx(244.0F);
        this.bitmapWidths[1] = DeviceUtils.dpToPx(20.0F);
        this.bitmapHeights[1] = DeviceUtils.dpToPx(20.0F);
        this.pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.pointerPaint.setStyle(Paint.Style.STROKE);
        this.pointerPaint.setStrokeWidth((float)DeviceUtils.dpToPx(2.0F));
        this.pointerPaint.setStrokeJoin(Paint.Join.ROUND);
        this.pointerPaint.setStrokeCap(Paint.Cap.ROUND);
        this.pointerPaint.setColor(this.pointerColor);
        this.tickTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.tickTextPaint.setStyle(Paint.Style.FILL);
        this.tickTextPaint.setStrokeJoin(Paint.Join.ROUND);
        this.tickTextPaint.setStrokeCap(Paint.Cap.ROUND);
        this.tickTextPaint.setColor(this.tickTextColor);
        this.tickTextPaint.setTextSize(DeviceUtils.scalePxForFoldable(this.getResources().getDimension(R.dimen.compass_degree_text_size)));
        this.tickTextPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.cardinalTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cardinalTextPaint.setStyle(Paint.Style.FILL);
        this.cardinalTextPaint.setStrokeJoin(Paint.Join.ROUND);
        this.cardinalTextPaint.setStrokeCap(Paint.Cap.ROUND);
        this.cardinalTextPaint.setColor(this.cardinalTextColor);
        this.cardinalTextPaint.setTextSize(DeviceUtils.scalePxForFoldable(this.getResources().getDimension(R.dimen.text_size_body)));
        this.cardinalTextPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        this.headingTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.headingTextPaint.setStyle(Paint.Style.FILL);
        this.headingTextPaint.setStrokeJoin(Paint.Join.ROUND);
        this.headingTextPaint.setStrokeCap(Paint.Cap.ROUND);
        this.headingTextPaint.setColor(this.headingTextColor);
        this.headingTextPaint.setTextSize(DeviceUtils.scalePxForFoldable(this.getResources().getDimension(R.dimen.compass_heading_text_size)));
        this.headingTextPaint.setTypeface(Typeface.create("sans-serif-regular", Typeface.NORMAL));
        this.rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rangePaint.setStyle(Paint.Style.STROKE);
        this.rangePaint.setStrokeWidth((float)DeviceUtils.dpToPx(1.0F));
        this.rangePaint.setStrokeJoin(Paint.Join.ROUND);
        this.rangePaint.setStrokeCap(Paint.Cap.ROUND);
        this.rangePaint.setColor(this.getResources().getColor(R.color.compass_active, this.appContext.getTheme()));
        this.interpolatedFactor = this.interpolator.getInterpolation(0.5F);
        // On a repeat call from onConfigurationChanged these paints already exist; they are reused
        // and reconfigured.
        if (this.shadowPaint == null) {
            this.shadowPaint = new Paint();
        }

        if (this.ringPaint == null) {
            this.ringPaint = new Paint();
        }

        this.ringPaint.setStyle(Paint.Style.FILL);
        this.ringPaint.setStrokeWidth((float)DeviceUtils.dpToPx(1.0F));
        this.ringPaint.setStrokeJoin(Paint.Join.ROUND);
        this.ringPaint.setStrokeCap(Paint.Cap.ROUND);
        this.ringPaint.setColor(this.getResources().getColor(R.color.compass_ring_fill, this.getContext().getTheme()));
        this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float startX = (float)this.center.x;
        // The gradient runs vertically from 132.5 dp above center to 132.5 dp below, matching the
        // day-mode outer ring radius.
        float startY = (float)(this.center.y - DeviceUtils.dpToPx(132.5F));
        float endX = (float)this.center.x;
        float endY = (float)(DeviceUtils.dpToPx(132.5F) + this.center.y);
        int startColor = this.getResources().getColor(R.color.compass_ring_gradient_start, this.getContext().getTheme());
        int endColor = this.getResources().getColor(R.color.compass_ring_gradient_end, this.getContext().getTheme());
        LinearGradient gradient = new LinearGradient(startX, startY, endX, endY, startColor, endColor, Shader.TileMode.CLAMP);
        this.gradientPaint.setShader(gradient);
        this.gradientPaint.setStyle(Paint.Style.STROKE);
        float strokeWidth;
        if (this.isNightMode()) {
            strokeWidth = 2.0F;
        } else {
            strokeWidth = 2.5F;
        }

        this.gradientPaint.setStrokeWidth((float)DeviceUtils.dpToPx(strokeWidth));
        this.gradientPaint.setStrokeJoin(Paint.Join.ROUND);
        this.gradientPaint.setStrokeCap(Paint.Cap.ROUND);
        this.gradientPaint.setColor(this.getResources().getColor(R.color.compass_ring_gradient_start, this.getContext().getTheme()));
        this.outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.outerRingPaint.setStyle(Paint.Style.STROKE);
        strokeWidth = 1.5F;
        if (this.isNightMode()) {
            strokeWidth = 1.0F;
        }

        this.outerRingPaint.setStrokeWidth((float)DeviceUtils.dpToPx(strokeWidth));
        this.outerRingPaint.setStrokeJoin(Paint.Join.ROUND);
        this.outerRingPaint.setStrokeCap(Paint.Cap.ROUND);
        this.outerRingPaint.setColor(this.getResources().getColor(R.color.compass_outer_ring, this.getContext().getTheme()));
        // A square around the outer ring; drawn with a corner radius equal to outerRadius, it
        // becomes the circle that casts the shadows.
        this.shadowRect = new RectF((float)(this.center.x - this.outerRadius), (float)(this.center.y - this.outerRadius), (float)(this.center.x + this.outerRadius), (float)(this.center.y + this.outerRadius));
        // Transparent fill, so only the shadow layers set in onDraw show.
        this.shadowPaint.setColor(0);
        this.shadowColorTop = this.getResources().getColor(R.color.compass_shadow_top, this.getContext().getTheme());
        this.shadowColorBottom = this.getResources().getColor(R.color.compass_shadow_bottom, this.getContext().getTheme());
        this.shadowRadiusTop = this.getResources().getDimensionPixelSize(R.dimen.compass_shadow_radius_top);
        this.shadowRadiusBottom = this.getResources().getDimensionPixelSize(R.dimen.compass_shadow_radius_bottom);
        this.shadowOffset = this.getResources().getDimensionPixelSize(R.dimen.compass_shadow_offset);
    }

    // In Configuration, 48 is UI_MODE_NIGHT_MASK and 32 is UI_MODE_NIGHT_YES.
    private boolean isNightMode() {
        return (this.getContext().getResources().getConfiguration().uiMode & 48) == 32;
    }

    // Maps angles above −720 into [0, 360): −30 gives 690 % 360 = 330, and 370 gives 1090 % 360 =
    // 10. Inputs need to be above −720, because Java's % keeps the sign of the dividend.
    private static float normalizeAngle(float angle) {
        return (angle + 720.0F) % 360.0F;
    }

    // Logs the stored orientation values together with the event's accuracy; both callers limit
    // this to once per second.
    private void logSensorAccuracy(SensorEvent event) {
        if (event.values.length > 2) {
            CompassLog.logInfo("CompassView", "OrientatinSensor accuracy " + event.accuracy + " X " + this.orientationValues[0] + " Y " + this.orientationValues[1] + " Z " + this.orientationValues[2]);
        }
    }

    // Consumes every non-null touch event. Down (0) records the start point. Up (1) toggles lock
    // mode only for a tap that starts within 130 dp of the screen middle and moves less than 10
    // px. Locking stores the current heading, unmirrored when overturned; unlocking resets it to
    // 0. The refresh task then runs so the change shows.
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        } else {
            switch(event.getAction()) {
                case 0:
                    this.touchDownX = event.getX();
                    this.touchDownY = event.getY();
                    break;
                case 1:
                    // Only a tap that starts inside the dial toggles the lock mode.
                    if (Math.sqrt((DeviceUtils.getScreenWidth() / 2.0 - this.touchDownX) * (DeviceUtils.getScreenWidth() / 2.0 - this.touchDownX) + (DeviceUtils.getScreenHeight() / 2.0 - this.touchDownY) * (DeviceUtils.getScreenHeight() / 2.0 - this.touchDownY)) < (double)DeviceUtils.dpToPx(130.0F)) {
                        // Movement is measured from the down point in pixels, unlike the dial
                        // radius, which is in dp.
                        float moveX = event.getX() - this.touchDownX;
                        float moveY = event.getY() - this.touchDownY;
                        if (Math.sqrt((double)(moveY * moveY + moveX * moveX)) < 10.0D) {
                            float heading;
                            if (this.lockMode) {
                                heading = 0.0F;
                            } else {
                                // Restarts the timer for the one-time lock report sent from
                                // onDraw.
                                this.lockReported = false;
                                this.lockStartTime = System.currentTimeMillis();
                                // Undoes the face-down mirror: a displayHeading of 510, the mirror
                                // of 30, gives 540 − 510 = 30.
                                heading = this.isOverturn ? 540.0F - this.displayHeading : this.displayHeading;
                            }

                            this.selectedHeading = heading;
                            this.setLockMode(!this.lockMode);
                            if (this.refreshTask != null) {
                                this.refreshTask.run();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            return true;
        }
    }

    // Cancels and drops the refresh task, marks the view detached and unregisters this listener
    // from every sensor. Clearing mSensorsRegistered turns any late events into no-ops.
    public final void stopSensors() {
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTask = null;
        }

        this.detached = true;
        this.mSensorsRegistered = false;
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }

    }

    // Recenters the dial, then replaces any earlier refresh task so that only one is held.
    // TYPE_ORIENTATION is used when present, otherwise TYPE_ROTATION_VECTOR. Without either, only
    // the accelerometer is registered, so the heading never changes.
    public final void startSensors() {
        this.mSensorsRegistered = true;
        this.resetCenter();
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTask = null;
        }

        this.detached = false;
        this.refreshTask = new CompassRefreshTask(this);
        // Runs once right away, before any sensor event arrives.
        this.refreshTask.run();
        if (this.sensorManager == null) {
            CompassLog.logWarn("CompassView", "init: null mSensorManager");
        } else {
            boolean hasOrientationSensor;
            if (this.appContext == null) {
                CompassLog.logWarn("SensorUtil", "supportOrientationSensor: null context.");
                hasOrientationSensor = false;
            } else {
                SensorManager manager = this.appContext.getSystemService(SensorManager.class);
                if (manager != null) {
                    // TYPE_ORIENTATION is preferred, TYPE_ROTATION_VECTOR is the fallback.
                    hasOrientationSensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;
                } else {
                    CompassLog.logWarn("SensorUtil", "supportOrientationSensor: null sensorManager.");
                    hasOrientationSensor = false;
                }
            }

            Sensor sensor;
            if (hasOrientationSensor) {
                CompassLog.logInfo("CompassView", "init: use TYPE_ORIENTATION");
                sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                if (sensor != null) {
                    this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
                }
            } else {
                boolean hasRotationSensor = false;
                Context context = this.appContext;
                if (context != null) {
                    SensorManager manager = context.getSystemService(SensorManager.class);
                    if (manager != null && manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) {
                        hasRotationSensor = true;
                    }
                }

                if (!hasRotationSensor) {
                    // Logged as an error, but startup continues so the accelerometer can still
                    // drive the pitch and roll marks.
                    CompassLog.logError("CompassView", "init: run without ORIENTATION or ROTATION sensor.");
                } else {
                    CompassLog.logInfo("CompassView", "init: use TYPE_ROTATION_VECTOR");
                    sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                    if (sensor != null) {
                        this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
                    }
                }
            }

            // The accelerometer is registered in every case for pitch and roll.
            Sensor accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                this.sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }

        }
    }

    // Accuracy changes are ignored here; accuracy is only logged together with heading events.
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // Rebuilds the paints for the new configuration, then recenters on half the screen width and
    // moves the shadow square with the new center.
    @Override
    protected final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.initPaints();
        this.center.x = DeviceUtils.getScreenWidth() / 2;
        this.center.y = (DeviceUtils.getScreenHeight() + DeviceUtils.getNavigationBarHeight(this.appContext)) / 2;
        this.shadowRect.set((float)(this.center.x - this.outerRadius), (float)(this.center.y - this.outerRadius), (float)(this.center.x + this.outerRadius), (float)(this.center.y + this.outerRadius));
    }

    // Paints one frame in a fixed order, later layers covering earlier ones. Shadows and rings
    // come first. The heading is then eased and the overturn state decided, followed by the
    // rotated dial, the fixed pointer line, the needle, degree and cardinal labels and the
    // lock-mode offset. Last come the marks rotated by roll.
    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Two passes with opposite offsets: one shadow up and to the right in the top color, one
        // down and to the left in the bottom color.
        this.shadowPaint.setShadowLayer((float)this.shadowRadiusTop, (float)this.shadowOffset, (float)(-this.shadowOffset), this.shadowColorTop);
        canvas.drawRoundRect(this.shadowRect, (float)this.outerRadius, (float)this.outerRadius, this.shadowPaint);
        this.shadowPaint.setShadowLayer((float)this.shadowRadiusBottom, (float)(-this.shadowOffset), (float)this.shadowOffset, this.shadowColorBottom);
        canvas.drawRoundRect(this.shadowRect, (float)this.outerRadius, (float)this.outerRadius, this.shadowPaint);
        // Fill first, then the gradient stroke on the same radius, then the thinner ring inside
        // it.
        canvas.drawCircle((float)this.center.x, (float)this.center.y, (float)this.outerRadius, this.ringPaint);
        canvas.drawCircle((float)this.center.x, (float)this.center.y, (float)this.outerRadius, this.gradientPaint);
        canvas.drawCircle((float)this.center.x, (float)this.center.y, (float)this.ringRadius, this.outerRingPaint);
        canvas.setDrawFilter(this.drawFilter);
        // Take the short way round when easing towards the target heading.
        float target = this.targetHeading;
        // With lastHeading 350 and target 10 the difference is −340, so target becomes 370 and the
        // step goes forward through 0 rather than back through 180.
        float difference = target - this.lastHeading;
        if (difference > 180.0F) {
            target -= 360.0F;
        } else if (difference < -180.0F) {
            target += 360.0F;
        } else {
            CompassLog.logInfo("CompassView", "other");
        }

        Math.abs(target - this.lastHeading);
        float previousHeading = this.lastHeading;
        // With factor 0.25: 350 + (370 − 350) × 0.25 = 355, which normalises to 355; the next
        // frame starts from there.
        this.lastHeading = normalizeAngle((target - previousHeading) * this.interpolatedFactor + previousHeading);
        this.displayHeading = this.lastHeading;
        float pitch = this.rawPitch;
        // Pitches below 3 degrees count as level, so the marks stay still while the device lies
        // nearly flat.
        this.filteredPitch = pitch < 3.0F ? 0.0F : pitch;
        // Rebuilt only after measure or recenter. The line sits at heading 0, straight up, from
        // pointerRadius + 28 dp (148 dp) in to rangeInnerRadius (116 dp), and it does not turn
        // with the dial.
        if (this.pathDirty) {
            this.pathDirty = false;
            this.pointerPath = new Path();
            this.tickStart = polarPoint(this.center, headingToRadians(0.0F), this.pointerRadius + (float)DeviceUtils.dpToPx(8.0F));
            this.tickEnd = polarPoint(this.center, headingToRadians(0.0F), this.rangeInnerRadius - (float)DeviceUtils.dpToPx(6.0F));
            Point lineStart = polarPoint(this.center, headingToRadians(0.0F), this.pointerRadius + (float)DeviceUtils.dpToPx(28.0F));
            Point lineEnd = polarPoint(this.center, headingToRadians(0.0F), this.rangeInnerRadius);
            this.pointerPath.moveTo((float)lineStart.x, (float)lineStart.y);
            this.pointerPath.lineTo((float)lineEnd.x, (float)lineEnd.y);
        }

        this.isOverturn = this.filteredPitch >= 120.0F;
        // At most one pose report is sent: whichever of overturned or normal is seen first, after
        // which the flag blocks both branches.
        boolean reported = this.overTurnReported;
        if (this.isOverturn) {
            if (!reported && (System.currentTimeMillis() - 0L) / 1000L > 1L) {
                this.overTurnReported = true;
                CompassReport.reportCompassPose(this.appContext, "Compass Is Over Turn");
            }
        } else if (!reported && (System.currentTimeMillis() - 0L) / 1000L > 1L) {
            this.overTurnReported = true;
            CompassReport.reportCompassPose(this.appContext, "Compass Is Normal");
        }

        // A face-down device mirrors the dial.
        this.displayHeading = this.isOverturn ? 540.0F - this.displayHeading : this.displayHeading;
        canvas.save();
        // The dial bitmap is stretched into the 244 dp square around center and turned with the
        // heading.
        canvas.rotate(this.displayHeading, (float)this.center.x, (float)this.center.y);
        RectF dialRect = new RectF((float)(this.center.x - this.bitmapWidths[0] / 2), (float)(this.center.y - this.bitmapHeights[0] / 2), (float)(this.bitmapWidths[0] / 2 + this.center.x), (float)(this.bitmapHeights[0] / 2 + this.center.y));
        canvas.drawBitmap(this.pointerBitmap, (Rect)null, dialRect, this.bitmapPaint);
        canvas.restore();
        // The line takes the north color when the rounded heading is 0 or 360. For 359.6, 360 −
        // 359.6 = 0.4 rounds to 0, so the line turns north-colored.
        if (Math.round(this.displayHeading) != 0 && Math.round(360.0F - this.displayHeading) != 0) {
            this.pointerPaint.setColor(this.needleColor);
        } else {
            this.pointerPaint.setColor(this.northColor);
        }

        canvas.drawPath(this.pointerPath, this.pointerPaint);
        canvas.save();
        canvas.rotate(this.displayHeading, (float)this.center.x, (float)this.center.y);
        float needleLeft = (float)(this.center.x - this.bitmapWidths[1] / 2);
        // The needle box is 20 dp square, centered 80 dp above center before rotation, so the
        // needle moves with the dial.
        float needleTop = (float)(this.center.y - DeviceUtils.dpToPx(80.0F) - this.bitmapHeights[1] / 2);
        float needleRight = (float)(this.bitmapWidths[1] / 2 + this.center.x);
        float needleBottom = (float)(this.bitmapHeights[1] / 2 + (this.center.y - DeviceUtils.dpToPx(80.0F)));
        RectF needleRect = new RectF(needleLeft, needleTop, needleRight, needleBottom);
        canvas.drawBitmap(this.needleBitmap, (Rect)null, needleRect, (Paint)null);
        canvas.restore();

        // Walks every degree, but only multiples of 30 draw a number and only multiples of 90 draw
        // a cardinal label.
        for(int degree = 0; degree < 360; ++degree) {
            float degreeOffset = (float)degree;
            double radians = headingToRadians(this.displayHeading + degreeOffset);
            if (degree % 30 == 0) {
                // The label text comes from DeviceUtils' degree cache, keyed by the degree.
                String label = DeviceUtils.getDegreeCache().get(degree);
                this.tickTextPaint.getTextBounds(label, 0, label.length(), this.rect);
                // A fixed point; the canvas rotation below moves it to this degree's place, so
                // each number is turned along with its position.
                this.tickStart = polarPoint(this.center, 300.0D, (double)this.labelRadius);
                canvas.save();
                float rotation;
                // While overturned, the numbers run the other way round so that they match the
                // mirrored dial.
                if (this.isOverturn) {
                    rotation = this.displayHeading + 360.0F - degreeOffset;
                } else {
                    rotation = this.displayHeading + degreeOffset;
                }

                canvas.rotate(rotation, (float)this.center.x, (float)this.center.y);
                int textLeft = this.tickStart.x - this.rect.width() / 2;
                // The text is centered horizontally on the point, shifted 1 dp right, with its
                // baseline half the text height below the point.
                canvas.drawText(label, (float)(DeviceUtils.dpToPx(1.0F) + textLeft), (float)(this.rect.height() / 2 + this.tickStart.y), this.tickTextPaint);
                canvas.restore();
            }

            if (degree % 90 == 0) {
                // North uses northColor, south uses southColor, and east and west use
                // headingTextColor.
                if (degree == 0) {
                    this.cardinalTextPaint.setColor(this.northColor);
                } else if (degree == 180) {
                    this.cardinalTextPaint.setColor(this.southColor);
                } else {
                    this.cardinalTextPaint.setColor(this.headingTextColor);
                }

                int labelIndex = degree / 90;
                String cardinal = this.cardinalLabels[labelIndex];
                this.cardinalTextPaint.getTextBounds(cardinal, 0, cardinal.length(), this.rect);
                // Cardinal labels are placed by angle without rotating the canvas, so they stay
                // upright while moving round at 56 dp.
                this.tickStart = polarPoint(this.center, radians, (double)this.cardinalRadius);
                String cardinalText = this.cardinalLabels[labelIndex];
                float textX = (float)(this.tickStart.x - this.rect.width() / 2);
                canvas.drawText(cardinalText, textX, (float)(this.rect.height() / 2 + this.tickStart.y), this.cardinalTextPaint);
            }
        }

        if (this.lockMode) {
            // Sends the lock report once. Whole seconds must exceed 1, so at least 2000 ms of lock
            // are needed.
            if (!this.lockReported && (System.currentTimeMillis() - this.lockStartTime) / 1000L > 1L) {
                this.lockReported = true;
                CompassReport.reportCompassRecordDegree(this.appContext);
            }

            // Undoes the mirror so that displayHeading can be compared with selectedHeading, which
            // was stored unmirrored.
            if (this.isOverturn) {
                this.displayHeading = 540.0F - this.displayHeading;
            }

            // Signed offset in whole degrees between the locked and the current heading.
            int delta;
            // Selected 40 and display 10 give 30, negated to −30 when not overturned. Selected 350
            // and display 10 wrap to 360 − 340 = 20, become −20 because the selected heading is
            // over 180, then turn back to 20.
            if (Math.abs(this.selectedHeading - this.displayHeading) > 180.0F) {
                delta = Math.round(360.0F - Math.abs(this.selectedHeading - this.displayHeading));
                if (this.selectedHeading > 180.0F) {
                    delta = -delta;
                }
            } else {
                delta = Math.round(this.selectedHeading - this.displayHeading);
            }

            if (!this.isOverturn) {
                delta = -delta;
            }

            // The text shows only the size of the offset; the sign decides on which side of the
            // top the arc below is drawn.
            String degreeText = DeviceUtils.getDegreeCache().get(Math.abs(delta));
            float textWidth = this.headingTextPaint.measureText(degreeText);
            Context context = this.appContext;
            // 1 is LAYOUT_DIRECTION_RTL. Right-to-left text puts the suffix before the number and
            // sits labelOffset (134 dp) above center instead of 152 dp. In both cases the text is
            // centered on the number's width alone.
            boolean isRtl = context != null && context.getResources().getConfiguration().getLayoutDirection() == 1;
            String headingText;
            float textX;
            int baseY;
            int textOffset;
            if (isRtl) {
                headingText = this.degreeSuffix + degreeText;
                textX = (float)this.center.x - textWidth / 2.0F;
                baseY = this.center.y;
                textOffset = this.labelOffset;
            } else {
                headingText = degreeText + this.degreeSuffix;
                textX = (float)this.center.x - textWidth / 2.0F;
                baseY = this.center.y;
                textOffset = DeviceUtils.dpToPx(152.0F);
            }

            canvas.drawText(headingText, textX, (float)(baseY - textOffset), this.headingTextPaint);
            // Announces only when the text differs from the last one, so a steady reading is not
            // repeated.
            if (this.anchorView.isAccessibilityFocused() && !TextUtils.equals(this.degreeDescription, headingText)) {
                PermissionDialogs.announceText(this.anchorView, headingText);
            }

            this.degreeDescription = headingText;
            int maxDegree = Math.max(delta, 0);
            int minDegree = Math.min(delta, 0);
            this.rangePath = new Path();

            // Draws one radial tick per whole degree from min(delta, 0) up to max(delta, 0) − 1,
            // between rangeOuterRadius and rangeInnerRadius. For delta −30 the ticks run from −30
            // to −1, counter-clockwise from the top. A delta of 0 draws nothing.
            for(; minDegree < maxDegree; ++minDegree) {
                double rangeRadians = headingToRadians((float)minDegree);
                this.tickStart = polarPoint(this.center, rangeRadians, (double)this.rangeOuterRadius);
                this.tickEnd = polarPoint(this.center, rangeRadians, (double)this.rangeInnerRadius);
                this.rangePath.moveTo((float)this.tickStart.x, (float)this.tickStart.y);
                this.rangePath.lineTo((float)this.tickEnd.x, (float)this.tickEnd.y);
            }

            canvas.drawPath(this.rangePath, this.rangePaint);
        }

        // Without save and restore, since nothing is drawn after it: the three marks below are
        // turned by roll about center.
        canvas.rotate(this.filteredRoll, (float)this.center.x, (float)this.center.y);
        int alphaValue = (int)(this.alpha * 255.0F);
        // alpha starts at 1, giving 255 for each layer; pitch is truncated to whole degrees before
        // it is passed on.
        this.renderer.drawCircleBelow(canvas, this.indicatorWidth, (int)this.filteredPitch, this.rangeColor, alphaValue);
        this.renderer.drawCircleAbove(canvas, this.indicatorWidth, (int)this.filteredPitch, this.tickColor, alphaValue);
        this.renderer.drawMarker(canvas, this.indicatorWidth, (int)this.filteredPitch, this.arcColor, alphaValue);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The layout may have changed, so the pointer line is rebuilt on the next draw.
        this.pathDirty = true;
    }

    // Ignores events until startSensors sets the flag, then routes them by type. The accelerometer
    // (1) sets pitch and roll from computeTiltAngles. Orientation (3) copies its values, and the
    // rotation vector (11) converts to Euler angles depending on whether the model is portrait.
    // For both heading sources the azimuth is negated and normalised: 90 gives −90, then 270, so
    // the dial turns back by the device's turn.
    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event != null) {
            Sensor sensor = event.sensor;
            if (sensor != null && this.mSensorsRegistered) {
                float heading;
                float[] values;
                switch(sensor.getType()) {
                    case 1:
                        values = event.values;
                        if (values != null && values.length >= 3) {
                            float[] tiltAngles = OrientationMath.computeTiltAngles(values);
                            // From computeTiltAngles, index 1 is taken as pitch and index 0 as
                            // roll.
                            this.rawPitch = tiltAngles[1] * 1.0F;
                            this.filteredRoll = tiltAngles[0] * 1.0F;
                        }
                        break;
                    case 3:
                        values = event.values;
                        this.orientationValues[0] = values[0];
                        this.orientationValues[1] = values[1];
                        this.orientationValues[2] = values[2];
                        // Logging is limited to once per second, with the timer shared by both
                        // heading sources.
                        if (System.currentTimeMillis() - this.lastSensorTime > 1000L) {
                            this.lastSensorTime = System.currentTimeMillis();
                            this.logSensorAccuracy(event);
                        }

                        heading = this.orientationValues[0];
                        this.targetHeading = normalizeAngle(heading * -1.0F);
                        this.notifyHeadingChanged();
                        break;
                    case 11:
                        // Copied into the reused four-element array before conversion.
                        values = this.rotationVector;
                        values[0] = event.values[0];
                        values[1] = event.values[1];
                        values[2] = event.values[2];
                        values[3] = event.values[3];
                        this.orientationValues = OrientationMath.rotationVectorToEuler(values, AppPermissionUtil.isPortraitRotation(this.modelManager));
                        if (System.currentTimeMillis() - this.lastSensorTime > 1000L) {
                            this.lastSensorTime = System.currentTimeMillis();
                            this.logSensorAccuracy(event);
                        }

                        heading = this.orientationValues[0];
                        this.targetHeading = normalizeAngle(heading * -1.0F);
                        this.notifyHeadingChanged();
                        break;
                    default:
                        break;
                }
            }

        }
    }

    // Stores the lock flag and gives the anchor the content description for the new state.
    // Unlocking also clears the last announced text, so the next lock announces again.
    // selectedHeading and the refresh task are left to the caller.
    public final void setLockMode(boolean locked) {
        this.lockMode = locked;
        CharSequence description;
        View anchor;
        if (!locked) {
            description = this.getResources().getText(R.string.compass_heading_unlocked);
            anchor = this.anchorView;
            if (anchor != null) {
                anchor.setContentDescription(description);
            }

            this.degreeDescription = null;
        } else {
            description = this.getResources().getText(R.string.compass_heading_locked);
            anchor = this.anchorView;
            if (anchor != null) {
                anchor.setContentDescription(description);
            }
        }

    }

    // Recenters on half the screen width and on half of the screen plus navigation bar height. It
    // then builds a new marker painter for that center and marks the pointer line for rebuild. A
    // new Point replaces the old one instead of updating it.
    public final void resetCenter() {
        this.center = new Point();
        this.center.x = DeviceUtils.getScreenWidth() / 2;
        this.center.y = (DeviceUtils.getScreenHeight() + DeviceUtils.getNavigationBarHeight(this.appContext)) / 2;
        this.renderer = new ArcMarkerPainter(this.center.y, this.center.x, this.indicatorWidth + 1);
        this.pathDirty = true;
    }

    @Override
    public final void setVisibility(int visibility) {
        // Keeps the anchor overlay's visibility in step with the dial.
        super.setVisibility(visibility);
        View anchor = this.anchorView;
        if (anchor != null) {
            anchor.setVisibility(visibility);
        }

    }
}
