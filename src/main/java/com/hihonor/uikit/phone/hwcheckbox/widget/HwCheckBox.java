/*
 * Check box that animates a state change through three layers of a layered button drawable: a
 * ring, a ring fill that grows and fades in, and a tick revealed by clip level. setChecked starts
 * one of two animator sets. Their listeners, small classes in this package, write the
 * package-visible fields ringWidth, ringHeight, progress and tickLevel. onDraw reads those fields
 * and the enabled/checked state to set bounds, alpha and level on the layers, then lets the base
 * class draw. The drawable and the animators are set up once, guarded by the initialized flag,
 * before any animation can start.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.hihonor.uikit.hwcommon.anim.CubicBezierInterpolator;

import logging.SwitchLogger;
import com.hihonor.compass.R;
import theme.ThemeContextWrapper;
import util.EnumValues;

/**
 * HwCheckBox是一个带有选中/取消选中动画的复选框。
 */
public class HwCheckBox extends com.hihonor.uikit.hwcheckbox.widget.HwCheckBox {
    /**
     * Cubic Bézier easing for the check direction; setupUncheckAnimators also sets it on the whole
     * uncheck set.
     */
    private static final CubicBezierInterpolator CHECK_INTERPOLATOR =
            new CubicBezierInterpolator(0.4f, 0f, 0.2f, 1f);

    /**
     * Applied only to tickLevelAnimator, inside the check set.
     */
    private static final CubicBezierInterpolator UNCHECK_INTERPOLATOR =
            new CubicBezierInterpolator(0.4f, 0f, 1f, 1f);

    /**
     * Duration in milliseconds set on both animator sets; AnimatorSet.setDuration passes it to
     * every child animator.
     */
    private static final int DURATION = 150;

    // checkbox的drawable，包含ring、ringfill和tick
    private LayerDrawable buttonLayers;

    // 缩放ring的动画
    private ValueAnimator ringScaleAnimator;

    // ringfill动画
    private ValueAnimator progressAnimator;

    // tick等级的动画
    private ValueAnimator tickLevelAnimator;

    // uncheck ring缩小动画
    private ValueAnimator uncheckRingScaleAnimator;

    // uncheck progress消失动画
    private ValueAnimator uncheckProgressAnimator;

    // check动画集合
    private AnimatorSet checkAnimatorSet;

    // uncheck动画集合
    private AnimatorSet uncheckAnimatorSet;

    // 是否初始化控件
    private boolean initialized;

    /**
     * Read from styleable index 2 in the constructor. onDraw compares it with 1 to decide whether
     * a disabled, checked tick stays fully opaque.
     */
    private int checkStyle;

    /**
     * Alpha fraction, default 0.2, for the ring fill and tick when the box is disabled and
     * checked; 0.2 × 255 gives 51.
     */
    private float disabledCheckedAlpha;

    /**
     * Alpha fraction, default 0.3, that drawableStateChanged applies to the unchecked ring when
     * the box is disabled; 0.3 × 255 truncates to 76.
     */
    private float disabledUncheckedAlpha;

    // ring绘制区域的宽
    int ringWidth = -1;

    // ring绘制区域的高
    int ringHeight = -1;

    // tick的等级
    int tickLevel = 10000;

    // progress
    float progress;

    /**
     * The ring listeners stay null when the ring_fill layer is missing; the ring animators then
     * run but update nothing.
     */
    private ValueAnimator.AnimatorUpdateListener checkRingListener;

    private ValueAnimator.AnimatorUpdateListener checkProgressListener;

    private ValueAnimator.AnimatorUpdateListener tickLevelListener;

    private ValueAnimator.AnimatorUpdateListener uncheckRingListener;

    private ValueAnimator.AnimatorUpdateListener uncheckProgressListener;

    /**
     * 构造一个 HwCheckBox。
     *
     * @param context context {@link Context}
     * @param attrs attribute {@link AttributeSet}
     */
    public HwCheckBox(Context context, AttributeSet attrs) {
        // The base class receives a wrapped context, but the attributes below are read from the
        // unwrapped one.
        super(ThemeContextWrapper.wrap(context, 2130968825, 2131886353),
                attrs, 0);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HwCheckBox,
                2130968825, 2131886502);

        // The indices are positions in the HwCheckBox styleable array; the defaults apply when an
        // attribute is absent.
        disabledCheckedAlpha = a.getFloat(3, 0.2f);
        disabledUncheckedAlpha = a.getFloat(4, 0.3f);
        checkStyle = EnumValues.values(3)[a.getInt(2, 0)];
        // A TypedArray must be recycled once its values are read.
        a.recycle();
        // This is the same one-time setup as in setChecked; the flag makes whichever runs first do
        // it and the other skip it.
        if (!initialized) {
            final Drawable btnDrawable = getButtonDrawable();
            if (btnDrawable instanceof LayerDrawable) {
                // mutate gives this view its own drawable state, so the alpha, bounds and level
                // changes made in onDraw do not reach other users of the same drawable.
                buttonLayers = (LayerDrawable)btnDrawable.mutate();
            }

            // Both sets are built even when buttonLayers is null, but setChecked only starts them
            // when it is non-null.
            setupCheckAnimators();
            setupUncheckAnimators();
            initialized = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void drawableStateChanged() {
        super.drawableStateChanged();
        // An enabled box restores the unchecked ring to full alpha; a disabled one fades it.
        // applyDisabledAlpha only acts while the box is unchecked.
        float disabledAlpha = 1.0f;
        if (!isEnabled()) {
            disabledAlpha = disabledUncheckedAlpha;
        }
        applyDisabledAlpha(disabledAlpha);
        // Passes the new view state on to the layers so that state-dependent layers redraw to
        // match.
        if (buttonLayers != null && buttonLayers.isStateful()) {
            buttonLayers.setState(getDrawableState());
        }
    }

    /**
     * 执行绘制。
     *
     * @param canvas 画布 {@link Canvas}
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        // Logs a null canvas and returns without calling super.onDraw, so nothing is drawn.
        if (canvas == null) {
            SwitchLogger.log("HwCheckBox", "onDraw canvas is null");
            return;
        }
        // ring和ringfill一块变化
        if (buttonLayers != null) {
            final Drawable ringUncheckDrawable = buttonLayers.findDrawableByLayerId(R.id.scale_ring);
            if (ringUncheckDrawable == null) {
                SwitchLogger.log("HwCheckBox", "the uncheck ring drawable is null");
            } else {
                // disable checkbox checked,do not need to display uncheck ring drawable
                if (!isEnabled() && isChecked()) {
                    // A disabled, checked box hides the unchecked ring entirely. Otherwise its
                    // alpha is left to applyDisabledAlpha.
                    ringUncheckDrawable.setAlpha(0);
                }
            }

            final Drawable ringUnDrawable = buttonLayers.findDrawableByLayerId(R.id.scale_ring);
            final Drawable ringCheckDrawable = buttonLayers.findDrawableByLayerId(R.id.ring_fill);
            if (ringUnDrawable != null && ringCheckDrawable != null) {
                int alpha;
                Rect boundsRingU = ringUnDrawable.getBounds();
                int heightRingU = boundsRingU.bottom - boundsRingU.top;
                int widthRingU = boundsRingU.right - boundsRingU.left;
                Rect boundsRingFill = new Rect();
                // Centres a ringWidth × ringHeight rectangle on the ring. For ring bounds 0..40
                // and ringWidth 32, left = 0 − (32 − 40)/2 = 4 and right = 36. Before any ring
                // animation runs, the sizes are −1 and the rectangle is empty.
                boundsRingFill.left = boundsRingU.left - (ringWidth - widthRingU) / 2;
                boundsRingFill.right = boundsRingFill.left + ringWidth;
                boundsRingFill.top = boundsRingU.top - (ringHeight - heightRingU) / 2;
                boundsRingFill.bottom = boundsRingFill.top + ringHeight;

                // 按启用/选中状态决定ringfill的区域和透明度
                if (!isEnabled() && isChecked()) {
                    ringCheckDrawable.setBounds(ringUnDrawable.getBounds());
                    alpha = (int) (disabledCheckedAlpha * 255);
                } else if (!isEnabled() && !isChecked()) {
                    alpha = 0;
                } else {
                    ringCheckDrawable.setBounds(boundsRingFill);
                    alpha = (int) (progress * 255);
                }
                ringCheckDrawable.setAlpha(alpha);
            }

            // The tick is a ClipDrawable revealed by level, where 0 hides it and 10000 shows it
            // whole.
            final Drawable tickUnDrawable = buttonLayers.findDrawableByLayerId(R.id.tick_inner);
            if (tickUnDrawable == null) {
                SwitchLogger.log("HwCheckBox", "the tick inner drawable is null");
            } else if (!(tickUnDrawable instanceof ClipDrawable)) {
                SwitchLogger.log("HwCheckBox", "tick drawable is not ClipDrawable");
            } else {
                final ClipDrawable clipDrawable = (ClipDrawable)tickUnDrawable;
                if (!isEnabled() && !isChecked()) {
                    clipDrawable.setLevel(0);
                } else if (!isEnabled() && isChecked()) {
                    clipDrawable.setLevel(10000);
                    // Style 1 keeps a disabled, checked tick opaque; other styles fade it like the
                    // fill.
                    if (checkStyle == 1) {
                        clipDrawable.setAlpha(255);
                    } else {
                        clipDrawable.setAlpha((int) (disabledCheckedAlpha * 255));
                    }
                } else {
                    // Enabled and checked keeps the tick opaque; enabled and unchecked fades it
                    // with progress. The uncheck set leaves tickLevel unchanged, so on uncheck the
                    // tick disappears through alpha alone.
                    if (isEnabled() && isChecked()) {
                        clipDrawable.setAlpha(255);
                    } else if (isEnabled() && !isChecked()) {
                        clipDrawable.setAlpha((int) (progress * 255));
                    }
                    clipDrawable.setLevel(tickLevel);
                }
            }
        }

        // Base drawing runs last so it renders the layers with the values set above.
        super.onDraw(canvas);
    }

    /**
     * 设置是否选中。
     *
     * @param checked 选中为true，未选中为false
     */
    @Override
    public final void setChecked(boolean checked) {
        // Same lazy setup as the constructor, guarded by the same flag.
        if (!initialized) {
            final Drawable btnDrawable = getButtonDrawable();
            if (btnDrawable instanceof LayerDrawable) {
                buttonLayers = (LayerDrawable)btnDrawable.mutate();
            }

            setupCheckAnimators();
            setupUncheckAnimators();
            initialized = true;
        }
        // Without a layered drawable, the state changes with no animation.
        if (buttonLayers == null) {
            SwitchLogger.log("HwCheckBox", "button drawable is invalid!");
            super.setChecked(checked);
        } else {
            // isChecked must be read before super.setChecked updates it. A repeated value starts
            // nothing. The other direction's running set is cancelled so the two never run at once.
            if (checked && !isChecked()) {
                if (uncheckAnimatorSet.isRunning()) {
                    uncheckAnimatorSet.cancel();
                }
                checkAnimatorSet.start();
            } else if (!checked && isChecked()) {
                if (checkAnimatorSet.isRunning()) {
                    checkAnimatorSet.cancel();
                }
                uncheckAnimatorSet.start();
            }

            // Runs in both branches, so the checked state is stored even when no animation starts.
            super.setChecked(checked);
        }
    }

    /**
     * Builds the check set, whose three animators play together for DURATION. The ring fill scales
     * from 80% to 100% of its intrinsic size, progress rises from 0 to 1, and the tick level runs
     * from 0 to 100. TickLevelListener multiplies that level by 100 to reach the ClipDrawable
     * range of 0..10000.
     */
    private void setupCheckAnimators() {
        if (buttonLayers != null) {
            final Drawable ringFillDrawable = buttonLayers.findDrawableByLayerId(R.id.ring_fill);
            if (ringFillDrawable != null) {
                checkRingListener = new CheckRingScaleListener(this, ringFillDrawable);
            }
        }

        tickLevelListener = new TickLevelListener(this);

        checkProgressListener = new ProgressUpdateListener(this, 0);

        tickLevelAnimator = ValueAnimator.ofInt(0, 100);
        tickLevelAnimator.setInterpolator(UNCHECK_INTERPOLATOR);
        tickLevelAnimator.addUpdateListener(tickLevelListener);

        progressAnimator = ValueAnimator.ofFloat(0, 1f);
        progressAnimator.setInterpolator(CHECK_INTERPOLATOR);
        progressAnimator.addUpdateListener(checkProgressListener);

        ringScaleAnimator = ValueAnimator.ofFloat(0.8f, 1f);
        ringScaleAnimator.setInterpolator(CHECK_INTERPOLATOR);
        if (checkRingListener != null) {
            ringScaleAnimator.addUpdateListener(checkRingListener);
        }

        checkAnimatorSet = new AnimatorSet();
        checkAnimatorSet.setDuration(DURATION);
        checkAnimatorSet.playTogether(ringScaleAnimator, progressAnimator, tickLevelAnimator);
    }

    /**
     * Builds the uncheck set: the ring fill shrinks from 100% to 80% and progress falls from 1 to
     * 0, with no tick animator. The interpolator is set on the set, which applies it to both
     * children.
     */
    private void setupUncheckAnimators() {
        if (buttonLayers != null) {
            final Drawable ringFillDrawable = buttonLayers.findDrawableByLayerId(R.id.ring_fill);
            if (ringFillDrawable != null) {
                uncheckRingListener = new UncheckRingScaleListener(this, ringFillDrawable);
            }
        }

        uncheckProgressListener = new ProgressUpdateListener(this, 1);

        uncheckRingScaleAnimator = ValueAnimator.ofFloat(1, 0.8f);
        if (uncheckRingListener != null) {
            uncheckRingScaleAnimator.addUpdateListener(uncheckRingListener);
        }

        uncheckProgressAnimator = ValueAnimator.ofFloat(1, 0);
        uncheckProgressAnimator.addUpdateListener(uncheckProgressListener);

        uncheckAnimatorSet = new AnimatorSet();
        uncheckAnimatorSet.setDuration(DURATION);
        uncheckAnimatorSet.setInterpolator(CHECK_INTERPOLATOR);
        uncheckAnimatorSet.playTogether(uncheckRingScaleAnimator, uncheckProgressAnimator);
    }

    /**
     * Sets the unchecked ring's alpha from a 0..1 fraction, so 1.0 gives 255. While the box is
     * checked it does nothing, and the ring keeps whatever alpha onDraw last gave it.
     */
    private void applyDisabledAlpha(float alpha) {
        if (buttonLayers instanceof LayerDrawable) {
            final Drawable ringDrawable = buttonLayers.findDrawableByLayerId(R.id.scale_ring);
            if (!isChecked() && ringDrawable != null) {
                ringDrawable.setAlpha((int) (255 * alpha));
            }
        }
    }
}
