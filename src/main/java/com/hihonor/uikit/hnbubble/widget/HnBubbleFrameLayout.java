/*
 * Draws a rounded bubble with an arrow aimed at an anchor view or a fixed point, works out where
 * it goes on screen, and animates it in and out. The constructor reads styled attributes and
 * dimension resources into geometry fields and builds two show animators and two dismiss
 * animators. updateAnchorLayout gathers window size, rotation, insets and an optional fold-screen
 * decoration region, picks the arrow direction, measures through measureBubble and then calls
 * layoutBubble. layoutBubble builds the arrow path into shadowPath and sets bubbleOffsetX,
 * bubbleOffsetY and the scale pivot, and onDraw paints shadowPath. Arrow offset, shifts and the
 * cached measured size are shared fields, so layoutBubble has to run after a measure and before
 * the next draw.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.compass.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import anim.SpringInterpolator;
import animcfg.AnimConfig;
import animcfg.AnimConfigException;
import bubblespec.BubbleSpec;
import logging.SwitchLogger;
import pathkit.BubblePathHelper;
import reflection.ReflectionUtils;
import shadowkit.ColumnGridHelper;
import shadowkit.ShadowUtils;
import theme.ThemeContextWrapper;

/**
 * Frame layout that draws a bubble background with an arrow pointing at an anchor.
 */
public class HnBubbleFrameLayout extends FrameLayout implements BubbleSpec {
    /**
     * Marks maxWidthCap as having no limit; computeMaxWidth only applies the cap when it is
     * positive.
     */
    private static final int BUBBLE_MAX_WIDTH_INIT = -1;
    /**
     * Sentinel for layoutResId; inflateContent returns at once while the id still holds it.
     */
    private static final int LAYOUT_ID_INIT = -1;
    /**
     * Upper bounds for the fill alpha in applyAlpha; styleFlags 32 uses the lower bound, every
     * other style uses 255.
     */
    private static final int ALPHA_MAX_255 = 255;
    private static final int ALPHA_MAX_229 = 229;
    /**
     * Copies of getMeasuredWidth and getMeasuredHeight taken at the start of layoutBubble;
     * getArrowHalfOffset, drawArrowPath and adjustArrowShift read these rather than the live size,
     * so they are stale until layoutBubble runs again.
     */
    protected int measuredWidthCache;
    protected int measuredHeightCache;
    /**
     * Results of layoutBubble: where the bubble's top-left corner should go in window coordinates.
     * In RTL the X value is measured from the right edge of the logical screen.
     */
    protected int bubbleOffsetX;
    protected int bubbleOffsetY;
    /**
     * Left-to-right X of the bubble before any RTL mirroring; bubbleOffsetX equals it when isRtl
     * is false.
     */
    protected int bubbleWindowX;
    protected FrameLayout contentContainer;
    protected View anchorView;
    /**
     * Anchor bounds relative to its window, rebuilt on every updateAnchorLayout; an empty rect
     * when no anchor view is set.
     */
    protected RectF anchorRectWindow;
    /**
     * Packed layout selector split by inflateContent: bits 0-3 index BubbleSpec.layoutIds, bits
     * 4-7 become styleFlags and bits 8-11 become decoFlags.
     */
    protected int layoutResId = LAYOUT_ID_INIT;
    protected boolean isShowAnimated = true;
    /**
     * Anchor bounds in screen coordinates; measureBubble measures free space beside the anchor
     * from these, while placement uses anchorRectWindow.
     */
    protected RectF anchorRectScreen = new RectF();
    protected boolean enableAnimation;
    protected boolean drawShadow;
    protected int shadowRadius;
    protected int shadowDx;
    protected int shadowDy;
    protected int showDuration;
    /**
     * Duration taken from the spring interpolator and used by both show animators, while the
     * dismiss animators use showDuration.
     */
    protected int showDurationFromAnim;
    /**
     * Raw window width and height from updateAnchorLayout, before they are sorted into screenSize
     * by orientation.
     */
    private int screenWidth;
    private int screenHeight;
    private boolean isPortraitRotation;
    private int rotation;
    /**
     * Point the arrow aims at: the fixed anchor point when one is set, otherwise the centre of
     * anchorRectWindow.
     */
    private int anchorCenterX;
    private int anchorCenterY;
    /**
     * Starts at 5, the direction whose arrow hangs below the bubble body, so the bubble sits above
     * the anchor until another direction is chosen.
     */
    private int arrowDirection = 5;
    private boolean isVerticalArrow;
    private boolean isRtl;
    private boolean hasFixedAnchorPoint;
    /**
     * Cutout mode copied from the activity window; 0 equals LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
     * and is kept when the context is not an Activity.
     */
    private int layoutInCutoutMode = 0;
    /**
     * When not -1, these replace the default minimum width or height in onMeasure.
     */
    private int forcedMinWidth = -1;
    private int forcedMinHeight = -1;
    /**
     * When either is not -1, updateAnchorLayout uses both as screenSize unchanged and zeroes
     * decoInsets.
     */
    private int screenWidthOverride = -1;
    private int screenHeightOverride = -1;
    /**
     * Ceiling from the hnBubbleMaxWidth attribute, applied in computeMaxWidth when positive.
     */
    private int maxWidthLimit = -1;
    /**
     * Width from the hnBubbleWidth attribute; measureBubble measures exactly at this width only
     * when it lies strictly between the minimum and the computed maximum.
     */
    private int maxWidthOverride = -1;
    private int fixedAnchorX = -1;
    private int fixedAnchorY = -1;
    /**
     * Space available on the arrow side, recomputed by measureBubble on every pass; values of zero
     * or below mean no cap.
     */
    private int maxWidthCap = -1;
    private int maxHeightCap = -1;
    /**
     * Set when the anchor sits in the narrow band near a screen edge, so the arrow is drawn next
     * to a corner instead of centred; layoutBubble clears both at its end.
     */
    private boolean hasArrowTarget = false;
    private boolean arrowOnLeft = false;
    /**
     * Cleared by disableAutoPosition, after which updateAnchorLayout ignores safe insets.
     */
    private boolean autoPosition = true;
    private Paint fillPaint;
    private Paint shadowPaint;
    private float density;
    private int shadowColor;
    /**
     * Internal level after the constructor's remapping; 1 lets updateAnchorLayout pick the
     * direction, 7 and 8 pick a side arrow, others come straight from setArrowLevel.
     */
    private int arrowLevel;
    /**
     * Width of the arrow base along its edge: verticalArrowWidth for directions 3 and 5,
     * sideArrowWidth otherwise.
     */
    private int currentArrowWidth;
    /**
     * Signed distance of the arrow from the centre of its edge as last drawn; it is saved and
     * restored with the instance state.
     */
    private int arrowOffset;
    /**
     * Offset requested through attributes; the Integer.MAX_VALUE default is always larger than
     * getArrowHalfOffset, so layoutBubble then computes the offset itself.
     */
    private int arrowOffsetPx;
    /**
     * When non-zero, layoutBubble turns it into arrowOffsetPx as a fraction of the largest allowed
     * offset.
     */
    private float arrowOffsetRatio;
    /**
     * Edges of the bubble body inside this view, leaving out the arrowHeight strip on the arrow
     * side.
     */
    private int bubbleTop;
    private int bubbleBottom;
    private int bubbleLeft;
    private int bubbleRight;
    private int bubbleColor;
    /**
     * Holds only the arrow outline; it is added onto shadowPath, which is what onDraw paints.
     */
    private Path bubblePath;
    private boolean arrowCentered;
    private int arrowGap;
    private boolean autoMeasure;
    private int arrowStyle;
    /**
     * Alpha byte of shadowLayerColor, scaled by applyAlpha during animations.
     */
    private int shadowAlpha;
    private int shadowLayerColor;
    private LinearLayout buttonLayout;
    private LinearLayout topLayout;
    private View contentTopSpace;
    private View contentBottomSpace;
    private HwImageView iconView;
    private HwButton positiveButton;
    private HwButton negativeButton;
    private HwImageView topImageView;
    private HwTextView titleView;
    private HwTextView subTitleView;
    /**
     * Values returned by reflective calls in updateAnchorLayout; each may be null or of an
     * unexpected type, which is why getDecoRect and isDecoModeSide check with instanceof.
     */
    private Object decoRegionObject;
    private Object decoRect;
    private Object decoSafeInset;
    private Object decoMode;
    private float screenAspectRatio;
    private int columnCount;
    private int gutter;
    /**
     * Taken from layoutResId by inflateContent; decoFlags chooses layout tweaks and button
     * spacing, styleFlags chooses the bubble colour and maximum alpha.
     */
    private int decoFlags;
    private int styleFlags;
    /**
     * How far the body moves away from being centred on the anchor so it stays on screen;
     * layoutBubble adds these to the offsets and then resets them to 0.
     */
    private int horizontalArrowShift;
    private int verticalArrowShift;
    private float screenDensity;
    private Context context;
    /**
     * Supplies the column-based suggested width used in computeMaxWidth; it is refreshed on
     * measure and on configuration change.
     */
    private ColumnGridHelper columnGridHelper;
    /**
     * 判断view在可视窗口中出现在上分隔栏区域
     */
    private boolean overflowTop = false;

    /**
     * 判断view在可视窗口中出现在下分隔栏区域
     */
    private boolean overflowBottom = false;

    /**
     * True only when the reflective fold-screen query returns Boolean true; it gates every
     * deco-side check.
     */
    private boolean isVerticalFold = false;
    private int cornerRadius;
    /**
     * Keep the arrow clear of the rounded corners; arrowCornerInset and arrowEdgeInset also bound
     * the screen-edge band used to pick a corner arrow.
     */
    private int arrowOuterInset;
    private int arrowEdgeInset;
    private int arrowCornerInset;
    private int verticalArrowWidth;
    private int sideArrowWidth;
    private int arrowHeight;
    /**
     * Gap kept between the bubble and the usable screen edges in every space calculation.
     */
    private int screenMargin;
    private int minWidthVertical;
    private int minWidthHorizontal;
    private int minHeight;
    /**
     * Offsets for the quadratic and line points of the arrow on the top or bottom edge, added to
     * posBase in drawArrowPath.
     */
    private int arrowCtrlX1;
    private int arrowCtrlX2;
    private int arrowCtrlY2;
    private int arrowCtrlX3;
    private int arrowTipX1;
    private int arrowTipY1;
    private int arrowTipX2;
    private int arrowTipY2;
    private int arrowTipX3;
    private int arrowTipY3;
    private int arrowTipX4;
    private int arrowTipY4;
    private int arrowEndX;
    /**
     * Offsets for the arrow on the left or right edge, measured from posBase along the edge and
     * outward from bubbleLeft or bubbleRight.
     */
    private int arrowCtrlYA;
    private int arrowCtrlXB;
    private int arrowCtrlYB;
    private int arrowCtrlXC;
    private int arrowCtrlYC;
    private int arrowBaseX;
    private int arrowBaseY;
    private int arrowLineX1;
    private int arrowLineY1;
    private int arrowLineX2;
    private int arrowLineY2;
    private int arrowLineX3;
    private int arrowLineY3;
    private int arrowEndY;
    /**
     * Offsets for the corner arrow drawn by layoutBubble when hasArrowTarget is set, measured from
     * cornerRadius in from the body edge.
     */
    private int topCtrlX1;
    private int topCtrlX2;
    private int topCtrlY2;
    private int topCtrlX3;
    private int topTipX1;
    private int topTipY1;
    private int topTipX2;
    private int topTipY2;
    private int topTipX3;
    private int topTipY3;
    private int topTipX4;
    private int topTipY4;
    private int topEndX;
    /**
     * safeInsets holds left, top, right and bottom in the display's natural order; decoInsets is
     * the same set rotated to the current rotation; screenSize holds logical width then height.
     */
    private int[] safeInsets;
    private int[] decoInsets;
    private int[] screenSize;
    /**
     * Full outline painted by onDraw: rounded body from BubblePathHelper plus bubblePath;
     * replaced, not mutated, whenever the arrow is redrawn.
     */
    Path shadowPath;
    /**
     * Loaded from AnimConfig; if loading throws, they keep Java defaults of 0 or null and the
     * animators are built from those.
     */
    private float fromAlpha;
    private float toAlpha;
    private float fromScale;
    private float toScale;
    private int longDuration;
    private Interpolator scaleExitInterpolator;
    private Interpolator alphaExitInterpolator;
    private AnimConfig animConfig;
    private Object foldScreenManager;
    private WindowManager.LayoutParams windowLayoutParams;
    private Object layoutParamsEx;
    /**
     * Show animators run from the start values to the end values and dismiss animators run back;
     * listener mode 0 is passed for show and 1 for dismiss.
     */
    private ValueAnimator showScaleAnimator;
    private ValueAnimator showAlphaAnimator;
    private ValueAnimator dismissScaleAnimator;
    private ValueAnimator dismissAlphaAnimator;
    private SpringInterpolator springInterpolator;

    /**
     * constructor
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public HnBubbleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor
     *
     * @param superContext 上下文
     * @param attrs        属性
     * @param defStyle     类型
     */
    public HnBubbleFrameLayout(Context superContext, AttributeSet attrs, int defStyle) {
        // The superclass gets a context wrapped in the bubble theme, while the unwrapped context
        // is kept in the context field and used for obtainStyledAttributes and reflection.
        super(ThemeContextWrapper.wrap(superContext, R.attr.hnBubbleStyle, R.style.Theme_HnBubble), attrs, R.attr.hnBubbleStyle);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        context = superContext;
        screenDensity = getResources().getDisplayMetrics().density;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bubblePath = new Path();
        shadowPath = new Path();
        // The grid helper is configured once here and again on every autoMeasure pass and
        // configuration change, always with column type 16.
        columnGridHelper = new ColumnGridHelper(superContext);
        columnGridHelper.setColumnType(16);
        columnGridHelper.updateConfig(superContext, false);
        // A FrameLayout skips onDraw by default; turning this off lets the bubble outline be
        // painted.
        setWillNotDraw(false);
        TypedArray typedArray = superContext.obtainStyledAttributes(attrs, R.styleable.HnBubble,
                R.attr.hnBubbleStyle, R.style.Widget_HnBubble);
        Resources resources = getResources();
        shadowColor = resources.getColor(R.color.hnbubble_shadow);
        density = resources.getDisplayMetrics().density;
        // Maps attribute values 0 to 6 onto internal levels 1, 2, 3, 4, 5, 7 and 8; any other
        // value gives 6. For example attribute 5 becomes level 7, a side arrow.
        int tempLevel = typedArray.getInt(R.styleable.HnBubble_hnBubbleArrowLevel, 0);
        switch (tempLevel) {
            case 0:
                tempLevel = 1;
                break;
            case 1:
                tempLevel = 2;
                break;
            case 2:
                tempLevel = 3;
                break;
            case 3:
                tempLevel = 4;
                break;
            case 4:
                tempLevel = 5;
                break;
            case 5:
                tempLevel = 7;
                break;
            case 6:
                tempLevel = 8;
                break;
            default:
                tempLevel = 6;
                break;
        }
        arrowLevel = tempLevel;
        // Integer.MAX_VALUE stands for "not set" here and pushes layoutBubble into its automatic
        // offset branch.
        arrowOffsetPx = typedArray.getDimensionPixelOffset(R.styleable.HnBubble_hnBubbleArrowOffset, Integer.MAX_VALUE);
        arrowOffsetRatio = typedArray.getFloat(R.styleable.HnBubble_hnBubbleArrowOffsetRatio, 0.0f);
        bubbleColor = typedArray.getColor(R.styleable.HnBubble_hnBubbleColor,
                resources.getColor(R.color.hnbubble_color));
        maxWidthLimit = typedArray.getDimensionPixelOffset(R.styleable.HnBubble_hnBubbleMaxWidth, -1);
        maxWidthOverride = typedArray.getDimensionPixelOffset(R.styleable.HnBubble_hnBubbleWidth, -1);
        arrowCentered = typedArray.getBoolean(R.styleable.HnBubble_hnBubbleArrowCentered, false);
        arrowGap = typedArray.getDimensionPixelSize(R.styleable.HnBubble_hnBubbleArrowGap,
                resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_gap));
        // A centred arrow forces the requested offset to 0.
        if (arrowCentered) {
            arrowOffsetPx = 0;
            drawArrowPath(0);
        }
        autoMeasure = typedArray.getBoolean(R.styleable.HnBubble_hnBubbleAutoMeasure, true);
        enableAnimation = typedArray.getBoolean(R.styleable.HnBubble_hnBubbleEnableAnimation, true);
        drawShadow = typedArray.getBoolean(R.styleable.HnBubble_hnBubbleDrawShadow, true);
        typedArray.getInt(R.styleable.HnBubble_hnBubbleShadowLevel, 2);
        arrowStyle = typedArray.getInt(R.styleable.HnBubble_hnBubbleArrowStyle, 0);
        // Default radius, vertical offset and colour come from row 2 of BubbleSpec.levelTable,
        // with the distances scaled from dp by density.
        shadowRadius = typedArray.getDimensionPixelOffset(R.styleable.HnBubble_hnBubbleShadowRadius,
                (int) (BubbleSpec.levelTable[2][1] * density));
        shadowDx = typedArray.getDimensionPixelOffset(R.styleable.HnBubble_hnBubbleShadowDx, 0);
        shadowDy = typedArray.getDimensionPixelOffset(R.styleable.HnBubble_hnBubbleShadowDy,
                (int) (BubbleSpec.levelTable[2][0] * density));
        shadowLayerColor = typedArray.getColor(R.styleable.HnBubble_hnBubbleShadowColor,
                resources.getColor(BubbleSpec.levelTable[2][2]));
        // Unsigned shift keeps only the alpha byte; a colour of 0x33000000 gives 0x33, which is
        // 51.
        shadowAlpha = shadowLayerColor >>> 24;
        typedArray.recycle();
        cornerRadius = resources.getDimensionPixelOffset(R.dimen.hnbubble_corner_radius);
        arrowOuterInset = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_outer_inset);
        arrowEdgeInset = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_edge);
        arrowCornerInset = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_start);
        verticalArrowWidth = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_width);
        sideArrowWidth = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_width);
        arrowHeight = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_height);
        screenMargin = resources.getDimensionPixelSize(R.dimen.hnbubble_screen_margin);
        minWidthVertical = resources.getDimensionPixelSize(R.dimen.hnbubble_min_width);
        minWidthHorizontal = resources.getDimensionPixelSize(R.dimen.hnbubble_min_width_side);
        minHeight = resources.getDimensionPixelSize(R.dimen.hnbubble_min_height);
        resources.getDimensionPixelSize(R.dimen.hnbubble_max_height);
        resources.getDimensionPixelSize(R.dimen.hnbubble_min_height_side);
        resources.getColor(R.color.hnbubble_title_text);
        arrowCtrlX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_ctrl_x1);
        resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_ctrl_y1);
        arrowCtrlX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_ctrl_x2);
        arrowCtrlY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_ctrl_y2);
        arrowCtrlX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_ctrl_x3);
        resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_ctrl_y3);
        arrowTipX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_tip_x1);
        arrowTipY1 = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_tip_y1);
        arrowTipX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_tip_x2);
        arrowTipY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_tip_y2);
        arrowTipX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_tip_x3);
        arrowTipY3 = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_tip_y3);
        arrowTipX4 = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_tip_x4);
        arrowTipY4 = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_tip_y4);
        arrowEndX = resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_end_x);
        resources.getDimensionPixelSize(R.dimen.hnbubble_arrow_end_y);
        resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_ctrl_xa);
        arrowCtrlYA = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_ctrl_ya);
        arrowCtrlXB = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_ctrl_xb);
        arrowCtrlYB = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_ctrl_yb);
        arrowCtrlXC = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_ctrl_xc);
        arrowCtrlYC = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_ctrl_yc);
        arrowBaseX = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_base_x);
        arrowBaseY = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_base_y);
        arrowLineX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_line_x1);
        arrowLineY1 = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_line_y1);
        arrowLineX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_line_x2);
        arrowLineY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_line_y2);
        arrowLineX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_line_x3);
        arrowLineY3 = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_line_y3);
        resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_end_x);
        arrowEndY = resources.getDimensionPixelSize(R.dimen.hnbubble_side_arrow_end_y);
        topCtrlX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_ctrl_x1);
        resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_ctrl_y1);
        topCtrlX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_ctrl_x2);
        topCtrlY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_ctrl_y2);
        topCtrlX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_ctrl_x3);
        resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_ctrl_y3);
        topTipX1 = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_tip_x1);
        topTipY1 = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_tip_y1);
        topTipX2 = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_tip_x2);
        topTipY2 = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_tip_y2);
        topTipX3 = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_tip_x3);
        topTipY3 = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_tip_y3);
        topTipX4 = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_tip_x4);
        topTipY4 = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_tip_y4);
        topEndX = resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_end_x);
        resources.getDimensionPixelSize(R.dimen.hnbubble_corner_arrow_end_y);
        // The fill paint carries the bubble colour; the shadow paint is transparent, so only its
        // shadow layer shows when shadowPath is drawn with it.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(bubbleColor);
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        // Safe insets start from ShadowUtils padding; in deco-side mode updateAnchorLayout
        // overwrites the top and bottom entries from window insets.
        Rect paddingRect = ShadowUtils.getPadding();
        safeInsets = new int[4];
        decoInsets = new int[4];
        screenSize = new int[2];
        safeInsets[0] = paddingRect.left;
        safeInsets[1] = paddingRect.top;
        safeInsets[2] = paddingRect.right;
        safeInsets[3] = paddingRect.bottom;
        // Animation values are read by group, name and key; a config error is logged and the
        // constructor carries on with zero or null values.
        try {
            animConfig = new AnimConfig(context, "anim_bubble_show_and_dismiss");
            fromAlpha = (Float) animConfig.getValue("bubble", "bubbleAnim", "fromAlpha", 3);
            toAlpha = (Float) animConfig.getValue("bubble", "bubbleAnim", "toAlpha", 3);
            fromScale = (Float) animConfig.getValue("bubble", "bubbleAnim", "fromScale", 3);
            toScale = (Float) animConfig.getValue("bubble", "bubbleAnim", "toScale", 3);
            longDuration = (Integer) animConfig.getValue("bubble", "bubbleAnim", "longDuration", 2);
            scaleExitInterpolator = (Interpolator) animConfig.getValue(
                    "bubble", "bubbleAnim", "scaleExitInterpolator", 5);
            alphaExitInterpolator = (Interpolator) animConfig.getValue(
                    "bubble", "bubbleAnim", "alphaExitInterpolator", 5);
            showDuration = longDuration;
        } catch (AnimConfigException configException) {
            SwitchLogger.log("HnBubbleFrameLayout", configException.getMessage(), null);
        }
        // The spring interpolator sets both the curve and the length of the show animation.
        springInterpolator = new SpringInterpolator(600.0f, 36.0f);
        showDurationFromAnim = (int) springInterpolator.getDuration();
        showScaleAnimator = ValueAnimator.ofFloat(fromScale, toScale);
        showScaleAnimator.setDuration(showDurationFromAnim);
        showScaleAnimator.setInterpolator(springInterpolator);
        showScaleAnimator.addUpdateListener(new ScaleAnimatorListener(this, 0));
        showAlphaAnimator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        showAlphaAnimator.setDuration(showDurationFromAnim);
        showAlphaAnimator.setInterpolator(springInterpolator);
        showAlphaAnimator.addUpdateListener(new ProgressAnimatorListener(this, 0));
        dismissScaleAnimator = ValueAnimator.ofFloat(toScale, fromScale);
        dismissScaleAnimator.setDuration(showDuration);
        dismissScaleAnimator.setInterpolator(scaleExitInterpolator);
        dismissScaleAnimator.addUpdateListener(new ScaleAnimatorListener(this, 1));
        dismissAlphaAnimator = ValueAnimator.ofFloat(toAlpha, fromAlpha);
        dismissAlphaAnimator.setDuration(showDuration);
        dismissAlphaAnimator.setInterpolator(alphaExitInterpolator);
        dismissAlphaAnimator.addUpdateListener(new ProgressAnimatorListener(this, 1));
        // Window attributes are available only from an Activity; otherwise null is handed to the
        // reflective LayoutParamsEx constructor.
        if (context instanceof Activity) {
            windowLayoutParams = ((Activity) context).getWindow().getAttributes();
        }
        layoutParamsEx = ReflectionUtils.newInstance("com.hihonor.android.view"
                + ".WindowManagerEx$LayoutParamsEx", new Class[]{WindowManager.LayoutParams.class}, new Object[]{windowLayoutParams});
        // The fold-screen manager is created by class name and may be null, in which case
        // isVerticalFold stays false and getFoldDisplayMode returns -1.
        foldScreenManager = ReflectionUtils.newInstance("com.hihonor.android.fsm.HwFoldScreenManagerEx", null, null);
        if (foldScreenManager != null) {
            Object isVerticalFoldObject
                    = ReflectionUtils.invokeMethodByClassName(foldScreenManager, "isVerticalInwardFoldDevice",
                    null, null, "com.hihonor.android.fsm.HwFoldScreenManagerEx");
            if (isVerticalFoldObject instanceof Boolean) {
                isVerticalFold = (Boolean) isVerticalFoldObject;
            } else {
                isVerticalFold = false;
                SwitchLogger.log("HnBubbleFrameLayout", " No reflection successful.", null);
            }
        }
    }

    /**
     * Judge if is out of screen.
     *
     * @return true if is out of screen.
     */
    private boolean isOutOfScreen() {
        // Answers whether the anchor or bubble would fall into the decoration region in deco-side
        // mode; outside that mode it is always false.
        if (!isDecoModeSide()) {
            return false;
        }
        // At rotation 0 or 90 the region is at the bottom, so an anchor centre below screenHeight
        // minus its height is out.
        if (anchorCenterY > screenHeight - getDecoHeight()
                && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)) {
            return true;
        }
        // At rotation 180 or 270 the region is at the top: a bubble above the anchor with less
        // than minHeight of room above the region is out.
        if (arrowDirection == 5
                && anchorRectWindow.top - arrowGap - screenMargin - minHeight < getDecoHeight()
                && (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_180)) {
            return true;
        }
        // A bubble below the anchor is out when the whole anchor lies inside the top region.
        if (arrowDirection == 3
                && anchorRectWindow.bottom < getDecoHeight()
                && (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_180)) {
            return true;
        }
        // A bubble to the left of the anchor is out when it is taller than the region or the
        // anchor top minus the margin reaches into it.
        if (arrowDirection == 4
                && (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_180)) {
            if (getMeasuredHeight() > getDecoHeight()) {
                return true;
            }
            if (anchorRectWindow.top - screenMargin < getDecoHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Caps the bubble by the free space on its arrow side and measures it; updateAnchorLayout
     * calls it after choosing the direction and again after resizing spacers.
     */
    private void measureBubble() {
        int minWidth;
        if (isVerticalArrow) {
            minWidth = minWidthVertical;
        } else {
            minWidth = minWidthHorizontal;
        }
        maxWidthCap = BUBBLE_MAX_WIDTH_INIT;
        // Default height cap is the logical height less top and bottom insets and both margins,
        // e.g. 2400 - 100 - 50 - 2*24 = 2202.
        maxHeightCap = screenSize[1] - decoInsets[1] - decoInsets[3] - screenMargin * 2;
        // Direction 2 puts the bubble to the right of the anchor, so width is capped by what
        // remains right of it: 1080 - 300 - 8 - 0 - 24 = 748 for an anchor ending at 300 with an 8
        // px gap.
        if (arrowDirection == 2) {
            int anchorEnd = hasFixedAnchorPoint ? fixedAnchorX : (int) anchorRectScreen.right;
            maxWidthCap = screenSize[0] - anchorEnd - arrowGap - decoInsets[2] - screenMargin;
            if (isDecoModeSide() && rotation == Surface.ROTATION_90
                    && anchorCenterY > screenHeight - getDecoHeight()) {
                maxWidthCap = screenSize[0] - anchorEnd - arrowGap
                        - decoInsets[2] - screenMargin - getDecoWidth();
            }
        } else if (arrowDirection == 4) {
            int anchorStart = hasFixedAnchorPoint ? fixedAnchorX : (int) anchorRectScreen.left;
            maxWidthCap = anchorStart - arrowGap - decoInsets[0] - screenMargin;
            if (isDecoModeSide()
                    && ((rotation == Surface.ROTATION_0 && anchorCenterY > screenHeight - getDecoHeight())
                    || (rotation == Surface.ROTATION_270 && isOutOfScreen()))) {
                maxWidthCap = anchorStart - arrowGap - decoInsets[0] - screenMargin - getDecoWidth();
            }
        }
        // Directions 3 and 5 cap the height by the space below or above the anchor, less the
        // decoration height when the region sits on that side.
        if (arrowDirection == 3) {
            int anchorBottom = hasFixedAnchorPoint ? fixedAnchorY : (int) anchorRectScreen.bottom;
            maxHeightCap = screenSize[1] - anchorBottom - arrowGap - decoInsets[3] - screenMargin;
            if (isDecoModeSide() && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)) {
                maxHeightCap = screenSize[1] - anchorBottom - arrowGap - decoInsets[3]
                        - screenMargin - getDecoHeight();
            }
        } else if (arrowDirection == 5) {
            int anchorTop = hasFixedAnchorPoint ? fixedAnchorY : (int) anchorRectScreen.top;
            maxHeightCap = anchorTop - arrowGap - decoInsets[1] - screenMargin;
            if (isDecoModeSide() && (rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_180)
                    && !isOutOfScreen()) {
                maxHeightCap = anchorTop - arrowGap - decoInsets[1] - screenMargin - getDecoHeight();
            }
        }
        // computeMaxWidth reads maxWidthCap, so the cap has to be set above before this call.
        int maxWidth = computeMaxWidth(screenSize[0]);
        int maxHeight = screenSize[1];
        // A positive cap lowers the height limit, but minHeight still wins when the cap is
        // smaller.
        if (maxHeightCap > 0 && maxHeight > maxHeightCap) {
            maxHeight = maxHeightCap;
        }
        maxHeight = Math.max(maxHeight, minHeight);
        int widthSpec;
        // The exact width is used only when maxWidthOverride lies strictly between the minimum and
        // the maximum width; otherwise the content may grow up to the maximum.
        if (maxWidthOverride > minWidth && maxWidthOverride < maxWidth) {
            widthSpec = MeasureSpec.makeMeasureSpec(maxWidthOverride, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        }
        int heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        measure(widthSpec, heightSpec);
        // When the content fills the cap, a second pass pins the height to exactly the cap so the
        // bubble never exceeds the available space.
        if (maxHeightCap > 0 && getMeasuredHeight() >= maxHeightCap) {
            measure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeightCap, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Reports whether the button's last line is ellipsized; a button with no text layout yet
     * counts as not ellipsized.
     */
    private static boolean hasEllipsis(HwButton layout) {
        Layout sLayout = layout.getLayout();
        if (sLayout != null) {
            int line = sLayout.getLineCount();
            if (line > 0 && sLayout.getEllipsisCount(line - 1) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Computes the shift that keeps the body on screen for the current arrowOffset, without
     * redrawing the arrow.
     */
    private void adjustArrowShift() {
        if (isVerticalArrow) {
            // The body is centred on the anchor minus arrowOffset, so the half measured from the
            // anchor includes the offset.
            int boxHalfWidth = measuredWidthCache / 2 + arrowOffset;
            int leftSpace = anchorCenterX - boxHalfWidth - decoInsets[0] - screenMargin;
            int rightSpace = screenSize[0] - anchorCenterX - (measuredWidthCache - boxHalfWidth)
                    - decoInsets[2] - screenMargin;
            // Example: width 400, offset 0, anchor centre 150, no inset, margin 24 give leftSpace
            // 150 - 200 - 24 = -74, so the shift becomes 74 and the body moves right.
            horizontalArrowShift = -arrowOffset;
            if (leftSpace < 0) {
                horizontalArrowShift -= leftSpace;
            } else if (rightSpace < 0) {
                horizontalArrowShift += rightSpace;
            }
        } else {
            // Side arrows use the same rule vertically, storing the result in verticalArrowShift.
            int boxHalfHeight = measuredHeightCache / 2 + arrowOffset;
            int topSpace = anchorCenterY - boxHalfHeight - decoInsets[1] - screenMargin;
            int bottomSpace = screenSize[1] - anchorCenterY - (measuredHeightCache - boxHalfHeight)
                    - decoInsets[3] - screenMargin;
            if (topSpace < 0) {
                verticalArrowShift = -topSpace - arrowOffset;
            } else if (bottomSpace < 0) {
                verticalArrowShift = bottomSpace - arrowOffset;
            } else {
                verticalArrowShift = -arrowOffset;
            }
        }
    }

    /**
     * 气泡最大宽度,用户指定时以指定为准
     */
    private int computeMaxWidth(int maxWidth) {
        // Besides returning the width, this refreshes screenAspectRatio, columnCount and
        // gutter from the column grid helper.
        screenAspectRatio = (float) screenSize[0] / screenSize[1];
        // The helper's current column count and gutter decide whether the three-column width
        // applies.
        columnCount = columnGridHelper.getColumnCount();
        gutter = columnGridHelper.getGutter();
        int suggestedWidth = (int) columnGridHelper.getSingleColumnWidth();
        // With 8 columns, aspect ratio above 1.33 and decoFlags 768, the width spans three columns
        // and two gutters: 100 px columns and 16 px gutters give 332.
        if (columnCount == 8 && screenAspectRatio > 1.33f && decoFlags == 768) {
            suggestedWidth = gutter * 2 + suggestedWidth * 3;
        } else {
            // Otherwise the grid is recomputed for the logical screen, narrowed by the decoration
            // width when isOutOfScreen holds, and its suggested width is used.
            if (isOutOfScreen()) {
                columnGridHelper.updateForSize(getContext(), screenSize[0] - getDecoWidth(), screenSize[1], screenDensity);
            } else {
                columnGridHelper.updateForSize(getContext(), screenSize[0], screenSize[1], screenDensity);
            }
            suggestedWidth = columnGridHelper.getSuggestedWidth();
        }
        // A suggestion is taken only when it is non-negative and not wider than the width passed
        // in.
        if (suggestedWidth >= 0 && suggestedWidth <= maxWidth) {
            maxWidth = suggestedWidth;
        }
        // 设置BubbleMaxWidth的极限宽度
        if (maxWidthLimit > 0 && maxWidth > maxWidthLimit) {
            maxWidth = maxWidthLimit;
        }
        if (maxWidthCap > 0 && maxWidth > maxWidthCap) {
            maxWidth = maxWidthCap;
        }
        return maxWidth;
    }

    /**
     * Largest distance the arrow may move from the centre of its side before it would run into the
     * rounded corners. Example: width 300, padding 20, corner radius 12, inset 16 gives 140 - 28 =
     * 112 px.
     */
    private int getArrowHalfOffset() {
        if (isVerticalArrow) {
            return (measuredWidthCache - verticalArrowWidth) / 2 - cornerRadius - arrowOuterInset;
        }
        return (measuredHeightCache - sideArrowWidth) / 2 - cornerRadius - arrowOuterInset;
    }

    /**
     * Returns 0 when no usable decoration rect was read, since getDecoRect then returns an empty
     * Rect.
     */
    private int getDecoHeight() {
        return getDecoRect().bottom - getDecoRect().top;
    }

    /**
     * Falls back to an empty Rect and logs when the reflective result is not a Rect, including
     * when it is null.
     */
    private Rect getDecoRect() {
        if (decoRect instanceof Rect) {
            return (Rect) decoRect;
        }
        SwitchLogger.log("HnBubbleFrameLayout", "DecoMode is illegal.", null);
        return new Rect();
    }

    private int getDecoWidth() {
        return getDecoRect().right - getDecoRect().left;
    }

    /**
     * Returns the fold display mode from the reflective manager, or -1 when the manager is missing
     * or the result is not an Integer.
     */
    private int getFoldDisplayMode() {
        Object displayMode = null;
        if (foldScreenManager == null) {
            SwitchLogger.log("HnBubbleFrameLayout", "mHwFoldScreenManagerEx is null.", null);
            return -1;
        } else {
            displayMode = ReflectionUtils.invokeMethodByClassName(foldScreenManager, "getDisplayMode", null, null,
                    "com.hihonor.android.fsm.HwFoldScreenManagerEx");
        }
        if (displayMode instanceof Integer) {
            return (Integer) displayMode;
        } else {
            SwitchLogger.log("HnBubbleFrameLayout", "DisplayMode can not instanceof Integer.", null);
            return -1;
        }
    }

    /**
     * isDecoModeSide.
     */
    private boolean isDecoModeSide() {
        // Deco-side mode needs a vertical-fold device in display mode 2 and a decoMode of 1; a
        // non-Integer decoMode counts as -1 and so as false.
        if (isVerticalFold && getFoldDisplayMode() == 2) {
            int deco = 0;
            if (decoMode instanceof Integer) {
                deco = (Integer) decoMode;
            } else {
                SwitchLogger.log("HnBubbleFrameLayout", "DecoMode is illegal.", null);
                deco = -1;
            }
            return deco == 1;
        }
        return false;
    }

    /**
     * Directions 3 and 5 put the arrow on the top or bottom edge and use the vertical arrow width.
     * All other directions use the side arrow width. The arrow side's padding leaves room to draw
     * the arrow.
     */
    private void setArrowDirection(int direction) {
        arrowDirection = direction;
        if (direction != 5 && direction != 3) {
            isVerticalArrow = false;
            currentArrowWidth = sideArrowWidth;
        } else {
            isVerticalArrow = true;
            currentArrowWidth = verticalArrowWidth;
        }
        // Direction 0 throws NullPointerException, though arrowDirection and isVerticalArrow have
        // already been updated by then.
        if (direction == 0) {
            throw new NullPointerException();
        }
        // Cases 1 to 4 pad the left, top, right or bottom side by arrowHeight so the children stay
        // clear of the arrow strip; any other case removes all padding.
        switch (ModeSwitchMap.indexMap[direction - 1]) {
            case 1:
                setPadding(arrowHeight, 0, 0, 0);
                break;
            case 2:
                setPadding(0, arrowHeight, 0, 0);
                break;
            case 3:
                setPadding(0, 0, arrowHeight, 0);
                break;
            case 4:
                setPadding(0, 0, 0, arrowHeight);
                break;
            default:
                setPadding(0, 0, 0, 0);
                break;
        }
    }

    /**
     * Rebuilds the arrow at the given offset from the centre of its edge and rebuilds shadowPath
     * from the current body edges and measured size.
     */
    private void drawArrowPath(int offset) {
        arrowOffset = offset;
        fillPaint.setColor(bubbleColor);
        bubblePath.reset();
        // An offset is honoured only when it is non-zero and within getArrowHalfOffset; otherwise
        // the arrow is centred, though arrowOffset still keeps the value passed in.
        int maxArrowOffset = getArrowHalfOffset();
        int posBase;
        if (Math.abs(arrowOffset) <= maxArrowOffset && arrowOffset != 0) {
            if (isVerticalArrow) {
                // posBase is where the arrow base begins: width 400, arrow width 40, offset 30 and
                // bubbleLeft 0 give 200 - 20 + 30 = 210.
                posBase = measuredWidthCache / 2 - currentArrowWidth / 2 + arrowOffset + bubbleLeft;
            } else {
                posBase = measuredHeightCache / 2 - currentArrowWidth / 2 + arrowOffset + bubbleTop;
            }
        } else {
            if (isVerticalArrow) {
                posBase = measuredWidthCache / 2 - currentArrowWidth / 2 + bubbleLeft;
            } else {
                posBase = measuredHeightCache / 2 - currentArrowWidth / 2 + bubbleTop;
            }
        }
        // Case 1 draws outward from bubbleLeft, case 2 upward from bubbleTop, case 3 outward from
        // bubbleRight and case 4 downward from bubbleBottom; other cases leave only a closed empty
        // path.
        switch (ModeSwitchMap.indexMap[DirectionIndex.ordinal(arrowDirection)]) {
            case 1:
                bubblePath.moveTo(bubbleLeft, posBase);
                bubblePath.quadTo(bubbleLeft, arrowCtrlYA + posBase, bubbleLeft - arrowBaseX, arrowBaseY + posBase);
                bubblePath.lineTo(bubbleLeft - arrowLineX1, arrowLineY1 + posBase);
                bubblePath.quadTo(bubbleLeft - arrowCtrlXB, arrowCtrlYB + posBase, bubbleLeft - arrowLineX2, arrowLineY2 + posBase);
                bubblePath.lineTo(bubbleLeft - arrowLineX3, arrowLineY3 + posBase);
                bubblePath.quadTo(bubbleLeft - arrowCtrlXC, arrowCtrlYC + posBase, bubbleLeft, arrowEndY + posBase);
                break;
            case 2:
                bubblePath.moveTo(posBase, bubbleTop);
                bubblePath.quadTo(arrowCtrlX1 + posBase, bubbleTop, arrowTipX1 + posBase, bubbleTop - arrowTipY1);
                bubblePath.lineTo(arrowTipX2 + posBase, bubbleTop - arrowTipY2);
                bubblePath.quadTo(arrowCtrlX2 + posBase, bubbleTop - arrowCtrlY2, arrowTipX3 + posBase, bubbleTop - arrowTipY3);
                bubblePath.lineTo(arrowTipX4 + posBase, bubbleTop - arrowTipY4);
                bubblePath.quadTo(arrowCtrlX3 + posBase, bubbleTop, arrowEndX + posBase, bubbleTop);
                break;
            case 3:
                bubblePath.moveTo(bubbleRight, posBase);
                bubblePath.quadTo(bubbleRight, arrowCtrlYA + posBase, bubbleRight + arrowBaseX, arrowBaseY + posBase);
                bubblePath.lineTo(bubbleRight + arrowLineX1, arrowLineY1 + posBase);
                bubblePath.quadTo(bubbleRight + arrowCtrlXB, arrowCtrlYB + posBase, bubbleRight + arrowLineX2, arrowLineY2 + posBase);
                bubblePath.lineTo(bubbleRight + arrowLineX3, arrowLineY3 + posBase);
                bubblePath.quadTo(bubbleRight + arrowCtrlXC, arrowCtrlYC + posBase, bubbleRight, arrowEndY + posBase);
                break;
            case 4:
                bubblePath.moveTo(posBase, bubbleBottom);
                bubblePath.quadTo(arrowCtrlX1 + posBase, bubbleBottom, arrowTipX1 + posBase, bubbleBottom + arrowTipY1);
                bubblePath.lineTo(arrowTipX2 + posBase, bubbleBottom + arrowTipY2);
                bubblePath.quadTo(arrowCtrlX2 + posBase, bubbleBottom + arrowCtrlY2, arrowTipX3 + posBase, bubbleBottom + arrowTipY3);
                bubblePath.lineTo(arrowTipX4 + posBase, bubbleBottom + arrowTipY4);
                bubblePath.quadTo(arrowCtrlX3 + posBase, bubbleBottom, arrowEndX + posBase, bubbleBottom);
                break;
            default:
                break;
        }
        bubblePath.close();
        // The body rect and corner radius go to BubblePathHelper, and the arrow is appended so
        // fill and shadow cover one combined outline.
        RectF rect = new RectF(bubbleLeft, bubbleTop, bubbleRight, bubbleBottom);
        shadowPath = BubblePathHelper.build(context, null,
                BubblePathHelper.getShape(this), rect, cornerRadius);
        shadowPath.addPath(bubblePath);
        // Requests a redraw so onDraw paints the new shadowPath.
        invalidate();
    }

    /**
     * 设置气泡标题内容 API
     *
     * @param text titles
     */
    public final void setTitle(String text) {
        // titleView is null until inflateContent finds a tvItemTitle view, and then the call does
        // nothing.
        if (titleView == null) {
            return;
        }
        // Null or empty text hides the title so it takes no space.
        if (TextUtils.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
    }

    /**
     * Only levels 0..3 are accepted. Arrow style 1 reads the alternate table. The shadow colour
     * from the table replaces shadowLayerColor.
     */
    public void setShadowLevel(int level) {
        if (level < 0 || level >= 4) {
            throw new IllegalArgumentException("Level not valid");
        }
        if (arrowStyle != 1) {
            shadowDy = (int) (BubbleSpec.levelTable[level][0] * density);
            shadowRadius = (int) (BubbleSpec.levelTable[level][1] * density);
            shadowLayerColor = getResources().getColor(BubbleSpec.levelTable[level][2]);
        } else {
            shadowDy = (int) (BubbleSpec.altLevelTable[level][0] * density);
            shadowRadius = (int) (BubbleSpec.altLevelTable[level][1] * density);
            shadowLayerColor = getResources().getColor(BubbleSpec.altLevelTable[level][2]);
        }
        // Applies the new shadow at once and keeps shadowAlpha in step so later applyAlpha calls
        // scale the new colour.
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowLayerColor);
        shadowAlpha = shadowLayerColor >>> 24;
    }

    /**
     * Starts the show animation after stopping any dismiss animation.
     */
    public void startShowAnimation() {
        cancelDismissAnimation();
        // With animation off the show animators jump to their end values and the full shadow is
        // restored; while a show is already running nothing is restarted.
        if (!isShowAnimated || isShowing()) {
            if (!isShowAnimated) {
                showScaleAnimator.end();
                showAlphaAnimator.end();
                shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowLayerColor);
            }
            return;
        }
        // Durations are set again before each start so both animators run in step.
        showScaleAnimator.setDuration(showDurationFromAnim);
        showAlphaAnimator.setDuration(showDurationFromAnim);
        showScaleAnimator.start();
        showAlphaAnimator.start();
    }

    /**
     * Rebuilds every placement input from the window and anchor, picks the arrow direction,
     * measures and then positions the bubble; it reads context, so the view must have been built
     * with a context that provides a window service.
     */
    protected final void updateAnchorLayout() {
        WindowInsets rootWindowInsets = null;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // From API 30 the insets come from the current window metrics; earlier versions use the
        // view's root insets, which are null while detached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            rootWindowInsets = windowManager.getCurrentWindowMetrics().getWindowInsets();
        } else {
            rootWindowInsets = getRootWindowInsets();
        }
        // Decoration data is read only through reflective calls; when the region object is null
        // the decoration fields keep their earlier values.
        decoRegionObject = ReflectionUtils.invokeMethodByClassName(layoutParamsEx,
                "getDisplayDecoRegion", new Class[]{WindowInsets.class}, new Object[]{rootWindowInsets},
                "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
        if (decoRegionObject != null) {
            decoRect = ReflectionUtils.invokeMethodByClassName(decoRegionObject, "getDecoRegion", null,
                    null, "com.hihonor.android.view.DisplayDecoRegionEx");
            decoSafeInset = ReflectionUtils.invokeMethodByClassName(decoRegionObject, "getDecoSafeInset", null,
                    null, "com.hihonor.android.view.DisplayDecoRegionEx");
            decoMode = ReflectionUtils.invokeMethodByClassName(null, "getDisplayDecoMode",
                    new Class[]{View.class}, new Object[]{anchorView},
                    "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
            // In deco-side mode the top and bottom safe insets are replaced with live system
            // insets; left and right keep the ShadowUtils values.
            if (isDecoModeSide() && rootWindowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Insets statusBarInset = rootWindowInsets.getInsets(WindowInsets.Type.statusBars());
                Insets bottomSafeInset = rootWindowInsets.getInsets(WindowInsets.Type.navigationBars());
                Insets displayCutoutInset = rootWindowInsets.getInsets(WindowInsets.Type.displayCutout());
                Insets systemSafeInset = rootWindowInsets.getSystemWindowInsets();
                // This local rotation shadows the field, which is only updated further down.
                int rotation = Surface.ROTATION_0;
                WindowManager manager = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (manager != null) {
                    rotation = manager.getDefaultDisplay().getRotation();
                }
                // At rotations 0 and 180 the cutout inset also counts toward the top; at 90 and
                // 270 only system and status bar insets do.
                switch (rotation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        safeInsets[1] = Math.max(systemSafeInset.top,
                                Math.max(statusBarInset.top, displayCutoutInset.top));
                        safeInsets[3] = bottomSafeInset.bottom;
                        break;
                    case Surface.ROTATION_90:
                        safeInsets[1] = Math.max(systemSafeInset.top, statusBarInset.top);
                        safeInsets[3] = bottomSafeInset.bottom;
                        break;
                    case Surface.ROTATION_270:
                        safeInsets[1] = Math.max(systemSafeInset.top, statusBarInset.top);
                        safeInsets[3] = bottomSafeInset.bottom;
                        break;
                    default:
                        break;
                }
            }
        }
        // Window bounds are preferred on API 30 and later, falling back to display metrics; with
        // no context the size becomes 0.
        if (context == null) {
            screenWidth = 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                screenWidth = manager.getCurrentWindowMetrics().getBounds().width();
            } else {
                screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            }
        } else {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        if (context == null) {
            screenHeight = 0;
        } else {
            // Cutout mode is read only from an Activity window and decides below whether the
            // cutout is subtracted from the screen size.
            if (context instanceof Activity) {
                layoutInCutoutMode = ((Activity) context).getWindow().getAttributes().layoutInDisplayCutoutMode;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (manager != null) {
                    screenHeight = manager.getCurrentWindowMetrics().getBounds().height();
                } else {
                    screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                }
            } else {
                screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            }
        }
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Falls back to ROTATION_0 when no window manager is available.
        rotation = wm != null ? wm.getDefaultDisplay().getRotation() : Surface.ROTATION_0;
        // Without an anchor view both anchor rects become empty, so the anchor centre is 0,0
        // unless a fixed point is set.
        if (anchorView == null) {
            SwitchLogger.log("HnBubbleFrameLayout", "you need set an anchor view", null);
            anchorRectWindow = new RectF();
        } else {
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            anchorRectWindow = new RectF(location[0], location[1],
                    anchorView.getWidth() + location[0], anchorView.getHeight() + location[1]);
        }
        if (anchorView == null) {
            SwitchLogger.log("HnBubbleFrameLayout", "you need set an anchor view", null);
            anchorRectScreen = new RectF();
        } else {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            anchorRectScreen = new RectF(location[0], location[1],
                    anchorView.getWidth() + location[0], anchorView.getHeight() + location[1]);
        }
        // Layout direction comes from contentContainer when present, otherwise from this view.
        isRtl = contentContainer != null ? contentContainer.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                : (contentContainer == null && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        isPortraitRotation = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        // 记锚点中心位置
        anchorCenterX = hasFixedAnchorPoint ? fixedAnchorX
                : (int) (anchorRectWindow.right + anchorRectWindow.left) / 2;
        anchorCenterY = hasFixedAnchorPoint ? fixedAnchorY
                : (int) (anchorRectWindow.bottom + anchorRectWindow.top) / 2;
        // 记屏幕逻辑宽高
        if (screenWidthOverride == -1 && screenHeightOverride == -1) {
            if (isPortraitRotation) {
                screenSize[0] = Math.min(screenWidth, screenHeight);
                screenSize[1] = Math.max(screenWidth, screenHeight);
            } else {
                screenSize[0] = Math.max(screenWidth, screenHeight);
                screenSize[1] = Math.min(screenWidth, screenHeight);
            }
            // When the window never uses the cutout area, the top safe inset is removed from the
            // height in portrait or the width in landscape, except in fold display mode 2 on a
            // vertical fold device.
            if (layoutInCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                if (isPortraitRotation) {
                    screenSize[1] -= safeInsets[1];
                } else if (!(isVerticalFold && getFoldDisplayMode() == 2)) {
                    screenSize[0] -= safeInsets[1];
                }
            } else if (layoutInCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                    && !isPortraitRotation) {
                if (!(isVerticalFold && getFoldDisplayMode() == 2)) {
                    screenSize[0] -= safeInsets[1];
                }
            }
        } else {
            screenSize[0] = screenWidthOverride;
            screenSize[1] = screenHeightOverride;
        }
        // 计算decoInsets
        if (!autoPosition || screenWidthOverride != -1 || screenHeightOverride != -1) {
            for (int i = 0; i < 4; i++) {
                decoInsets[i] = 0;
            }
        } else {
            // safeInsets are rotated into screen sides: at ROTATION_90 entry i takes safeInsets[(i
            // + 1) % 4], so {0, 100, 0, 50} becomes {100, 0, 50, 0}.
            switch (rotation) {
                case Surface.ROTATION_0:
                    for (int i = 0; i < 4; i++) {
                        decoInsets[i] = safeInsets[i];
                    }
                    if (layoutInCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                        decoInsets[1] = 0;
                    }
                    break;
                case Surface.ROTATION_90:
                    for (int i = 0; i < 4; i++) {
                        decoInsets[i] = safeInsets[(i + 1) % 4];
                    }
                    // At 90 and 270 the cutout side inset is kept only when the window may draw
                    // into the cutout.
                    if (layoutInCutoutMode != WindowManager.LayoutParams
                            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                            && layoutInCutoutMode != WindowManager.LayoutParams
                            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                        decoInsets[0] = 0;
                    }
                    break;
                case Surface.ROTATION_180:
                    for (int i = 0; i < 4; i++) {
                        decoInsets[i] = safeInsets[(i + 2) % 4];
                    }
                    if (layoutInCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                        decoInsets[3] = 0;
                    }
                    break;
                case Surface.ROTATION_270:
                    for (int i = 0; i < 4; i++) {
                        decoInsets[i] = safeInsets[(i + 3) % 4];
                    }
                    if (layoutInCutoutMode != WindowManager.LayoutParams
                            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                            && layoutInCutoutMode != WindowManager.LayoutParams
                            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                        decoInsets[2] = 0;
                    }
                    break;
                default:
                    break;
            }
        }
        // Level 1 chooses the direction automatically from where the anchor sits on screen.
        if (arrowLevel == 1) {
            // The bands between the corner inset and the edge inset at each side are where a
            // corner arrow is used; with insets 16 and 40 an anchor centre at x 30 falls in the
            // left band.
            int arrowCenterLimitLeftMax = arrowEdgeInset + decoInsets[0];
            int arrowCenterLimitLeftMin = arrowCornerInset + decoInsets[0];
            int arrowCenterLimitRightMin = screenSize[0] - arrowEdgeInset - decoInsets[2];
            int arrowCenterLimitRightMax = screenSize[0] - arrowCornerInset - decoInsets[2];
            // a horizontal arrow direction skips the up/down decision
            boolean needVerticalDirection = true;
            // The other clauses apply the same left-band test shifted by the decoration width when
            // the region is on the left in deco-side mode.
            if ((anchorCenterX >= arrowCenterLimitLeftMin && anchorCenterX <= arrowCenterLimitLeftMax)
                    || (isDecoModeSide() && rotation == Surface.ROTATION_0
                    && anchorCenterY > screenHeight - getDecoHeight()
                    && anchorCenterX - getDecoWidth() >= arrowCenterLimitLeftMin
                    && anchorCenterX - getDecoWidth() <= arrowCenterLimitLeftMax)
                    || (isDecoModeSide() && rotation == Surface.ROTATION_270
                    && isOutOfScreen() && anchorCenterX - getDecoWidth() >= arrowCenterLimitLeftMin
                    && anchorCenterX - getDecoWidth() <= arrowCenterLimitLeftMax)) {
                hasArrowTarget = true;
                arrowOnLeft = true;
            } else if ((anchorCenterX >= arrowCenterLimitRightMin && anchorCenterX <= arrowCenterLimitRightMax)
                    || (isDecoModeSide() && rotation == Surface.ROTATION_90
                    && anchorCenterY > screenHeight - getDecoHeight()
                    && anchorCenterX >= arrowCenterLimitRightMin - getDecoWidth()
                    && anchorCenterX <= arrowCenterLimitRightMax - getDecoWidth())
                    || (isDecoModeSide() && rotation == Surface.ROTATION_180
                    && isOutOfScreen() && anchorCenterX >= arrowCenterLimitRightMin - getDecoWidth()
                    && anchorCenterX <= arrowCenterLimitRightMax - getDecoWidth())) {
                hasArrowTarget = true;
                arrowOnLeft = false;
            } else if (anchorCenterX < arrowCenterLimitLeftMin
                    || (isDecoModeSide() && rotation == Surface.ROTATION_0
                    && anchorCenterY > screenHeight - getDecoHeight()
                    && anchorCenterX - getDecoWidth() < arrowCenterLimitLeftMin)
                    || (isDecoModeSide() && rotation == Surface.ROTATION_270
                    && anchorCenterY < getDecoHeight()
                    && anchorCenterX - getDecoWidth() <= arrowCenterLimitLeftMin)) {
                setArrowDirection(2);
                needVerticalDirection = false;
            } else if (anchorCenterX > arrowCenterLimitRightMax
                    || (isDecoModeSide() && rotation == Surface.ROTATION_90
                    && anchorCenterY > screenHeight - getDecoHeight()
                    && anchorCenterX >= arrowCenterLimitRightMax - getDecoWidth())
                    || (isDecoModeSide() && rotation == Surface.ROTATION_180
                    && anchorCenterY < getDecoHeight()
                    && anchorCenterX >= arrowCenterLimitRightMax - getDecoWidth())) {
                setArrowDirection(4);
                needVerticalDirection = false;
            }
            if (needVerticalDirection) {
                // 上下方向判断
                boolean isFlowScreen = screenSize[1]
                        >= (int) (480 * context.getResources().getDisplayMetrics().density + 0.5f);
                if (isFlowScreen) {
                    if (anchorCenterY >= screenSize[1] / 3) {
                        setArrowDirection(5);
                    } else {
                        setArrowDirection(3);
                    }
                } else {
                    if (isVerticalArrow) {
                        setArrowDirection(arrowDirection);
                    } else {
                        setArrowDirection(5);
                    }
                    float arrowTopSpace = anchorRectWindow.top - decoInsets[1] - screenMargin;
                    float arrowBottomSpace = screenSize[1] - anchorRectWindow.bottom - decoInsets[3] - screenMargin;
                    // In deco-side mode the decoration height replaces the inset on the side where
                    // the region lies.
                    if (!isOutOfScreen() && isDecoModeSide()) {
                        if (rotation != Surface.ROTATION_270 && rotation != Surface.ROTATION_180) {
                            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                                arrowBottomSpace = screenSize[1] - anchorRectWindow.bottom - getDecoHeight()
                                        - screenMargin;
                            }
                        } else {
                            arrowTopSpace = anchorRectWindow.top - getDecoHeight() - screenMargin;
                        }
                    }
                    // The side with more room wins: 300 px above and 500 px below give direction
                    // 3, the bubble below.
                    if (arrowTopSpace > 0 && arrowDirection == 5) {
                        if (arrowTopSpace < arrowBottomSpace) {
                            setArrowDirection(3);
                        } else {
                            setArrowDirection(5);
                        }
                    } else if (arrowBottomSpace > 0 && arrowDirection == 3) {
                        if (arrowTopSpace < arrowBottomSpace) {
                            setArrowDirection(3);
                        } else {
                            setArrowDirection(5);
                        }
                    }
                }
            }
        } else if (isVerticalArrow) {
            int xLimitLeftMax = arrowEdgeInset + decoInsets[0];
            int xLimitLeftMin = arrowCornerInset + decoInsets[0];
            int xLimitRightMin = screenSize[0] - arrowEdgeInset - decoInsets[2];
            int xLimitRightMax = screenSize[0] - arrowCornerInset - decoInsets[2];
            if (anchorCenterX >= xLimitLeftMin && anchorCenterX <= xLimitLeftMax) {
                hasArrowTarget = true;
                arrowOnLeft = true;
            } else if (anchorCenterX >= xLimitRightMin && anchorCenterX <= xLimitRightMax) {
                hasArrowTarget = true;
                arrowOnLeft = false;
            }
        } else {
            if (isRtl && enableAnimation) {
                switch (arrowLevel) {
                    case 7:
                        setArrowDirection(4);
                        break;
                    case 8:
                        setArrowDirection(2);
                        break;
                    default:
                        break;
                }
            } else {
                switch (arrowLevel) {
                    case 7:
                        setArrowDirection(2);
                        break;
                    case 8:
                        setArrowDirection(4);
                        break;
                    default:
                        break;
                }
            }
        }
        // The first measure gives real child sizes for the adjustment below.
        measureBubble();
        // For decoFlags 512 with a visible top image, the text column is centred against the image
        // by sizing two spacer views.
        if (decoFlags == 512 && topImageView != null
                && topImageView.getVisibility() == View.VISIBLE) {
            int topLayoutInternal = topImageView.getMeasuredHeight();
            int bottomLayoutHeight = 0;
            if (subTitleView != null && subTitleView.getVisibility() == View.VISIBLE) {
                bottomLayoutHeight
                        = subTitleView.getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.hnbubble_subtitle_spacing);
            }
            int titleLayoutHeight = 0;
            if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                titleLayoutHeight = titleView.getMeasuredHeight();
            }
            int buttonHeight = 0;
            int buttonEdge = 0;
            if (positiveButton != null && positiveButton.getVisibility() == View.VISIBLE) {
                buttonEdge = getResources().getDimensionPixelSize(R.dimen.hnbubble_button_edge);
                buttonHeight = positiveButton.getMeasuredHeight() - buttonEdge * 2;
            }
            int contentLayoutHeight = bottomLayoutHeight + titleLayoutHeight + buttonHeight + buttonEdge * 2;
            if (contentLayoutHeight < topLayoutInternal && contentTopSpace != null && contentBottomSpace != null) {
                // With image height 200, content 120 and button edge 8, the top spacer is (200 -
                // 120 + 16) / 2 = 48 and the bottom one 48 - 16 = 32, never below 0.
                int margin = (topLayoutInternal - contentLayoutHeight + buttonEdge * 2) / 2;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentTopSpace.getLayoutParams();
                params.height = margin;
                contentTopSpace.setVisibility(View.VISIBLE);
                contentTopSpace.setLayoutParams(params);
                params = (LinearLayout.LayoutParams) contentBottomSpace.getLayoutParams();
                margin = margin - buttonEdge * 2;
                params.height = margin > 0 ? margin : 0;
                contentBottomSpace.setVisibility(View.VISIBLE);
                contentBottomSpace.setLayoutParams(params);
            } else {
                if (contentTopSpace != null && contentBottomSpace != null) {
                    contentTopSpace.setVisibility(View.GONE);
                    contentBottomSpace.setVisibility(View.GONE);
                }
            }
            // Spacer heights changed, so the bubble has to be measured again before layout.
            measureBubble();
        }
        layoutBubble();
    }

    /**
     * Turns the measured size into arrow geometry, the on-screen offsets and the pivot, then
     * clears the per-pass state.
     */
    protected final void layoutBubble() {
        measuredWidthCache = getMeasuredWidth();
        measuredHeightCache = getMeasuredHeight();
        // When both buttons show and either is ellipsized, the negative button is measured alone
        // across the available width to find its natural width.
        if (positiveButton != null && negativeButton != null
                && positiveButton.getVisibility() != View.GONE && negativeButton.getVisibility() != View.GONE) {
            boolean hasPositiveButtonEllipsis = hasEllipsis(positiveButton);
            boolean hasNegativeButtonEllipsis = hasEllipsis(negativeButton);
            if (hasPositiveButtonEllipsis || hasNegativeButtonEllipsis) {
                int positiveButtonTextWidth = positiveButton.getMeasuredWidth();
                positiveButton.setVisibility(View.GONE);
                int availableWidth;
                int spaceResId;
                if (decoFlags == 512) {
                    availableWidth = topLayout.getMeasuredWidth();
                    spaceResId = R.dimen.hnbubble_button_space_deco512;
                } else if (decoFlags == 256) {
                    availableWidth = measuredWidthCache;
                    spaceResId = R.dimen.hnbubble_button_space_deco256;
                } else if (iconView != null && iconView.getVisibility() == View.VISIBLE) {
                    availableWidth = measuredWidthCache;
                    spaceResId = R.dimen.hnbubble_button_space_icon;
                } else {
                    availableWidth = measuredWidthCache;
                    spaceResId = R.dimen.hnbubble_button_space;
                }
                // Available width is the top layout's width for decoFlags 512, otherwise the
                // bubble width, less a spacing resource chosen by layout kind.
                int widthSpec = MeasureSpec.makeMeasureSpec(availableWidth
                        - getResources().getDimensionPixelSize(spaceResId), MeasureSpec.EXACTLY);
                buttonLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(buttonLayout.getMeasuredHeight(), MeasureSpec.EXACTLY));
                hasNegativeButtonEllipsis = hasEllipsis(negativeButton);
                int negativeButtonTextWidth = negativeButton.getMeasuredWidth();
                positiveButton.setVisibility(View.VISIBLE);
                int buttonLayoutWidth = buttonLayout.getMeasuredWidth();
                int buttonHalfWidth = buttonLayoutWidth / 2;
                // When both need more than half, each is capped at half; otherwise the wider one
                // gets what the other leaves, e.g. layout 600, positive 200, negative 500 caps the
                // negative at 400.
                if ((hasPositiveButtonEllipsis && hasNegativeButtonEllipsis)
                        || (positiveButtonTextWidth >= buttonHalfWidth
                        && negativeButtonTextWidth >= buttonHalfWidth)) {
                    negativeButton.setMaxWidth(buttonHalfWidth);
                    positiveButton.setMaxWidth(buttonHalfWidth);
                } else {
                    if (positiveButtonTextWidth < negativeButtonTextWidth) {
                        negativeButton.setMaxWidth(buttonLayoutWidth - positiveButtonTextWidth);
                    } else {
                        positiveButton.setMaxWidth(buttonLayoutWidth - negativeButtonTextWidth);
                    }
                }
            }
        }
        // The body rect leaves out the arrowHeight strip on the side set by arrowDirection,
        // matching the padding from setArrowDirection.
        bubbleLeft = arrowDirection == 2 ? arrowHeight : 0;
        bubbleTop = arrowDirection == 3 ? arrowHeight : 0;
        bubbleRight = measuredWidthCache - (arrowDirection == 4 ? arrowHeight : 0);
        bubbleBottom = measuredHeightCache - (arrowDirection == 5 ? arrowHeight : 0);
        // Corner arrow case: the body lines up so the arrow sits cornerRadius in from its edge,
        // right over the anchor.
        if (hasArrowTarget) {
            float pivotY = 0.0f;
            if (arrowOnLeft) {
                // The body never starts closer than the margin plus inset: anchor centre 30 with
                // radius 16 gives 14, which is raised to margin 24.
                bubbleWindowX = Math.max(anchorCenterX - cornerRadius, screenMargin + decoInsets[0]);
                if (isRtl) {
                    bubbleOffsetX = screenSize[0] - bubbleWindowX - measuredWidthCache;
                } else {
                    bubbleOffsetX = bubbleWindowX;
                }
                // Scaling pivots at the arrow's corner so show and dismiss animate out of the
                // arrow.
                setPivotX(cornerRadius);
            } else {
                int rightSpace = screenSize[0] - anchorCenterX - cornerRadius;
                int rightLimit = screenMargin + decoInsets[2];
                bubbleWindowX = screenSize[0] - Math.max(rightSpace, rightLimit) - measuredWidthCache;
                bubbleOffsetX = isRtl ? Math.max(rightSpace, rightLimit) : bubbleWindowX;
                setPivotX(measuredWidthCache - cornerRadius);
            }
            // Direction 3 sits below the anchor plus the gap; every other direction sits above it
            // and pivots at the bottom edge.
            if (arrowDirection == 3) {
                bubbleOffsetY = (!hasFixedAnchorPoint ? (int) anchorRectWindow.bottom
                        : fixedAnchorY) + arrowGap;
            } else {
                bubbleOffsetY = (!hasFixedAnchorPoint ? (int) anchorRectWindow.top
                        : fixedAnchorY) - measuredHeightCache - arrowGap;
                pivotY = measuredHeightCache;
            }
            setPivotY(pivotY);
            fillPaint.setColor(bubbleColor);
            bubblePath.reset();
            // The corner arrow path starts cornerRadius in from the left or right body edge and is
            // mirrored with subtraction for the right corner.
            if (arrowDirection == 3) {
                if (arrowOnLeft) {
                    bubblePath.moveTo(cornerRadius + bubbleLeft, bubbleTop);
                    bubblePath.quadTo(cornerRadius + bubbleLeft + topCtrlX1, bubbleTop,
                            cornerRadius + bubbleLeft + topTipX1, bubbleTop - topTipY1);
                    bubblePath.lineTo(cornerRadius + bubbleLeft + topTipX2, bubbleTop - topTipY2);
                    bubblePath.quadTo(cornerRadius + bubbleLeft + topCtrlX2, bubbleTop - topCtrlY2,
                            cornerRadius + bubbleLeft + topTipX3, bubbleTop - topTipY3);
                    bubblePath.lineTo(cornerRadius + bubbleLeft + topTipX4, bubbleTop - topTipY4);
                    bubblePath.quadTo(cornerRadius + bubbleLeft + topCtrlX3, bubbleTop,
                            cornerRadius + bubbleLeft + topEndX, bubbleTop);
                } else {
                    bubblePath.moveTo(bubbleRight - cornerRadius, bubbleTop);
                    bubblePath.quadTo(bubbleRight - cornerRadius - topCtrlX1, bubbleTop,
                            bubbleRight - cornerRadius - topTipX1, bubbleTop - topTipY1);
                    bubblePath.lineTo(bubbleRight - cornerRadius - topTipX2, bubbleTop - topTipY2);
                    bubblePath.quadTo(bubbleRight - cornerRadius - topCtrlX2, bubbleTop - topCtrlY2,
                            bubbleRight - cornerRadius - topTipX3, bubbleTop - topTipY3);
                    bubblePath.lineTo(bubbleRight - cornerRadius - topTipX4, bubbleTop - topTipY4);
                    bubblePath.quadTo(bubbleRight - cornerRadius - topCtrlX3, bubbleTop,
                            bubbleRight - cornerRadius - topEndX, bubbleTop);
                }
            } else {
                if (arrowOnLeft) {
                    bubblePath.moveTo(cornerRadius + bubbleLeft, bubbleBottom);
                    bubblePath.quadTo(cornerRadius + bubbleLeft + topCtrlX1, bubbleBottom,
                            cornerRadius + bubbleLeft + topTipX1, bubbleBottom + topTipY1);
                    bubblePath.lineTo(cornerRadius + bubbleLeft + topTipX2, bubbleBottom + topTipY2);
                    bubblePath.quadTo(cornerRadius + bubbleLeft + topCtrlX2, bubbleBottom + topCtrlY2,
                            cornerRadius + bubbleLeft + topTipX3, bubbleBottom + topTipY3);
                    bubblePath.lineTo(cornerRadius + bubbleLeft + topTipX4, bubbleBottom + topTipY4);
                    bubblePath.quadTo(cornerRadius + bubbleLeft + topCtrlX3, bubbleBottom,
                            cornerRadius + bubbleLeft + topEndX, bubbleBottom);
                } else {
                    bubblePath.moveTo(bubbleRight - cornerRadius, bubbleBottom);
                    bubblePath.quadTo(bubbleRight - cornerRadius - topCtrlX1, bubbleBottom,
                            bubbleRight - cornerRadius - topTipX1, bubbleBottom + topTipY1);
                    bubblePath.lineTo(bubbleRight - cornerRadius - topTipX2, bubbleBottom + topTipY2);
                    bubblePath.quadTo(bubbleRight - cornerRadius - topCtrlX2, bubbleBottom + topCtrlY2,
                            bubbleRight - cornerRadius - topTipX3, bubbleBottom + topTipY3);
                    bubblePath.lineTo(bubbleRight - cornerRadius - topTipX4, bubbleBottom + topTipY4);
                    bubblePath.quadTo(bubbleRight - cornerRadius - topCtrlX3, bubbleBottom,
                            bubbleRight - cornerRadius - topEndX, bubbleBottom);
                }
            }
            bubblePath.close();
            // shadowPath is rebuilt here directly instead of through drawArrowPath, with the same
            // body-plus-arrow outline.
            RectF rect = new RectF(bubbleLeft, bubbleTop, bubbleRight, bubbleBottom);
            shadowPath = BubblePathHelper.build(context, null,
                    BubblePathHelper.getShape(this), rect, cornerRadius);
            shadowPath.addPath(bubblePath);
        } else {
            int maxOffset = getArrowHalfOffset();
            // A non-zero ratio replaces the pixel offset: ratio 0.5 with a largest offset of 112
            // gives 56.
            if (Float.compare(arrowOffsetRatio, 0.0f) != 0) {
                arrowOffsetPx = (int) (arrowOffsetRatio * maxOffset);
            }
            // An out-of-range request, including the MAX_VALUE default, makes the arrow follow the
            // anchor while the body is pushed back on screen.
            if (Math.abs(arrowOffsetPx) > maxOffset) {
                maxOffset = getArrowHalfOffset();
                if (isVerticalArrow) {
                    int leftSpace = anchorCenterX - measuredWidthCache / 2 - decoInsets[0] - screenMargin;
                    int rightSpace = screenSize[0] - anchorCenterX - measuredWidthCache / 2
                            - decoInsets[2] - screenMargin;
                    // In deco-side mode the region width is taken off the left or right space when
                    // it lies on that side.
                    if ((isDecoModeSide() && anchorCenterY > screenHeight - getDecoHeight()
                            && rotation == Surface.ROTATION_0) || (isDecoModeSide()
                            && rotation == Surface.ROTATION_270 && isOutOfScreen())) {
                        leftSpace = anchorCenterX - (getDecoRect().right - getDecoRect().left) - measuredWidthCache
                                / 2 - decoInsets[0] - screenMargin;
                    } else if ((isDecoModeSide() && rotation == Surface.ROTATION_90
                            && anchorCenterY > screenHeight - getDecoHeight())
                            || (isDecoModeSide() && rotation == Surface.ROTATION_180 && isOutOfScreen())) {
                        rightSpace = screenSize[0] - anchorCenterX
                                - measuredWidthCache / 2 - decoInsets[2]
                                - screenMargin - (getDecoRect().right - getDecoRect().left);
                    }
                    // If the body would cross the left edge by 74 px, the arrow moves 74 px toward
                    // that edge, or as far as the corner allows, and the body shifts right by 74.
                    if (leftSpace < 0) {
                        if (leftSpace + maxOffset >= 0) {
                            drawArrowPath(leftSpace);
                        } else {
                            drawArrowPath(-maxOffset);
                        }
                        horizontalArrowShift = -leftSpace;
                    } else if (rightSpace < 0) {
                        if (rightSpace + maxOffset >= 0) {
                            drawArrowPath(-rightSpace);
                        } else {
                            drawArrowPath(maxOffset);
                        }
                        horizontalArrowShift = rightSpace;
                    } else {
                        drawArrowPath(0);
                        horizontalArrowShift = 0;
                    }
                } else {
                    // Side arrows run the same check vertically on the space above and below a
                    // body centred on the anchor.
                    int topSpace = anchorCenterY - measuredHeightCache / 2;
                    int bubbleBottomY = anchorCenterY + measuredHeightCache / 2;
                    topSpace = topSpace - decoInsets[1];
                    topSpace = topSpace - screenMargin;
                    int bottomSpace = screenSize[1] - bubbleBottomY - decoInsets[3] - screenMargin;
                    boolean isOutBottom = false;
                    int rightArrowRightLimitLeft = arrowCornerInset + decoInsets[0];
                    int rightArrowRightLimitRight = screenSize[0] - arrowCornerInset - decoInsets[2];
                    // overflowTop and overflowBottom are fields, so a value set by an earlier
                    // layout still counts here until one of the clearing checks below resets it.
                    if ((isDecoModeSide() && getBottom() >= screenHeight - getDecoHeight()
                            && rotation == Surface.ROTATION_0 && anchorCenterY <= screenHeight - getDecoHeight()
                            && (anchorCenterX < rightArrowRightLimitLeft || anchorCenterX > rightArrowRightLimitRight))) {
                        isOutBottom = true;
                        overflowBottom = true;
                    } else if ((isDecoModeSide() && getBottom() >= screenHeight - getDecoHeight()
                            && rotation == Surface.ROTATION_90 && anchorCenterY <= screenHeight - getDecoHeight()
                            && (anchorCenterX < rightArrowRightLimitLeft || anchorCenterX > rightArrowRightLimitRight))) {
                        isOutBottom = true;
                        overflowBottom = true;
                    }
                    // While overflowing, the bottom space also loses the decoration height.
                    if (isOutBottom || overflowBottom) {
                        bottomSpace = screenSize[1] - anchorCenterY - measuredHeightCache / 2
                                - decoInsets[3] - screenMargin - getDecoHeight();
                        if (anchorCenterY > screenHeight - getDecoHeight()
                                && anchorCenterX >= arrowCornerInset + decoInsets[0]) {
                            overflowBottom = false;
                        }
                        if (anchorCenterY > screenHeight - getDecoHeight()
                                && anchorCenterX <= screenSize[0] - arrowCornerInset - decoInsets[2]) {
                            overflowBottom = false;
                        }
                    }
                    int topSpaceLeftLimit = arrowCornerInset + decoInsets[0];
                    int topSpaceRightLimit = screenSize[0] - arrowCornerInset - decoInsets[2];
                    boolean isOutTop = false;
                    if ((isDecoModeSide() && getTop() >= getDecoHeight() && rotation == Surface.ROTATION_270
                            && anchorRectWindow.top - arrowGap >= getDecoHeight()
                            && (anchorCenterX < topSpaceLeftLimit || anchorCenterX > topSpaceRightLimit))) {
                        isOutTop = true;
                        overflowTop = true;
                    } else if ((isDecoModeSide() && getTop() >= getDecoHeight() && rotation == Surface.ROTATION_180
                            && anchorCenterY >= getDecoHeight() && (anchorCenterX < topSpaceLeftLimit
                            || anchorCenterX > topSpaceRightLimit))) {
                        isOutTop = true;
                        overflowTop = true;
                    }
                    if (isOutTop || overflowTop) {
                        topSpace = anchorCenterY - measuredHeightCache / 2 - decoInsets[1]
                                - screenMargin - getDecoHeight();
                        if (anchorRectWindow.top - arrowGap < getDecoHeight()
                                && anchorCenterX >= arrowCornerInset + decoInsets[0]) {
                            overflowTop = false;
                        }
                        if (anchorRectWindow.top - arrowGap < getDecoHeight()
                                && anchorCenterX <= screenSize[0] - arrowCornerInset - decoInsets[2]) {
                            overflowTop = false;
                        }
                    }
                    // Same rule as the horizontal case: the arrow takes up as much of the overflow
                    // as getArrowHalfOffset allows, and the body shift covers all of it.
                    if (topSpace < 0) {
                        if (topSpace + maxOffset >= 0) {
                            drawArrowPath(topSpace);
                        } else {
                            drawArrowPath(-maxOffset);
                        }
                        verticalArrowShift = -topSpace;
                    } else if (bottomSpace < 0) {
                        if (bottomSpace + maxOffset >= 0) {
                            drawArrowPath(-bottomSpace);
                        } else {
                            drawArrowPath(maxOffset);
                        }
                        verticalArrowShift = bottomSpace;
                    } else {
                        drawArrowPath(0);
                        verticalArrowShift = 0;
                    }
                }
            } else {
                // An in-range request is mirrored for vertical arrows when RTL and animation are
                // both on.
                int horizontalOffset = 0;
                if (isRtl && enableAnimation && isVerticalArrow) {
                    horizontalOffset = -arrowOffsetPx;
                } else {
                    horizontalOffset = arrowOffsetPx;
                }
                // A non-zero offset draws the arrow where asked, then works out how far the body
                // must move to stay on screen.
                if (horizontalOffset != 0) {
                    drawArrowPath(horizontalOffset);
                    adjustArrowShift();
                } else {
                    // With no offset the body is shifted first and the arrow moves the opposite
                    // way by the same amount, so it still points at the anchor; arrowOffset then
                    // goes back to 0.
                    adjustArrowShift();
                    int arrowOffsetDiff = 0;
                    if (isVerticalArrow) {
                        arrowOffsetDiff = horizontalOffset - horizontalArrowShift;
                    } else {
                        arrowOffsetDiff = horizontalOffset - verticalArrowShift;
                    }
                    drawArrowPath(arrowOffsetDiff);
                    arrowOffset = horizontalOffset;
                }
            }
            // Places the body beside the anchor for the direction and applies the shifts; in RTL X
            // is counted from the right edge of the logical screen.
            switch (ModeSwitchMap.indexMap[DirectionIndex.ordinal(arrowDirection)]) {
                case 1: {
                    int arrowHightFixed = hasFixedAnchorPoint ? fixedAnchorX : (int) anchorRectWindow.right;
                    // Case 1 is the bubble to the right of the anchor: anchor right 300, gap 8,
                    // shift 0 give X 308; in RTL on a 1080 screen with width 400 it gives 1080 -
                    // 300 - 400 - 0 - 8 = 372.
                    bubbleWindowX = arrowHightFixed + horizontalArrowShift + arrowGap;
                    bubbleOffsetX = isRtl
                            ? screenSize[0] - arrowHightFixed - measuredWidthCache - horizontalArrowShift - arrowGap
                            : bubbleWindowX;
                    bubbleOffsetY = anchorCenterY - measuredHeightCache / 2 + verticalArrowShift;
                    setPivotX(0.0f);
                    // Side arrows pivot at the arrow, which is arrowOffset from the vertical
                    // centre.
                    setPivotY(measuredHeightCache / 2 + arrowOffset);
                    break;
                }
                // Case 2 is the bubble below the anchor, centred horizontally on it and pivoting
                // at the top edge under the arrow.
                case 2: {
                    int halfWidth = measuredWidthCache / 2;
                    bubbleWindowX = anchorCenterX - halfWidth + horizontalArrowShift;
                    bubbleOffsetX = isRtl ? screenSize[0] - anchorCenterX - halfWidth - horizontalArrowShift
                            : bubbleWindowX;
                    int arrowStartY = hasFixedAnchorPoint ? fixedAnchorY : (int) anchorRectWindow.bottom;
                    bubbleOffsetY = arrowStartY + verticalArrowShift + arrowGap;
                    setPivotX(halfWidth + arrowOffset);
                    setPivotY(0.0f);
                    break;
                }
                // Case 3 mirrors case 1 with the bubble to the left of the anchor, pivoting at its
                // right edge.
                case 3: {
                    int arrowStartX = hasFixedAnchorPoint ? fixedAnchorX : (int) anchorRectWindow.left;
                    bubbleWindowX = arrowStartX - measuredWidthCache + horizontalArrowShift - arrowGap;
                    bubbleOffsetX = isRtl
                            ? screenSize[0] - arrowStartX - horizontalArrowShift + arrowGap
                            : bubbleWindowX;
                    bubbleOffsetY = anchorCenterY - measuredHeightCache / 2 + verticalArrowShift;
                    setPivotX(measuredWidthCache);
                    setPivotY(measuredHeightCache / 2 + arrowOffset);
                    break;
                }
                // Case 4 is the bubble above the anchor, pivoting at its bottom edge.
                case 4: {
                    int halfWidth = measuredWidthCache / 2;
                    bubbleWindowX = anchorCenterX - halfWidth + horizontalArrowShift;
                    bubbleOffsetX = isRtl ? screenSize[0] - anchorCenterX - halfWidth - horizontalArrowShift
                            : bubbleWindowX;
                    int arrowStartY = hasFixedAnchorPoint ? fixedAnchorY : (int) anchorRectWindow.top;
                    bubbleOffsetY = arrowStartY - measuredHeightCache + verticalArrowShift - arrowGap;
                    setPivotX(halfWidth + arrowOffset);
                    setPivotY(measuredHeightCache);
                    break;
                }
                default:
                    break;
            }
        }
        // Corner choice and shifts hold for one pass only, so the next updateAnchorLayout decides
        // them afresh.
        hasArrowTarget = false;
        arrowOnLeft = false;
        horizontalArrowShift = 0;
        verticalArrowShift = 0;
        // Ending the show animators jumps them to their end values, so a bubble placed again is
        // shown at full scale and alpha.
        showScaleAnimator.end();
        showAlphaAnimator.end();
    }

    /**
     * Finishes any running show animation first so dismiss starts from the fully shown state.
     */
    public void startDismissAnimation() {
        if (showAlphaAnimator != null && showAlphaAnimator.isRunning()) {
            showAlphaAnimator.end();
        }
        if (showScaleAnimator != null && showScaleAnimator.isRunning()) {
            showScaleAnimator.end();
        }
        // With animation off the dismiss animators jump to their end values; a dismiss already
        // running is not restarted.
        if (!isShowAnimated || isDismissing()) {
            if (!isShowAnimated) {
                dismissScaleAnimator.end();
                dismissAlphaAnimator.end();
            }
            return;
        }
        dismissScaleAnimator.setDuration(showDuration);
        dismissAlphaAnimator.setDuration(showDuration);
        dismissScaleAnimator.start();
        dismissAlphaAnimator.start();
    }

    /**
     * Inflates the layout chosen by layoutResId into this view and looks up the optional child
     * views by id.
     */
    protected final void inflateContent() {
        if (layoutResId == LAYOUT_ID_INIT) {
            return;
        }
        // For layoutResId 0x213: decoFlags is 0x200 (512), styleFlags 0x10 (16, the light colour)
        // and layout index 3.
        decoFlags = layoutResId & 0xf00;
        styleFlags = layoutResId & 0xf0;
        inflate(context, BubbleSpec.layoutIds[layoutResId & 0xf], this);
        switch (styleFlags) {
            case 0:
                setBubbleColor(getResources().getColor(R.color.hnbubble_color));
                break;
            case 16:
                setBubbleColor(getResources().getColor(R.color.hnbubble_color_light));
                break;
            case 32:
                setBubbleColor(getResources().getColor(R.color.hnbubble_color_translucent));
                break;
            default:
                break;
        }
        // Each lookup gives null when the chosen layout lacks that id; setTitle and layoutBubble
        // check several of these for null before use.
        titleView = findViewById(R.id.tvItemTitle);
        subTitleView = findViewById(R.id.tvItemSubTitle);
        topImageView = findViewById(R.id.topImage);
        positiveButton = findViewById(R.id.btnPositiveButton);
        negativeButton = findViewById(R.id.btnNegativeButton);
        buttonLayout = findViewById(R.id.buttonsLayout);
        topLayout = findViewById(R.id.topLayout);
        iconView = findViewById(R.id.ivLeftIcon);
        contentTopSpace = findViewById(R.id.contentTopSpace);
        contentBottomSpace = findViewById(R.id.contentBottomSpace);
    }

    /**
     * Ends only the dismiss animators that are running; startShowAnimation calls it so a pending
     * dismiss cannot finish after the show begins.
     */
    public final void cancelDismissAnimation() {
        if (dismissAlphaAnimator != null && dismissAlphaAnimator.isRunning()) {
            dismissAlphaAnimator.end();
        }
        if (dismissScaleAnimator != null && dismissScaleAnimator.isRunning()) {
            dismissScaleAnimator.end();
        }
    }

    /**
     * A fixed point can always be shown; an anchor view must exist, be VISIBLE and be attached to
     * a window.
     */
    public final boolean canShow() {
        if (hasFixedAnchorPoint) {
            return true;
        }
        if (anchorView != null && anchorView.getVisibility() == View.VISIBLE
                && anchorView.isAttachedToWindow()) {
            return true;
        }
        SwitchLogger.log("HnBubbleFrameLayout", "anchor view is null or "
                + "view is gone,do not show bubble", null);
        return false;
    }

    /**
     * True while either dismiss animator runs; startDismissAnimation uses it to avoid restarting.
     */
    protected final boolean isDismissing() {
        return dismissAlphaAnimator.isRunning() || dismissScaleAnimator.isRunning();
    }

    /**
     * True while either show animator runs; startShowAnimation uses it to avoid restarting.
     */
    protected final boolean isShowing() {
        return showAlphaAnimator.isRunning() || showScaleAnimator.isRunning();
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        columnGridHelper.setColumnType(16);
        columnGridHelper.updateConfig(context, false);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // A fresh BubbleOutlineProvider is set on every draw.
        if (canvas == null) {
            return;
        }
        setOutlineProvider(new BubbleOutlineProvider(this));
        super.onDraw(canvas);
        // The shadow is drawn first with the transparent paint so only its shadow layer shows,
        // then the same outline is filled on top.
        if (drawShadow) {
            canvas.drawPath(shadowPath, shadowPaint);
        }
        // A thin stroke added to the fill covers the seams between the arrow and the body.
        fillPaint.setStrokeWidth(0.1f);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(shadowPath, fillPaint);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Turning off parent clipping lets the shadow, and a bubble scaled during animation, draw
        // outside this view's bounds.
        super.onLayout(changed, left, top, right, bottom);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup vGroup = (ViewGroup) parent;
            vGroup.setClipChildren(false);
            vGroup.setClipToPadding(false);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (autoMeasure) {
            columnGridHelper.setColumnType(16);
            columnGridHelper.updateConfig(context, false);
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int maxWidth = computeMaxWidth(parentWidth);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, widthMode);
            int parentheight = MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int maxHeight = parentheight;
            // The height cap from measureBubble applies only when positive, and minHeight remains
            // the floor.
            if (maxHeightCap > 0 && parentheight > maxHeightCap) {
                maxHeight = maxHeightCap;
            }
            maxHeight = Math.max(maxHeight, minHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Minimums depend on arrow orientation unless forced; minHeight is overwritten with the
        // forced value, so it persists into later measureBubble calls.
        int wMin = isVerticalArrow ? minWidthVertical : minWidthHorizontal;
        if (forcedMinWidth != -1) {
            wMin = forcedMinWidth;
        }
        int hMin = forcedMinHeight == -1 ? minHeight : forcedMinHeight;
        minHeight = hMin;
        // A bubble smaller than the minimum is enlarged with setMeasuredDimension, keeping the
        // children's measured sizes.
        if (measuredWidth < wMin || measuredHeight < hMin) {
            measuredWidth = measuredWidth < wMin ? wMin : measuredWidth;
            measuredHeight = measuredHeight < hMin ? hMin : measuredHeight;
            setMeasuredDimension(measuredWidth, measuredHeight);
            if ((isVerticalArrow && measuredWidth < wMin) || (!isVerticalArrow && measuredHeight < minHeight)) {
                drawArrowPath(0);
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A missing arrow_position key leaves arrowOffset unchanged, and a
            // BadParcelableException is logged rather than thrown.
            try {
                if (bundle.containsKey("arrow_position")) {
                    arrowOffset = bundle.getInt("arrow_position", -1);
                }
                Parcelable parcelable = bundle.getParcelable("instanceState");
                if (parcelable != null) {
                    super.onRestoreInstanceState(parcelable);
                }
            } catch (BadParcelableException e) {
                SwitchLogger.log("HnBubbleFrameLayout", "Parcelable, onRestoreInstanceState error", null);
            }
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        try {
            bundle.putParcelable("instanceState", super.onSaveInstanceState());
            bundle.putInt("arrow_position", arrowOffset);
        } catch (BadParcelableException e) {
            SwitchLogger.log("HnBubbleFrameLayout", "Parcelable, onSaveInstanceState error", null);
        }
        return bundle;
    }

    /**
     * 锚点，加上arrowgap则是气泡坐标
     *
     * @param fixedAnchorX fixedAnchorX
     * @param fixedAnchorY fixedAnchorY
     */
    public final void setFixedAnchorPoint(int fixedAnchorX, int fixedAnchorY) {
        // Until setAnchorView is called again, this point replaces the anchor's bounds in every
        // placement calculation.
        hasFixedAnchorPoint = true;
        this.fixedAnchorX = fixedAnchorX;
        this.fixedAnchorY = fixedAnchorY;
    }

    /**
     * Setting an anchor view turns fixed-point mode off; the anchor is measured again on the next
     * updateAnchorLayout.
     */
    public final void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        hasFixedAnchorPoint = false;
    }

    /**
     * Makes updateAnchorLayout treat every inset as 0, so the bubble is kept only within
     * screenMargin of the raw screen edges.
     */
    public final void disableAutoPosition() {
        autoPosition = false;
    }

    /**
     * Level 0 is ignored; level 1 leaves the direction to updateAnchorLayout, and any other level
     * is passed to setArrowDirection as a direction.
     */
    public final void setArrowLevel(int arrowLevel) {
        if (arrowLevel != 0) {
            this.arrowLevel = arrowLevel;
            if (this.arrowLevel != 1) {
                setArrowDirection(arrowLevel);
            }
        }
    }

    /**
     * With no gap the arrow tip touches the anchor edge in every offset calculation.
     */
    public final void clearArrowGap() {
        this.arrowGap = 0;
    }

    /**
     * Called from the animation listeners: alpha 0.5 with styleFlags 32 gives a fill alpha of 229
     * * 0.5 = 114, capped at the style's maximum.
     */
    protected void applyAlpha(float alpha) {
        int maxAlpha = styleFlags == 32 ? ALPHA_MAX_229 : ALPHA_MAX_255;
        int vitrualAlpha = (int) (maxAlpha * alpha * 1.0f);
        vitrualAlpha = vitrualAlpha < maxAlpha ? vitrualAlpha : maxAlpha;
        fillPaint.setAlpha(vitrualAlpha);
        // The shadow colour is rebuilt from alpha only with zero RGB, e.g. shadowAlpha 51 at alpha
        // 0.5 gives 25 << 24.
        vitrualAlpha = (int) (shadowAlpha * alpha) << 24;
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, vitrualAlpha);
        // Children fade with the same alpha since the fill paint only covers the outline.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(alpha);
        }
    }

    /**
     * Replaces the fill colour at full paint alpha and redraws; inflateContent also calls it to
     * apply the style colour.
     */
    public final void setBubbleColor(int color) {
        bubbleColor = color;
        fillPaint.setColor(bubbleColor);
        invalidate();
    }

    /**
     * Read by startShowAnimation and startDismissAnimation; false makes both jump straight to
     * their end values.
     */
    public final void setShowAnimated(boolean isShowAnimated) {
        this.isShowAnimated = isShowAnimated;
    }
}
