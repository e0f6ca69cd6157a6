package com.hihonor.uikit.hnbubble.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import logging.SwitchLogger;

/**
 * A bubble added as a child of the activity's decor view.
 *
 * @see HnBubbleFrameLayout
 */
public class HnBubbleView extends HnBubbleFrameLayout {

    /**
     * The bubble view itself is what gets added to the decor view.
     */
    HnBubbleView content = this;
    private Handler handler = new Handler();
    private Runnable dismissRunnable;
    private View.OnLayoutChangeListener layoutListener;

    private boolean showing;
    private boolean dismissing;

    private Activity activity;

    FrameLayout.LayoutParams layoutParams;

    /**
     * Construct a bubble view.
     *
     * @param context context, needs to be an Activity
     */
    public HnBubbleView(Context context) {
        this(context, 0);
        layoutResId = 258;
        inflateContent();
    }

    /**
     * Construct a bubble view.
     *
     * @param context context, needs to be an Activity
     * @param defStyleAttr Styles
     */
    public HnBubbleView(Context context, int defStyleAttr) {
        // For a non-Activity context, activity stays null and so do the fields below. Show and
        // dismiss then return early.
        super(context, null, 0);
        if (context instanceof Activity) {
            activity = (Activity) context;
            layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);
            // Attaching to the decor view draws the bubble over the activity's content. The cast
            // expects the decor view to be a FrameLayout.
            contentContainer = (FrameLayout) activity.getWindow().getDecorView();

            dismissRunnable = new ViewDismissRunnable(this);
        } else {
            SwitchLogger.error("HnBubbleView", "context needs to be the activity itself", null);
        }
    }

    /**
     * The animation to show bubble view.
     */
    @Override
    public final void startShowAnimation() {
        // Never shown twice, and never shown without an Activity.
        if (showing || activity == null) {
            SwitchLogger.error("HnBubbleView", "bubble is showing or context is null", null);
            return;
        }

        if (!canShow()) {
            return;
        }

        if (isShowing()) {
            SwitchLogger.warn("HnBubbleView", "the bubble is showing");
            return;
        }

        updateAnchorLayout();
        // Picks up layout params set after construction. Otherwise the constructor's params are
        // used.
        if (content.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();
        }

        // Margins place the bubble inside the decor view. The start margin is the right side in
        // RTL layouts.
        layoutParams.setMarginStart(bubbleOffsetX);
        layoutParams.topMargin = bubbleOffsetY;
        content.setLayoutParams(layoutParams);
        // Params are set before adding so the first layout already uses the final position.
        contentContainer.addView(content);
        showing = true;
        dismissing = false;
        layoutListener = new ViewLayoutListener(this);
        // Without an anchor, relayouts are not tracked and the bubble stays where it was placed.
        if (anchorView != null) {
            anchorView.addOnLayoutChangeListener(layoutListener);
        }

        super.startShowAnimation();
    }

    /**
     * Returning the status of the Bubble, returns true if the Bubble is showing and
     * false otherwise.
     *
     * @return return the current status
     */
    public final boolean isBubbleShowing() {
        return showing;
    }

    /**
     * Start the animation to dismiss bubble view.
     */
    @Override
    public final void startDismissAnimation() {
        if (!showing || activity == null) {
            SwitchLogger.error("HnBubbleView", "the bubble is not displayed "
                    + "or the context is null", null);
            return;
        }
        // Both the local flag and the superclass state are checked so a second call cannot post a
        // second removal.
        if (dismissing || isDismissing()) {
            SwitchLogger.warn("HnBubbleView", "the bubble is dismissing");
            return;
        }
        dismissing = true;

        // When animated, removal waits showDuration so the superclass animation can play first.
        if (isShowAnimated) {
            postDelayed(dismissRunnable, this.showDuration);
        } else {
            contentContainer.removeView(content);
            dismissing = false;
            showing = false;
            if (anchorView != null && layoutListener != null) {
                anchorView.removeOnLayoutChangeListener(layoutListener);
            }
        }
        super.startDismissAnimation();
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

    /**
     * Final step of an animated dismiss. It mirrors the non-animated branch so the view can be
     * shown again.
     */
    static void cleanup(HnBubbleView view) {
        view.contentContainer.removeView(view.content);
        view.dismissing = false;
        view.showing = false;
        if (view.anchorView != null && view.layoutListener != null) {
            view.anchorView.removeOnLayoutChangeListener(view.layoutListener);
        }
    }
}
