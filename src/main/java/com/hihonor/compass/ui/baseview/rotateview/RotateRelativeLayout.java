/*
 * A RelativeLayout that can be turned to any angle and that corrects its reported and assigned X
 * and Y positions for quarter turns. rotateTo normalises the angle into 0..359 and applies it at
 * once with setRotation(-angle). RotationUpdater reads and writes the package-visible angle,
 * timing, direction and interpolator fields to step an animated turn and repost itself. onLayout
 * caches the size, so position corrections still work while getWidth or getHeight report 0.
 */
package com.hihonor.compass.ui.baseview.rotateview;

import app.compass.CompassLog;
import com.hihonor.uikit.hwcommon.anim.CubicBezierInterpolator;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.hihonor.compass.R;

public class RotateRelativeLayout extends RelativeLayout
{
    /**
     * Current displayed angle in degrees, 0..359; the X/Y overrides only adjust when it is exactly
     * 90 or 270.
     */
    int rotation = 0;
    /**
     * Angle from which RotationUpdater measures the eased progress of a turn.
     */
    int startRotation = 0;
    /**
     * Last angle accepted by rotateTo; RotationUpdater stops reposting once rotation equals it.
     */
    int targetRotation = 0;

    /**
     * Size from the last layout pass, used in place of getWidth or getHeight when they return 0.
     */
    private int cachedWidth = 0;
    private int cachedHeight = 0;

    /**
     * When false, RotationUpdater subtracts the eased progress from startRotation; when true, it
     * adds it.
     */
    boolean reverse = false;
    long animationStartTime = 0L;
    long animationEndTime = 0L;
    /**
     * Each layout owns one updater bound to itself, and RotationUpdater reposts this same
     * instance.
     */
    Runnable rotationRunnable = new RotationUpdater(this);
    Interpolator interpolator;

    public RotateRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // msg keeps this default text unless a specific exception below replaces it.
        String msg = "------------getInterpolator";
        Interpolator interpolator = null;
        boolean loaded = false;
        try {
            interpolator = AnimationUtils.loadInterpolator(context, R.interpolator.motion_easing_emphasized);
            loaded = true;
        } catch (IllegalStateException e) {
            msg = " -- init IllegalStateException !!";
        } catch (Resources.NotFoundException e) {
            msg = "getInterpolator: resource not found";
        } catch (Exception e) {
            // logged below with the default message
        }
        if (!loaded) {
            CompassLog.logError("AnimationUtil", msg);
        }
        // Fallback easing curve used when the interpolator resource could not be loaded.
        if (interpolator == null) {
            interpolator = new CubicBezierInterpolator(0.51f, 0.35f, 0.15f, 1.0f);
        }
        this.interpolator = interpolator;
    }

    @Override
    public final void setOnTouchListener(View.OnTouchListener l)
    {
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if(l != null)
        {
            super.setOnTouchListener(l);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);

        this.cachedWidth = getWidth();
        this.cachedHeight = getHeight();
    }

    public final void rotateTo(int rotation)
    {
        // Normalises negative angles by adding 360 after the remainder, e.g. -90 becomes 270 and
        // -360 becomes 0.
        if(rotation >= 0)
            rotation = rotation % 360;
        else
            rotation = (rotation % 360 + 360) % 360;

        // Setting both rotation and targetRotation turns the view immediately and leaves
        // RotationUpdater no pending turn; setRotation gets the negated angle, so rotateTo(90)
        // turns the view 90 degrees counter-clockwise.
        if(rotation != this.targetRotation)
        {
            targetRotation = rotation;
            this.rotation = rotation;
            setRotation(-rotation);
        }
    }

    @Override
    public final float getX()
    {
        float ret = super.getX();

        switch(this.rotation)
        {
            case 90:
            case 270:
            {
                // At 90 or 270 degrees the box turns about its centre, so its left edge moves by
                // (width - height) / 2; for example, width 200 and height 100 report 50 more.
                ret += ((getWidth() == 0 ? this.cachedWidth : getWidth()) - (getHeight() == 0 ? this.cachedHeight : getHeight())) / 2.0f;
                break;
            }

            default:
        }

        return ret;
    }
    @Override
    public final float getY()
    {
        float ret = super.getY();

        switch(this.rotation)
        {
            case 90:
            case 270:
            {
                // For example, width 200 and height 100 at 90 degrees report 50 less than the
                // unrotated top.
                ret += ((getHeight() == 0 ? this.cachedHeight : getHeight()) - (getWidth() == 0 ? this.cachedWidth : getWidth())) / 2.0f;
                break;
            }

            default:
        }

        return ret;
    }

    @Override
    public final void setX(float x)
    {
        switch(this.rotation)
        {
            case 90:
            case 270:
            {
                // Adds (height - width) / 2, the opposite of getX's correction, so setX(getX())
                // leaves the view where it was.
                x += ((getHeight() == 0 ? this.cachedHeight : getHeight()) - (getWidth() == 0 ? this.cachedWidth : getWidth())) / 2.0f;
                break;
            }

            default:
        }

        super.setX(x);
    }
    @Override
    public final void setY(float y)
    {
        switch(this.rotation)
        {
            case 90:
            case 270:
            {
                // Subtracts what getY added, so setY(getY()) leaves the view in place.
                y -= ((getHeight() == 0 ? this.cachedHeight : getHeight()) - (getWidth() == 0 ? this.cachedWidth : getWidth())) / 2.0f;
                break;
            }

            default:
        }

        super.setY(y);
    }
}
