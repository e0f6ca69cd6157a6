/*
 * A switch widget built on the framework Switch that paints its own rounded thumb and drives the
 * thumb position, thumb size and colors itself. It reads the base class's private drawables,
 * widths and touch thresholds by reflection, since those values decide the thumb geometry.
 * onLayout fixes the switch rectangle (switchLeft/Top/Right/Bottom), and onDraw and onTouchEvent
 * both depend on it, so layout has to run before either gives correct results. A touch moves
 * through three states (idle, pressed on thumb, dragging) that write thumbPosition directly;
 * setChecked then animates thumbPosition to 0 or 1 through PROGRESS_PROPERTY and cross-fades track
 * and thumb colors. The colors actually used are re-resolved on every draw from a secure
 * accessibility contrast setting.
 */
package com.hihonor.uikit.hwswitch.widget;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Switch;

import java.util.Locale;

import com.hihonor.compass.R;
import reflection.ReflectionUtils;
import theme.ThemeContextWrapper;
import anim.SpringInterpolator;
import logging.SwitchLogger;
import haptic.HapticHelper;

/**
 * Keeps thumbPosition as the single source for where the thumb is drawn. The touch handler,
 * setChecked and the two static helpers below all write it, and onDraw reads it.
 */
public class HwSwitch extends Switch {
    /**
     * Midpoint of the 0..1 thumb position. When a drag crosses it in either direction, a color
     * animation starts.
     */
    private static final float FRACTION_LOWER_BOUND = 0.5f;

    /**
     * Duration in milliseconds of the combined track and thumb color AnimatorSet.
     */
    private static final int COLOR_CHANGE_ANIMATION_DURATION = 275;

    /**
     * Duration in milliseconds of both the thumb press animator and the thumb release animator.
     */
    private static final int THUMB_ANIMATION_DURATION = 50;

    /**
     * Scales thumbSize to get the pressed size target in startThumbAnimation.
     */
    private static final float THUMB_INSET_RATIO = 0.94F;

    /**
     * Scales thumbRadiusBase to get the pressed radius target in startThumbAnimation.
     */
    private static final float THUMB_RADIUS_RATIO = 0.94F;

    /**
     * Duration in milliseconds of jumpAnimator, which moves the thumb to 0 or 1 in setChecked.
     */
    private static final int POSITION_ANIMATION_DURATION = 350;

    /**
     * Effect id passed to HapticHelper.performHaptic when setChecked runs while the view is
     * pressed.
     */
    private static final int EFFECT_PRESE_THUMB = 29;

    /**
     * Divisor used in onDraw to turn thumb travel into thumbPadDis, the extra horizontal shrink of
     * the painted thumb.
     */
    private static final float THUMB_DENSITY = 4.7244096f;

    /**
     * Value of the secure contrast setting that turns on the contrast color variants in onDraw.
     */
    private static final int ENHANCE_CONTRAST = 1;
    private static final float POSITION_UNCHECKED = 0f;
    private static final float POSITION_CHECKED = 1f;
    /**
     * Names of base-class members reached by reflection: two methods called on newer SDKs, and
     * fields read directly.
     */
    private static final String METHOD_GET_TOUCH_SLOP = "getTouchSlop";
    private static final String METHOD_GET_MIN_FLING_VELOCITY = "getMinFlingVelocity";
    private static final String M_THUMB_DRAWABLE = "mThumbDrawable";
    private static final String M_TRACK_DRAWABLE = "mTrackDrawable";
    private static final String M_THUMB_WIDTH = "mThumbWidth";
    /**
     * Damping and initial velocity passed to the SpringInterpolator that eases jumpAnimator.
     */
    private static final int MAX_SPRING_OPTION_DAMPING = 300;
    private static final float SPRING_OPTION_INITIALVELOCITY = 24.0F;
    /**
     * Language codes that isRtlLayout treats as right-to-left.
     */
    private static final String LANGUAGE_ARABIC = "ar";
    private static final String LANGUAGE_FARSI = "fa";
    private static final String LANGUAGE_HEBREW = "iw";
    private static final String LANGUAGE_UIGHUR = "ug";
    private static final String LANGUAGE_URDU = "ur";
    /**
     * Class name given to ReflectionUtils.invokeMethodByClassName to fetch touch slop and fling
     * velocity on SDK 31 and above.
     */
    private static final String HWWIDGET_SWITCHEX = "com.hihonor.android.widget.SwitchEx";
    private static final String TAG = "HwSwitch";
    private static final String INVALIAD_EVENT_LOG = "onTouchEvent: MotionEvent motionEvent is null!";

    /**
     * Property that jumpAnimator animates from the current thumb position to 0 or 1.
     */
    private static final Property PROGRESS_PROPERTY = new ThumbPosProperty();

    /**
     * Subtracted from every side of the thumb bounds in onDraw, before thumbRadius insets the
     * painted rectangle.
     */
    float thumbInset;

    /**
     * Pressed or released size endpoint, recorded by startThumbAnimation before it starts an
     * animator.
     */
    int thumbSizeTarget;

    /**
     * Size the thumb had when the latest press or release animation began, truncated to int.
     */
    int thumbSizeStart;

    /**
     * Press and release animators are created together on first use and then reused. Each is
     * reconfigured on every call.
     */
    private ValueAnimator thumbPressAnimator;

    private ValueAnimator thumbReleaseAnimator;

    /**
     * Listeners are created once and then re-attached after removeAllUpdateListeners, so no
     * animator ever holds two copies.
     */
    private ValueAnimator.AnimatorUpdateListener thumbPressListener;

    private ValueAnimator.AnimatorUpdateListener thumbReleaseListener;

    private ValueAnimator.AnimatorUpdateListener trackColorListener;

    private ValueAnimator.AnimatorUpdateListener thumbColorListener;

    /**
     * Radius endpoints recorded alongside the size endpoints in startThumbAnimation.
     */
    float thumbRadiusTarget;

    float thumbRadiusStart;

    /**
     * Cached copy of the base class's thumb drawable, fetched by reflection the first time it is
     * needed. It stays null if the field cannot be read.
     */
    protected Drawable thumbDrawable;

    /**
     * Cached copy of the base class's track drawable, fetched the same way as thumbDrawable.
     */
    protected Drawable trackDrawable;

    /**
     * Position animator created by setChecked. jumpDrawablesToCurrentState ends it and then drops
     * it.
     */
    private ObjectAnimator jumpAnimator;
    private ValueAnimator trackColorAnimator;
    private ValueAnimator thumbColorAnimator;
    /**
     * Plays trackColorAnimator and thumbColorAnimator together. A running set is cancelled before
     * it is reused.
     */
    private AnimatorSet colorAnimatorSet;
    private ArgbEvaluator argbEvaluator;

    /**
     * Thumb position from 0 (unchecked) to 1 (checked), always in left-to-right terms. onDraw and
     * the hit test mirror it for RTL.
     */
    float thumbPosition;

    /**
     * Anchor for slop and drag measurement. It moves to the latest pointer position when a drag
     * starts and whenever a move changes the thumb position.
     */
    private float touchDownX;

    private float touchDownY;

    /**
     * Switch height read by reflection in onLayout and used to place switchTop and switchBottom.
     */
    private int switchHeight;

    /**
     * Updated by reflection both in onLayout and in every getThumbTravel call.
     */
    private int switchWidth = 0;

    /**
     * Thumb width read from the base class on each loadSwitchDrawables call.
     */
    private int thumbWidth = 0;

    /**
     * Switch rectangle in view coordinates, computed in onLayout. It is all zero until the first
     * layout.
     */
    private int switchLeft = 0;

    private int switchTop = 0;

    private int switchRight = 0;

    private int switchBottom = 0;

    /**
     * Gap between the track edge and the thumb on every side. It counts twice in the thumb travel.
     */
    private int thumbPadding = 0;

    /**
     * 0 means idle, 1 means the pointer went down on the thumb, and 2 means a drag is in progress.
     */
    private int touchState = 0;

    /**
     * Starts from ViewConfiguration. It is replaced whenever the reflective read yields an
     * Integer, and otherwise keeps its previous value.
     */
    private int touchSlop = 0;

    private int minFlingVelocity = 0;

    /**
     * Every touch event is fed into this tracker. It is cleared only when an up or cancel ends a
     * gesture that never became a drag.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();

    /**
     * Scratch Rect shared by several methods. Its contents are valid only right after the
     * getPadding call that filled them.
     */
    private final Rect tempPadding = new Rect();

    /**
     * Rectangle of the painted thumb, not of the track. onDraw fills it and paints it with
     * thumbPaint.
     */
    private RectF trackRectF = new RectF();

    Paint thumbPaint = new Paint();

    /**
     * Paint for the underlay drawn beneath the thumb when the switch is disabled and checked.
     */
    private Paint disabledPaint = new Paint();

    /**
     * Full thumb size from the style. Pressed and released size targets are derived from it.
     */
    int thumbSize = 0;

    /**
     * Thumb position seen on the previous drag move. -1 marks the first move, which never starts a
     * color animation.
     */
    private float lastFraction = -1;

    /**
     * When true, setChecked triggers a haptic effect if the view is pressed.
     */
    private boolean animateOnChange = true;

    /**
     * False while dragging, so the setChecked call that ends a drag skips its color animation. The
     * drag already cross-faded the colors as it crossed the midpoint.
     */
    private boolean animateEnabled = true;

    /**
     * Set by setChecked when the thumb is not already at the new state's position, and cleared at
     * the end of that call.
     */
    private boolean pendingAnimation = false;

    /**
     * While true, jumpDrawablesToCurrentState does nothing, and jumpAnimator is started without
     * auto-cancel. resetPositionAnimator turns it off.
     */
    boolean positionAnimatorEnabled = false;

    /**
     * Whether the latest setChecked call actually flipped the state. Only a real flip gets a color
     * animation.
     */
    private boolean checkChanged = true;

    private float thumbRadiusBase;

    /**
     * Style colors come in pairs. The plain value comes from the style, and the Resolved copy is
     * what drawing and animation use. onDraw re-picks the Resolved copy on every frame from the
     * contrast setting.
     */
    private int thumbUnderlayDisabledColor;

    private int thumbCheckedDisabledColor;

    private int thumbDisabledColor;

    private int thumbDisabledColorResolved;

    private int thumbCheckedColor;

    private int thumbCheckedColorResolved;

    protected int thumbColor;

    private int thumbColorResolved;

    protected int trackCheckedColor;

    private int trackCheckedColorResolved;

    private int trackColor;

    private int trackColorResolved;

    private int trackCheckedDisabledColor;

    private int trackCheckedDisabledColorResolved;

    private int trackDisabledColor;

    private int trackDisabledColorResolved;

    /**
     * Fraction from 0 to 1, multiplied by 255 to get the track alpha when disabled and checked.
     */
    private float checkedDisabledAlpha;

    /**
     * Fraction from 0 to 1, multiplied by 255 to get the track alpha when disabled and unchecked.
     */
    private float disabledAlpha;

    /**
     * Contrast variants default to their plain colors, so a style without them makes the contrast
     * swap change nothing.
     */
    private int thumbDisabledContrastColor;

    private int thumbCheckedContrastColor;

    private int thumbContrastColor;

    private int trackCheckedContrastColor;

    private int trackContrastColor;

    private int trackCheckedDisabledContrastColor;

    private int trackDisabledContrastColor;

    /**
     * Style resource handed to ContrastColorHelper.matchesColor. It falls back to Widget_HwSwitch
     * when the layout gives no style.
     */
    private int styleAttrRes;

    /**
     * Current animated thumb size. It starts at thumbSize and is the starting point for the next
     * press or release animation.
     */
    float currentThumbSize;

    /**
     * Current thumb radius. onDraw insets the painted rectangle by this amount on every side.
     */
    float thumbRadius;

    /**
     * Constructor for <code>HwSwitch</code> that allows it to be defined in
     * a layout
     *
     * @param context the Context the view is running in,
     *                through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the button.
     */
    public HwSwitch(Context context, AttributeSet attrs) {
        // The base class is built with the wrapped context and the hwSwitchStyle default
        // attribute, so its own attributes resolve against that theme too.
        super(ThemeContextWrapper.wrap(context, R.attr.hwSwitchStyle, R.style.Theme_HwSwitch), attrs,
            R.attr.hwSwitchStyle);
        // Reads the context stored by the base class, so attributes come from the wrapped theme.
        Context resContext = super.getContext();
        TypedArray typedArray
            = resContext.obtainStyledAttributes(attrs, R.styleable.HwSwitch, R.attr.hwSwitchStyle,
            R.style.Widget_HwSwitch);
        // The default padding is 2dp rounded to nearest by adding 0.5 before the cast. For
        // example, density 3 gives 6.5, which truncates to 6.
        thumbPadding = (int) typedArray.getDimension(R.styleable.HwSwitch_hwSwitchThumbPadding,
            0.5f + (getResources().getDisplayMetrics().density * 2.0f));
        // Unset size and radius attributes fall back to the fields' zero values.
        thumbSize = (int) typedArray.getDimension(R.styleable.HwSwitch_hwSwitchThumbSize, thumbSize);
        thumbRadiusBase = typedArray.getDimension(R.styleable.HwSwitch_hwSwitchThumbRadius, thumbRadiusBase);
        thumbUnderlayDisabledColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchThumbUnderlayDisabledColor, thumbUnderlayDisabledColor);
        thumbCheckedDisabledColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchThumbCheckedDisabledColor,
            thumbCheckedDisabledColor);
        thumbDisabledColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchThumbDisabledColor,
            thumbDisabledColor);
        // Each Resolved copy starts equal to its plain color, so the values are usable before the
        // first onDraw.
        thumbDisabledColorResolved = thumbDisabledColor;
        thumbCheckedColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchThumbCheckedColor,
            thumbCheckedColor);
        thumbCheckedColorResolved = thumbCheckedColor;
        thumbColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchThumbColor,
            thumbColor);
        thumbColorResolved = thumbColor;
        trackCheckedColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchTrackCheckedColor,
            trackCheckedColor);
        trackCheckedColorResolved = trackCheckedColor;
        trackColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchTrackColor,
            trackColor);
        trackColorResolved = trackColor;
        trackCheckedDisabledColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchTrackCheckedDisabledColor,
            trackCheckedDisabledColor);
        trackCheckedDisabledColorResolved = trackCheckedDisabledColor;
        trackDisabledColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchTrackDisabledColor,
            trackDisabledColor);
        trackDisabledColorResolved = trackDisabledColor;
        checkedDisabledAlpha = typedArray.getFloat(R.styleable.HwSwitch_hwSwitchCheckedDisabledAlpha, checkedDisabledAlpha);
        disabledAlpha = typedArray.getFloat(R.styleable.HwSwitch_hwSwitchDisabledAlpha, disabledAlpha);
        // Each contrast color defaults to its matching plain color read just above, so these reads
        // must come after those.
        thumbDisabledContrastColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchThumbDisabledContrastColor,
            thumbDisabledColor);
        thumbCheckedContrastColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchThumbCheckedContrastColor,
            thumbCheckedColor);
        thumbContrastColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchThumbContrastColor,
            thumbColor);
        trackCheckedContrastColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchTrackCheckedContrastColor,
            trackCheckedColor);
        trackContrastColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchTrackContrastColor, trackColor);
        trackCheckedDisabledContrastColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchTrackCheckedDisabledContrastColor,
            trackCheckedDisabledColor);
        trackDisabledContrastColor
            = typedArray.getColor(R.styleable.HwSwitch_hwSwitchTrackDisabledContrastColor, trackDisabledColor);
        // Recycled only after the last attribute read. No read from typedArray may follow this
        // line.
        typedArray.recycle();
        if (attrs != null) {
            styleAttrRes = attrs.getStyleAttribute();
        }
        // Covers both a null AttributeSet and a tag with no style attribute.
        if (styleAttrRes == 0) {
            styleAttrRes = R.style.Widget_HwSwitch;
        }
        // Initial slop and fling values. The touch handler replaces them with the base class's
        // values when reflection succeeds.
        ViewConfiguration configuration = ViewConfiguration.get(resContext);
        if (configuration != null) {
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }
        // Size and radius start at their full released values.
        currentThumbSize = thumbSize;
        thumbRadius = thumbRadiusBase;
    }

    /**
     * Start animation for thumb, track.
     *
     * @param trackStartColor track start color
     * @param trackEndColor track end color
     * @param thumbStartColor thumb start color
     * @param thumbEndColor thumb end color
     */
    private void startColorAnimation(int trackStartColor, int trackEndColor, int thumbStartColor, int thumbEndColor) {
        // Reuses one AnimatorSet. A running set is cancelled first, so a new cross-fade always
        // starts from the given colors.
        if (colorAnimatorSet == null) {
            colorAnimatorSet = new AnimatorSet();
        }
        if (colorAnimatorSet.isRunning()) {
            colorAnimatorSet.cancel();
        }
        if (trackColorAnimator == null) {
            trackColorAnimator = new ValueAnimator();
            argbEvaluator = new ArgbEvaluator();
        }
        // The track drawable may not be cached yet if this runs before the first draw.
        if (trackDrawable == null) {
            Object drawable = ReflectionUtils.getFieldValue(this, M_TRACK_DRAWABLE, Switch.class);
            if (drawable instanceof Drawable) {
                trackDrawable = (Drawable) drawable;
            }
        }
        // A fresh evaluator is assigned on every call. Both animators get whichever instance is
        // current when they are configured.
        argbEvaluator = new ArgbEvaluator();
        trackColorAnimator.setObjectValues(trackStartColor, trackEndColor);
        trackColorAnimator.setEvaluator(argbEvaluator);
        if (trackColorListener == null) {
            trackColorListener = new SwitchTrackAnimListener(this, 1);
        }
        // Clearing before adding keeps exactly one listener on the animator, however many times
        // this method runs.
        trackColorAnimator.removeAllUpdateListeners();
        trackColorAnimator.addUpdateListener(trackColorListener);
        if (thumbColorAnimator == null) {
            thumbColorAnimator = new ValueAnimator();
            argbEvaluator = new ArgbEvaluator();
        }
        // The thumb color animation relies on thumbPaint, so the paint is recreated here if it is
        // missing.
        if (thumbPaint == null) {
            thumbPaint = new Paint();
        }
        thumbColorAnimator.setObjectValues(thumbStartColor, thumbEndColor);
        thumbColorAnimator.setEvaluator(argbEvaluator);
        if (thumbColorListener == null) {
            thumbColorListener = new SwitchThumbAnimListener(this, 1);
        }
        thumbColorAnimator.removeAllUpdateListeners();
        thumbColorAnimator.addUpdateListener(thumbColorListener);
        // The set's duration applies to both child animators, overriding any duration they had.
        colorAnimatorSet.setDuration(COLOR_CHANGE_ANIMATION_DURATION);
        colorAnimatorSet.playTogether(trackColorAnimator, thumbColorAnimator);
        colorAnimatorSet.start();
    }

    /**
     * Static, package-level hook that turns off positionAnimatorEnabled for the given switch.
     */
    static void resetPositionAnimator(HwSwitch hwSwitch) {
        hwSwitch.positionAnimatorEnabled = false;
    }

    /**
     * Static, package-level setter for the thumb position. It also invalidates so the new position
     * gets drawn.
     */
    static void setThumbPosition(HwSwitch hwSwitch, float position) {
        hwSwitch.thumbPosition = position;
        hwSwitch.invalidate();
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        if (positionAnimatorEnabled) {
            SwitchLogger.log(TAG,
                " isEnablePositionAnimator = " + positionAnimatorEnabled);
            return;
        } else {
            super.jumpDrawablesToCurrentState();
        }
        if (thumbDrawable != null) {
            thumbDrawable.jumpToCurrentState();
        }
        if (trackDrawable != null) {
            trackDrawable.jumpToCurrentState();
        }
        if (jumpAnimator != null && jumpAnimator.isStarted()) {
            jumpAnimator.end();
            jumpAnimator = null;
        }
    }

    /**
     * Start animation for thumb, track when user starts press thumb.
     *
     * @param pressed {@code true} if the thumb has been pressed.
     */
    private void startThumbAnimation(boolean pressed) {
        // Both animators are created together, so checking either one being null is enough to
        // rebuild the pair.
        if (thumbPressAnimator == null || thumbReleaseAnimator == null) {
            thumbPressAnimator = new ValueAnimator();
            thumbPressAnimator.setInterpolator(
                    AnimationUtils.loadInterpolator(getContext(), R.anim.hwswitch_thumb_press_bubble));
            thumbPressAnimator.setDuration(THUMB_ANIMATION_DURATION);
            thumbReleaseAnimator = new ValueAnimator();
            thumbReleaseAnimator.setInterpolator(new DecelerateInterpolator());
            thumbReleaseAnimator.setDuration(THUMB_ANIMATION_DURATION);
        }
        // Cancels both animators so only the new press or release animation runs.
        if (thumbPressAnimator.isRunning() || thumbReleaseAnimator.isRunning()) {
            thumbPressAnimator.cancel();
            thumbReleaseAnimator.cancel();
        }
        // For example, thumbSize 10 gives a pressed target of (int) 9.4 = 9. The radius target
        // shrinks by the same 0.94 ratio.
        thumbSizeTarget = pressed ? (int) (thumbSize * THUMB_INSET_RATIO)
            : thumbSize;
        // Starts from the current size, so a release that interrupts a press continues from the
        // partly shrunk size.
        thumbSizeStart = (int) currentThumbSize;
        thumbRadiusTarget = pressed ? thumbRadiusBase * THUMB_RADIUS_RATIO : thumbRadiusBase;
        ValueAnimator thumbAnimator;
        thumbRadiusStart = thumbRadius;
        // Both animators run a fraction from 0 to 1. Press uses the bubble interpolator from
        // resources, and release uses a DecelerateInterpolator.
        if (pressed) {
            thumbPressAnimator.setFloatValues(0f, 1f);
            if (thumbPressListener == null) {
                thumbPressListener =
                    new SwitchThumbAnimListener(this, 0);
            }
            thumbPressAnimator.removeAllUpdateListeners();
            thumbPressAnimator.addUpdateListener(thumbPressListener);
            thumbAnimator = thumbPressAnimator;
        } else {
            thumbReleaseAnimator.setFloatValues(0f, 1f);
            if (thumbReleaseListener == null) {
                thumbReleaseListener =
                    new SwitchTrackAnimListener(this, 0);
            }
            thumbReleaseAnimator.removeAllUpdateListeners();
            thumbReleaseAnimator.addUpdateListener(thumbReleaseListener);
            thumbAnimator = thumbReleaseAnimator;
        }
        thumbAnimator.start();
    }

    /**
     * Caches each drawable once it has been read successfully, but re-reads thumbWidth on every
     * call. It is called from both onDraw and onLayout.
     */
    private void loadSwitchDrawables() {
        if (thumbDrawable == null) {
            Object drawable = ReflectionUtils.getFieldValue(this, M_THUMB_DRAWABLE, Switch.class);
            if (drawable instanceof Drawable) {
                thumbDrawable = (Drawable) drawable;
            }
        }
        if (trackDrawable == null) {
            Object drawable = ReflectionUtils.getFieldValue(this, M_TRACK_DRAWABLE, Switch.class);
            if (drawable instanceof Drawable) {
                trackDrawable = (Drawable) drawable;
            }
        }
        Object width = ReflectionUtils.getFieldValue(this, M_THUMB_WIDTH, Switch.class);
        if (width instanceof Integer) {
            thumbWidth = (Integer) width;
        }
    }

    /**
     * Returns the distance the thumb can move inside the track.
     *
     * @return the thumb travel in pixels, or 0 without a track drawable
     */
    private int getThumbTravel() {
        // Travel is switchWidth minus the thumb width, the track padding, the thumb's optical
        // insets and thumbPadding on both sides. For example, 100 - 40 - (2+2) - 0 - (6+6) = 44.
        // With no track drawable it returns 0, which the drag code handles separately.
        if (trackDrawable != null) {
            Rect padding = tempPadding;
            trackDrawable.getPadding(padding);
            Insets insets = Insets.NONE;
            if (thumbDrawable != null) {
                Object drawable =
                    ReflectionUtils.invokeMethod(thumbDrawable, "getOpticalInsets", null, null,
                        DrawableContainer.class);
                if (drawable instanceof Insets) {
                    insets = (Insets) drawable;
                }
            }
            // Refreshes switchWidth as a side effect, so every call uses the base class's current
            // width.
            Object width = ReflectionUtils.getFieldValue(this, "mSwitchWidth", Switch.class);
            if (width instanceof Integer) {
                switchWidth = (Integer) width;
            }
            return switchWidth - thumbWidth - padding.left - padding.right - insets.left - insets.right
                - (thumbPadding + thumbPadding);
        } else {
            return 0;
        }
    }

    /**
     * Check if current view is rtl layout.
     *
     * @return true if it is rtl layout
     */
    private boolean isRtlLayout() {
        // The locale is checked as well as the layout direction, so these languages count as RTL
        // even when the view is laid out LTR. onLayout looks only at getLayoutDirection, so the two
        // can disagree. The checks match substrings of the language code.
        boolean isRtlLanguage = false;
        boolean isRtlDirection = false;
        // Reads the default locale on each call, so a locale change takes effect on the next draw
        // or touch.
        String language = Locale.getDefault().getLanguage();
        if (language.contains(LANGUAGE_ARABIC) || language.contains(LANGUAGE_FARSI)
                || language.contains(LANGUAGE_HEBREW)) {
            isRtlLanguage = true;
        }
        if (language.contains(LANGUAGE_UIGHUR) || language.contains(LANGUAGE_URDU)) {
            isRtlDirection = true;
        }
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            isRtlDirection = true;
        }
        return isRtlLanguage || isRtlDirection;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Refreshes the cached drawables and thumbWidth before any geometry is computed.
        loadSwitchDrawables();
        Rect padding = tempPadding;
        int maxPosition = getThumbTravel();
        // Mirrors the position for RTL, so position 1 draws at the left edge.
        float cPosition = isRtlLayout() ? (1.0f - thumbPosition) : thumbPosition;
        // Rounds to the nearest pixel. For example, 0.6 * 44 = 26.4, plus 0.5 gives 26.9, which
        // truncates to 26.
        int thumbPosInThumbTravel = (int) (cPosition * maxPosition + 0.5f);
        int thumbLeft = switchLeft + thumbPosInThumbTravel + thumbPadding;
        Rect thumbDrawablePadding = tempPadding;
        Insets thumbInsets = Insets.NONE;
        if (thumbDrawable != null) {
            Object drawable =
                ReflectionUtils.invokeMethod(thumbDrawable, "getOpticalInsets", null, null, DrawableContainer.class);
            if (drawable instanceof Insets) {
                thumbInsets = (Insets) drawable;
            }
        }
        int trackLeft = switchLeft;
        int trackTop = switchTop;
        int trackRight = switchRight;
        int trackBottom = switchBottom;
        if (trackDrawable != null) {
            trackDrawable.getPadding(thumbDrawablePadding);
            // On each side, the track shrinks by however much the thumb's optical inset exceeds
            // the track padding. For example, an inset of 5 against a padding of 3 moves trackLeft
            // in by 2.
            if (thumbInsets != Insets.NONE) {
                if (thumbInsets.left > thumbDrawablePadding.left) {
                    trackLeft += thumbInsets.left - thumbDrawablePadding.left;
                }
                if (thumbInsets.top > thumbDrawablePadding.top) {
                    trackTop += thumbInsets.top - thumbDrawablePadding.top;
                }
                if (thumbInsets.right > thumbDrawablePadding.right) {
                    trackRight -= thumbInsets.right - thumbDrawablePadding.right;
                }
                if (thumbInsets.bottom > thumbDrawablePadding.bottom) {
                    trackBottom -= thumbInsets.bottom - thumbDrawablePadding.bottom;
                }
            }
            trackDrawable.setBounds(trackLeft, trackTop, trackRight, trackBottom);
        }
        // Uses the unmirrored position and a fresh travel value. It is 0 when unchecked, and for a
        // travel of 50 at position 1 it is about 50 / 4.7244096 / 2 ≈ 5.29.
        float thumbPadDis = thumbPosition * getThumbTravel() / THUMB_DENSITY / 2f;
        if (thumbDrawable != null) {
            thumbDrawable.getPadding(padding);
            // The thumb's outer box is widened by its own padding. thumbInset then shrinks it on
            // every side.
            int thumbOpticalLeft = thumbLeft - padding.left;
            int thumbOpticalRight = thumbLeft + thumbWidth + padding.right;
            int thumbBoundsLeft = (int) (thumbOpticalLeft + thumbInset);
            int thumbBoundsRight = (int) (thumbOpticalRight - thumbInset);
            int thumbBoundsTop = (int) (switchTop + thumbPadding + thumbInset);
            int thumbBoundsBottom = (int) (switchBottom - thumbPadding - thumbInset);
            // The painted rectangle is the thumb bounds inset by thumbRadius on all sides and by
            // thumbPadDis horizontally. For example, bounds 10..60 with radius 3 and thumbPadDis 0
            // give 13..57.
            trackRectF.left = thumbBoundsLeft + thumbRadius + thumbPadDis;
            trackRectF.right = thumbBoundsRight - thumbRadius - thumbPadDis;
            trackRectF.top = thumbBoundsTop + thumbRadius;
            trackRectF.bottom = thumbBoundsBottom - thumbRadius;
            // The callback is detached while the bounds change, so an invalidation raised by
            // setBounds does not reach the view in the middle of drawing. It is restored right
            // after.
            Drawable.Callback callback = thumbDrawable.getCallback();
            thumbDrawable.setCallback(null);
            thumbDrawable.setBounds(thumbBoundsLeft, thumbBoundsTop, thumbBoundsRight, thumbBoundsBottom);
            thumbDrawable.setCallback(callback);
            Drawable background = getBackground();
            if (background != null) {
                // Moves the background hotspot to the thumb's span, so touch feedback centers on
                // the thumb.
                background.setHotspotBounds(thumbOpticalLeft, switchTop, thumbOpticalRight, switchBottom);
            }
        }
        // Recreates both paints if either is missing, since the drawing below uses both.
        if (thumbPaint == null || disabledPaint == null) {
            thumbPaint = new Paint();
            disabledPaint = new Paint();
        }
        // Second chance to fetch drawables if the reflective reads at the top of the method
        // returned nothing.
        if (trackDrawable == null) {
            Object drawable = ReflectionUtils.getFieldValue(this, M_TRACK_DRAWABLE, Switch.class);
            if (drawable instanceof Drawable) {
                trackDrawable = (Drawable) drawable;
            }
        }
        if (thumbDrawable == null) {
            Object drawable = ReflectionUtils.getFieldValue(this, M_THUMB_DRAWABLE, Switch.class);
            if (drawable instanceof Drawable) {
                thumbDrawable = (Drawable) drawable;
            }
        }
        // Read on every frame, so toggling the setting changes colors on the next draw. A missing
        // setting counts as off.
        int isEnableContrast
            = Settings.Secure.getInt(getContext().getContentResolver(),
            "accessibility_enhance_contrast_view_enabled", 0);
        boolean isEnhanceContrastEnabled
            = (isEnableContrast == ENHANCE_CONTRAST);
        // Each Resolved color takes its contrast variant only when the setting is on and
        // ContrastColorHelper.matchesColor accepts the plain color for the paired attribute and
        // style. Otherwise it stays plain.
        thumbCheckedColorResolved
            = isEnhanceContrastEnabled && ContrastColorHelper.matchesColor(thumbCheckedColor,
            R.attr.hwSwitchContrastActivatedColor, styleAttrRes, getContext())
            ? thumbCheckedContrastColor : thumbCheckedColor;
        thumbColorResolved
            = isEnhanceContrastEnabled && ContrastColorHelper.matchesColor(thumbColor,
            R.attr.hwSwitchContrastDisabledColor, styleAttrRes, getContext())
            ? thumbContrastColor : thumbColor;
        trackCheckedColorResolved
            = isEnhanceContrastEnabled && ContrastColorHelper.matchesColor(trackCheckedColor,
            R.attr.hwSwitchContrastPrimaryColor, styleAttrRes, getContext())
            ? trackCheckedContrastColor : trackCheckedColor;
        trackColorResolved
            = isEnhanceContrastEnabled && ContrastColorHelper.matchesColor(trackColor,
            R.attr.hwSwitchContrastTrackColor, styleAttrRes, getContext())
            ? trackContrastColor : trackColor;
        thumbDisabledColorResolved
            = isEnhanceContrastEnabled && ContrastColorHelper.matchesColor(thumbDisabledColor,
            R.attr.hwSwitchContrastShadowColor, styleAttrRes, getContext())
            ? thumbDisabledContrastColor : thumbDisabledColor;
        trackCheckedDisabledColorResolved
            = isEnhanceContrastEnabled && ContrastColorHelper.matchesColor(trackCheckedDisabledColor,
            R.attr.hwSwitchContrastHoverColor, styleAttrRes, getContext())
            ? trackCheckedDisabledContrastColor : trackCheckedDisabledColor;
        trackDisabledColorResolved
            = isEnhanceContrastEnabled && ContrastColorHelper.matchesColor(trackDisabledColor,
            R.attr.hwSwitchContrastPressedColor, styleAttrRes, getContext())
            ? trackDisabledContrastColor
            : trackDisabledColor;
        // Disabled state. The track gets full alpha plus a resolved tint when matchesColor accepts
        // the plain track color, and a scaled alpha otherwise. This matchesColor check does not
        // depend on the contrast setting.
        if (!isEnabled()) {
            if (isChecked()) {
                disabledPaint.setColor(thumbUnderlayDisabledColor);
                thumbPaint.setColor(thumbCheckedDisabledColor);
                if (trackDrawable != null) {
                    if (ContrastColorHelper.matchesColor(trackCheckedColor,
                        R.attr.hwSwitchContrastPrimaryColor, styleAttrRes, getContext())) {
                        trackDrawable.setAlpha(255);
                        trackDrawable.setTint(trackCheckedDisabledColorResolved);
                    } else {
                        // For example, checkedDisabledAlpha 0.4 gives (int) 102.0 = 102.
                        trackDrawable.setAlpha((int) (checkedDisabledAlpha * 255));
                    }
                }
            } else {
                // Uses the resolved disabled thumb color, so the contrast swap applies here.
                thumbPaint.setColor(thumbDisabledColorResolved);
                if (trackDrawable != null) {
                    if (ContrastColorHelper.matchesColor(trackColor,
                        R.attr.hwSwitchContrastTrackColor, styleAttrRes, getContext())) {
                        trackDrawable.setAlpha(255);
                        trackDrawable.setTint(trackDisabledColorResolved);
                    } else {
                        trackDrawable.setAlpha((int) (disabledAlpha * 255));
                    }
                }
            }
        } else {
            // When enabled, the thumb paint and tint are only set at exactly 0 or 1. Positions in
            // between keep whatever was last set.
            if (Float.compare(thumbPosition, POSITION_CHECKED) == 0) {
                thumbPaint.setColor(thumbCheckedColorResolved);
                if (trackDrawable != null) {
                    trackDrawable.setAlpha(255);
                    trackDrawable.setTint(trackCheckedColorResolved);
                }
            }
            if (Float.compare(thumbPosition, POSITION_UNCHECKED) == 0) {
                thumbPaint.setColor(thumbColorResolved);
                if (trackDrawable != null) {
                    trackDrawable.setAlpha(255);
                    trackDrawable.setTint(trackColorResolved);
                }
            }
        }
        // The base drawing runs with the tint and alpha chosen above. The custom thumb is then
        // painted on top of it.
        super.onDraw(canvas);
        // The disabled checked state paints the disabledPaint rect first, and the thumbPaint rect
        // is drawn over it. The corner radius is getHeight() / 2 in integer division.
        if (!isEnabled() && isChecked()) {
            canvas.drawRoundRect(trackRectF, getHeight() / 2, getHeight() / 2, disabledPaint);
        }
        canvas.drawRoundRect(trackRectF, getHeight() / 2, getHeight() / 2, thumbPaint);
        // After drawing, the thumb drawable's bounds are collapsed to zero, again with the
        // callback detached. The next onDraw sets them again.
        if (thumbDrawable != null) {
            Drawable.Callback callback = thumbDrawable.getCallback();
            thumbDrawable.setCallback(null);
            thumbDrawable.setBounds(0, 0, 0, 0);
            thumbDrawable.setCallback(callback);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after the base layout. The switch size is then read from the base class's fields
        // and the rectangle is recomputed here.
        super.onLayout(changed, left, top, right, bottom);
        loadSwitchDrawables();
        Object width = ReflectionUtils.getFieldValue(this, "mSwitchWidth", Switch.class);
        if (width instanceof Integer) {
            switchWidth = (Integer) width;
        }
        Object height = ReflectionUtils.getFieldValue(this, "mSwitchHeight", Switch.class);
        if (height instanceof Integer) {
            switchHeight = (Integer) height;
        }
        // Logs the switch height on every layout pass.
        Log.i(TAG, "mSwitchHeight" + switchHeight);
        int opticalInsetLeft = 0;
        int opticalInsetRight = 0;
        // Optical insets count only where they exceed the track padding, and each side is clamped
        // at 0. With no thumb drawable, both stay 0.
        if (thumbDrawable != null) {
            Rect trackPadding = tempPadding;
            Drawable trackDrawable = this.trackDrawable;
            if (trackDrawable != null) {
                trackDrawable.getPadding(trackPadding);
            } else {
                // With no track drawable, the padding is treated as zero rather than keeping stale
                // scratch values.
                trackPadding.setEmpty();
            }
            Object insets = ReflectionUtils.invokeMethod(thumbDrawable, "getOpticalInsets", null, null,
                DrawableContainer.class);
            if (insets instanceof Insets) {
                Insets opticalBound = (Insets) insets;
                opticalInsetLeft = opticalBound.left - trackPadding.left;
                if (opticalInsetLeft <= 0) {
                    opticalInsetLeft = 0;
                }
                opticalInsetRight = opticalBound.right - trackPadding.right;
                if (opticalInsetRight <= 0) {
                    opticalInsetRight = 0;
                }
            }
        }
        boolean isRtl;
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            isRtl = true;
        } else {
            isRtl = false;
        }
        // In RTL the switch sits at the left padding edge. In LTR it sits at the right one. For
        // example, width 200, paddingRight 10 and switchWidth 60 give right 190 and left 130.
        if (isRtl) {
            switchLeft = (getPaddingLeft() + opticalInsetLeft);
            switchRight = switchLeft + switchWidth - opticalInsetLeft - opticalInsetRight;
        } else {
            switchRight = (getWidth() - getPaddingRight() - opticalInsetRight);
            switchLeft = switchRight - switchWidth + opticalInsetLeft + opticalInsetRight;
        }
        // Locals shadow the fields and are copied to them at the end. Any vertical gravity other
        // than the three handled leaves both at 0.
        int switchTop = 0;
        int switchBottom = 0;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;
            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
            case Gravity.CENTER_VERTICAL:
                // Centers within the padded height. For example, padding 4 and 4, height 48 and
                // switchHeight 30 give (4 + 48 - 4) / 2 - 15 = 9, so the bottom is 39.
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;
            default:
                break;
        }
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
    }

    @Override
    public final PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        return null;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // A null event is logged and reported as not handled.
        if (motionEvent == null) {
            SwitchLogger.log(TAG, INVALIAD_EVENT_LOG);
            return false;
        }
        // Every event is recorded before dispatch, so a fling at release has the whole gesture's
        // history.
        velocityTracker.addMovement(motionEvent);
        float thumbPos;
        switch (motionEvent.getActionMasked()) {
            // Down: when enabled, a hit test on the thumb box, widened by touch slop, decides
            // whether to enter the pressed state. super still gets the event, so the base class's
            // click handling continues.
            case MotionEvent.ACTION_DOWN: {
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                if (isEnabled()) {
                    boolean isTouchThumb = false;
                    if (thumbDrawable != null) {
                        thumbPos =
                            isRtlLayout() ? (1.0f - thumbPosition) : thumbPosition;
                        int thumbOffset = (int) (thumbPos * getThumbTravel() + 0.5f);
                        thumbDrawable.getPadding(tempPadding);
                        Object touchSlop;
                        // On SDK 31 and above, the slop comes from a static method called by class
                        // name. Below that, it is the base class field. A non-Integer result keeps
                        // the previous value.
                        if (Build.VERSION.SDK_INT >= 31) {
                            touchSlop = ReflectionUtils.invokeMethodByClassName(null, METHOD_GET_TOUCH_SLOP,
                                new Class[]{Switch.class}, new Object[]{this}, HWWIDGET_SWITCHEX);
                        } else {
                            touchSlop = ReflectionUtils.getFieldValue(this, "mTouchSlop", Switch.class);
                        }
                        if (touchSlop instanceof Integer) {
                            this.touchSlop = (Integer) touchSlop;
                        }
                        // Strict bounds. For example, switchLeft 130, offset 0, slop 8, thumbWidth
                        // 30 and padding 2+2 give hitLeft 122 and hitRight 122 + 30 + 4 + 8 = 164.
                        int hitTop = this.switchTop - this.touchSlop;
                        int hitLeft = this.switchLeft + thumbOffset - this.touchSlop;
                        int hitRight = hitLeft + this.thumbWidth + tempPadding.left + tempPadding.right
                            + this.touchSlop;
                        int hitBottom = this.switchBottom + this.touchSlop;
                        if (x > hitLeft && x < hitRight && y > hitTop && y < hitBottom) {
                            isTouchThumb = true;
                        }
                    }
                    // A down outside the thumb leaves touchState at 0, so later moves go to the
                    // base class.
                    if (isTouchThumb) {
                        touchState = 1;
                        startThumbAnimation(true);
                        touchDownX = x;
                        touchDownY = y;
                    }
                }
                return super.onTouchEvent(motionEvent);
            }
            // Pressed: moving beyond the slop on either axis starts a drag. The parent is told not
            // to intercept, the anchor is reset, and the event is consumed without reaching super.
            case MotionEvent.ACTION_MOVE: {
                switch (touchState) {
                    case 1: {
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();
                        boolean horizontalMovement = false;
                        boolean verticalMovement = false;
                        Object touchSlop;
                        if (Build.VERSION.SDK_INT >= 31) {
                            touchSlop = ReflectionUtils.invokeMethodByClassName(null, METHOD_GET_TOUCH_SLOP,
                                new Class[]{Switch.class}, new Object[]{this}, HWWIDGET_SWITCHEX);
                        } else {
                            touchSlop = ReflectionUtils.getFieldValue(this, "mTouchSlop", Switch.class);
                        }
                        if (touchSlop instanceof Integer) {
                            this.touchSlop = (Integer) touchSlop;
                        }
                        horizontalMovement = Math.abs(x - touchDownX) > this.touchSlop;
                        verticalMovement = Math.abs(y - touchDownY) > this.touchSlop;
                        if (horizontalMovement || verticalMovement) {
                            touchState = 2;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            touchDownX = x;
                            touchDownY = y;
                            return true;
                        }
                        break;
                    }
                    // Dragging: horizontal movement since the anchor becomes a position delta. For
                    // example, 11 px over a travel of 44 gives +0.25, which is negated in RTL.
                    case 2: {
                        float newX = motionEvent.getX();
                        int thumbScrollRange = getThumbTravel();
                        float diffX = newX - touchDownX;
                        float fraction;
                        if (thumbScrollRange != 0) {
                            fraction = diffX / thumbScrollRange;
                        } else {
                            // With no travel, any movement jumps a full step. A zero diffX counts
                            // as -1, and the clamp below pins the result.
                            fraction = diffX > 0 ? 1.0f : -1.0f;
                        }
                        if (isRtlLayout()) {
                            fraction = -fraction;
                        }
                        animateEnabled = false;
                        thumbPos = thumbPosition + fraction;
                        if (thumbPos < 0f) {
                            thumbPos = 0f;
                        } else if (thumbPos > 1f) {
                            thumbPos = 1f;
                        }
                        // Crossing the midpoint downward cross-fades the colors to unchecked. For
                        // example, lastFraction 0.55 followed by thumbPos 0.45 starts it.
                        if (Float.compare(lastFraction, FRACTION_LOWER_BOUND) >= 0 &&
                                    Float.compare(thumbPos, FRACTION_LOWER_BOUND) < 0) {
                            startColorAnimation(trackCheckedColorResolved, trackColorResolved, thumbCheckedColorResolved,
                                        thumbColorResolved);
                        }
                        // Crossing upward from the range 0..0.5 cross-fades to checked. The first
                        // move, with lastFraction at -1, triggers neither branch.
                        if (Float.compare(lastFraction, 0f) >= 0 && Float.compare(lastFraction, FRACTION_LOWER_BOUND) <= 0 &&
                                    Float.compare(thumbPos, FRACTION_LOWER_BOUND) > 0) {
                            startColorAnimation(trackColorResolved, trackCheckedColorResolved, thumbColorResolved,
                                        thumbCheckedColorResolved);
                        }
                        lastFraction = thumbPos;
                        // The anchor moves only when the position changes. While the thumb is
                        // pinned at 0 or 1, dragging back first has to cover the overshoot.
                        if (thumbPos != thumbPosition) {
                            touchDownX = newX;
                            thumbPosition = thumbPos;
                            invalidate();
                        }
                        return true;
                    }
                    default:
                        break;
                }
                return super.onTouchEvent(motionEvent);
            }
            // Up or cancel always starts the release animation, whatever the touch state.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                startThumbAnimation(false);
                if (touchState == 2) {
                    touchState = 0;
                    // Only an ACTION_UP on an enabled view can change the state. A cancel keeps
                    // the old state.
                    boolean isCommitChange = motionEvent.getAction() == MotionEvent.ACTION_UP && isEnabled();
                    boolean oldState = isChecked();
                    boolean newState;
                    if (isCommitChange) {
                        // Velocity in pixels per second. Above the minimum fling speed, the
                        // direction decides the state (mirrored for RTL). Otherwise the midpoint
                        // does: for example, 0.6 gives checked.
                        velocityTracker.computeCurrentVelocity(1000);
                        float xVelocity = velocityTracker.getXVelocity();
                        Object minFlingVelocity;
                        if (Build.VERSION.SDK_INT >= 31) {
                            minFlingVelocity = ReflectionUtils.invokeMethodByClassName(null,
                                METHOD_GET_MIN_FLING_VELOCITY, new Class[]{Switch.class}, new Object[]{this},
                                HWWIDGET_SWITCHEX);
                        } else {
                            minFlingVelocity = ReflectionUtils.getFieldValue(this, "mMinFlingVelocity",
                                Switch.class);
                        }
                        if (minFlingVelocity instanceof Integer) {
                            this.minFlingVelocity = (Integer) minFlingVelocity;
                        }
                        if (Math.abs(xVelocity) > this.minFlingVelocity) {
                            newState = isRtlLayout() ? xVelocity < 0f : xVelocity > 0f;
                        } else {
                            newState = thumbPosition > 0.5f;
                        }
                    } else {
                        newState = oldState;
                    }
                    if (newState != oldState) {
                        // Click sound, played only when the state actually changes.
                        playSoundEffect(0);
                    }
                    // animateEnabled is still false here, so this call moves the thumb but starts
                    // no color animation.
                    setChecked(newState);
                    // The base class gets a synthesized ACTION_CANCEL copy first and the real
                    // event after it. The copy is recycled in between.
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    // Restores animation and midpoint tracking for the next gesture.
                    animateEnabled = true;
                    lastFraction = -1;
                    super.onTouchEvent(motionEvent);
                    return true;
                }
                // Non-drag end: resets the state and the tracker, and lets the base class handle
                // the event as a normal press or click.
                touchState = 0;
                velocityTracker.clear();
                return super.onTouchEvent(motionEvent);
            }
            default:
                return super.onTouchEvent(motionEvent);
        }
    }

    @Override
    public final void setChecked(boolean checked) {
        // Computed before super changes the state, so it records whether this call flips it.
        checkChanged = checked != isChecked();
        super.setChecked(checked);
        boolean checkedNow = isChecked();
        float newPos = checkedNow ? 1f : 0f;
        // Animation is pending only if the thumb is not already at the target.
        if (Float.compare(thumbPosition, newPos) != 0) {
            pendingAnimation = true;
        }
        // Animates when attached and laid out, or when positionAnimatorEnabled has a pending move.
        // Otherwise it cancels any animation and snaps the thumb position.
        if (isAttachedToWindow() && isLaidOut() || positionAnimatorEnabled && pendingAnimation) {
            jumpAnimator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, newPos);
            jumpAnimator.setDuration(POSITION_ANIMATION_DURATION);
            jumpAnimator.setInterpolator(
                    new SpringInterpolator(MAX_SPRING_OPTION_DAMPING, SPRING_OPTION_INITIALVELOCITY));
            // When positionAnimatorEnabled is false, starting this animator cancels an older one
            // on the same property, so successive toggles don't fight.
            jumpAnimator.setAutoCancel(!positionAnimatorEnabled);
            jumpAnimator.start();
            jumpAnimator.addListener(new SwitchAnimEndListener(this));
        } else {
            if (jumpAnimator != null) {
                jumpAnimator.cancel();
            }
            thumbPosition = checkedNow ? 1 : 0;
            invalidate();
        }
        final int thumbStartColor;
        final int thumbEndColor;
        final int trackStartColor;
        final int trackEndColor;
        // Color cross-fade runs only outside a drag, only when the thumb has to move, and only on
        // a real state change. The direction follows the new checked state.
        if (animateEnabled && pendingAnimation && checkChanged) {
            if (isChecked()) {
                trackStartColor = trackColorResolved;
                trackEndColor = trackCheckedColorResolved;
                thumbStartColor = thumbColorResolved;
                thumbEndColor = thumbCheckedColorResolved;
            } else {
                trackStartColor = trackCheckedColorResolved;
                trackEndColor = trackColorResolved;
                thumbStartColor = thumbCheckedColorResolved;
                thumbEndColor = thumbColorResolved;
            }
            startColorAnimation(trackStartColor, trackEndColor, thumbStartColor, thumbEndColor);
        }
        // Cleared on every call, so the next setChecked judges its own move.
        pendingAnimation = false;
        // Haptic feedback fires only when animateOnChange is true and the view is pressed at this
        // moment.
        if (animateOnChange && isPressed()) {
            HapticHelper.performHaptic(this, EFFECT_PRESE_THUMB);
        }
    }
}
