package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import logging.SwitchLogger;

import java.lang.reflect.Field;

/**
 * A bubble prompt shown in a <code>BubblePopupWindow</code>.
 *
 * @see BubblePopupWindow
 */
public class HnBubblePop extends HnBubbleFrameLayout {

    /**
     * Package-visible so BubblePopupWindow.dismiss can check it; it is cleared only when the
     * window is actually removed.
     */
    boolean showing;

    private boolean dismissing;

    int popupWidth;
    int popupHeight;
    int offsetLeft;
    int offsetTop;
    int anchorOffsetX;
    int anchorOffsetY;
    int inset;
    int insetX;
    int insetY;
    BubblePopupWindow popupWindow;

    private View.OnLayoutChangeListener layoutListener;

    private FrameLayout container;

    private Handler handler = new Handler();

    private Runnable dismissRunnable;

    private Context context;

    /**
     * Construct a bubble shown in a PopupWindow.
     *
     * @param context context
     * @param attrs attribute set
     */
    public HnBubblePop(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        container = new FrameLayout(context);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);

        // This must run after the container exists, because the override sets the container's
        // padding.
        setShadowLevel(1);

        container.addView(this);
        // The container becomes the popup content, and its padding leaves room around the bubble
        // for the shadow.
        popupWindow = new BubblePopupWindow(container);
        popupWindow.setAnimationStyle(0);
        popupWindow.setClippingEnabled(false);
        // PopupWindow.dismiss() calls, such as outside touch or back, are routed to
        // startDismissAnimation through this listener.
        popupWindow.setDismissListener(new DismissListener(this));
        // The same runnable instance is posted and cancelled, so removeCallbacks in
        // cancelDelayedDismiss can find it.
        dismissRunnable = new DismissRunnable(this);
    }

    /**
     * Should be called after window showing
     */
    private void applyPrivateFlag() {
        // Must run after showAsDropDown: the decor view only has WindowManager.LayoutParams once
        // the window is attached. Failures are logged, never thrown.
        String msg = "can not cast to WindowManager.LayoutParams";
        try {
            Class<?> superClazz = popupWindow.getClass().getSuperclass();
            View contentView = popupWindow.getContentView();
            View decorView = contentView.getRootView();
            if (decorView != null) {
                WindowManager.LayoutParams lp =
                        (WindowManager.LayoutParams) decorView.getLayoutParams();
                // hidden field, set through reflection
                Field field = lp.getClass().getField("privateFlags");
                field.setAccessible(true);
                int privateFlags = (int) field.get(lp);
                // OR keeps the private flags already set on the window.
                field.set(lp, privateFlags | 64);
                // The window keeps its own copy of the params, so it is given the changed ones.
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(decorView, lp);
            }
            return;
        } catch (IllegalAccessException exp) {
            msg = "illegal access";
        } catch (ClassCastException exp) {
            msg = "can not cast to WindowManager.LayoutParams";
        } catch (NoSuchFieldException exp) {
            msg = "no privateFlags field";
        }
        SwitchLogger.warn("HnBubblePop", msg);
    }

    /**
     * Final step of an animated dismiss. It mirrors the non-animated branch of
     * startDismissAnimation so show() can run again afterwards.
     */
    static void cleanupDismiss(HnBubblePop pop) {
        pop.popupWindow.dismissInternal();
        pop.showing = false;
        pop.dismissing = false;
        if (pop.anchorView != null && pop.layoutListener != null) {
            pop.anchorView.removeOnLayoutChangeListener(pop.layoutListener);
        }
    }

    /**
     * Sets the shadow level and adjusts the container padding so the shadow fits.
     *
     * @param level The shadow level to draw
     */
    @Override
    public final void setShadowLevel(int level) {
        super.setShadowLevel(level);

        if (drawShadow) {
            // Padding example: shadowRadius 10, offsets 2 and 4 give padding 8, 6, 12, 14. Each axis
            // totals 2 * inset = 20, matching the size added in show().
            inset = shadowRadius;
            insetX = shadowDx;
            insetY = shadowDy;
        } else {
            inset = 0;
            insetX = 0;
            insetY = 0;
        }
        container.setPadding(inset - insetX, inset - insetY, inset + insetX, inset + insetY);
    }

    /**
     * Used to determine whether the Bubble is displayed. Returns true if it is shown,
     * otherwise returns false.
     *
     * @return Whether to display the Bubble
     */
    public final boolean isBubbleShowing() {
        return this.showing;
    }

    /**
     * Cancels a pending delayed dismiss.
     */
    public final void cancelDelayedDismiss() {
        // Only clears the pending removal. showing stays true and the window stays up.
        this.dismissing = false;
        handler.removeCallbacks(this.dismissRunnable);
    }

    /**
     * Disable the focus, and the bubble does not respond to any back events.
     */
    public final void disableFocus() {
        popupWindow.setFocusable(false);
    }

    /**
     * Dismisses the bubble.
     */
    @Override
    public final void startDismissAnimation() {
        if (!showing || context == null) {
            SwitchLogger.error("HnBubblePop", "the bubble is not displayed "
                    + "or the context is null", null);
            return;
        }
        // Both the local flag and the superclass state are checked so a second call cannot post a
        // second removal.
        if (dismissing || isDismissing()) {
            SwitchLogger.warn("HnBubblePop", "the bubble is dismissing");
            return;
        }
        dismissing = true;

        // When animated, the window is removed after showDuration so the superclass animation can
        // play first. Either way, that animation is started below.
        if (isShowAnimated) {
            handler.postDelayed(dismissRunnable, showDuration);
        } else {
            popupWindow.dismissInternal();
            showing = false;
            dismissing = false;
            if (anchorView != null && layoutListener != null) {
                anchorView.removeOnLayoutChangeListener(layoutListener);
            }
        }
        super.startDismissAnimation();
    }

    /**
     * Display bubble.
     */
    public final void show() {
        // A bubble that is already shown, or has no context, is never shown twice.
        if (showing || context == null || isShowing()) {
            SwitchLogger.error("HnBubblePop", "bubble is showing or context is null", null);
            return;
        }
        if (anchorView == null) {
            SwitchLogger.error("HnBubblePop", "the anchor view is null", null);
            return;
        }
        if (!canShow()) {
            return;
        }
        updateAnchorLayout();

        // The bubble plus padding on both sides, e.g. 200 + 2 * 10 = 220.
        popupWidth = measuredWidthCache + 2 * inset;
        popupHeight = measuredHeightCache + 2 * inset;
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);

        // Shifts the window by the left and top padding so the bubble itself lands at bubbleWindowX
        // / bubbleOffsetY.
        offsetLeft = bubbleWindowX - (inset - insetX);
        offsetTop = bubbleOffsetY - (inset - insetY);

        // showAsDropDown measures from the anchor's bottom-left. Example: anchor bottom 500,
        // offsetTop 300 gives 200, passed as -200 to move up. The (int) cast truncates the float
        // rect.
        anchorOffsetX = (int) (offsetLeft - anchorRectWindow.left);
        anchorOffsetY = (int) (anchorRectWindow.bottom - offsetTop);
        popupWindow.showAsDropDown(anchorView, anchorOffsetX, -anchorOffsetY, Gravity.LEFT);

        showing = true;
        dismissing = false;
        // Mode 1 makes later relayouts update relative to the anchor, the same way show()
        // positions it.
        layoutListener = new LayoutChangeListener(this, 1);
        anchorView.addOnLayoutChangeListener(layoutListener);
        applyPrivateFlag();
        // animation
        super.startShowAnimation();
    }

    /**
     * Update bubble.
     */
    public final void update() {
        if (anchorView == null) {
            SwitchLogger.error("HnBubblePop", "the anchor view is null", null);
            return;
        }
        // An anchor that can no longer host the bubble dismisses it instead of moving it.
        if (!canShow()) {
            startDismissAnimation();
            return;
        }
        updateAnchorLayout();

        popupWidth = measuredWidthCache + 2 * inset;
        popupHeight = measuredHeightCache + 2 * inset;
        offsetLeft = bubbleWindowX - (inset - insetX);
        offsetTop = bubbleOffsetY - (inset - insetY);

        anchorOffsetX = (int) (offsetLeft - anchorRectWindow.left);
        anchorOffsetY = (int) (anchorRectWindow.bottom - offsetTop);

        // This uses the same math as show(), but the size is passed here instead of through
        // setWidth/setHeight.
        popupWindow.update(anchorView, anchorOffsetX, -anchorOffsetY, popupWidth, popupHeight);
    }

    /**
     * Set bubble alpha.
     *
     * @param alpha The alpha to set
     */
    @Override
    protected final void applyAlpha(float alpha) {
        super.applyAlpha(alpha);
    }
}
