/*
 * Animation listener for a MainFeatureLayer. When built for showing, it makes the layer's dim view
 * visible as the animation starts. On end it always resets the layer's animation state, whether
 * showing or hiding.
 */
package app.compassview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import app.compass.CompassLog;

final class ShowAnimatorListener extends AnimatorListenerAdapter {
    final boolean show;

    final MainFeatureLayer layer;

    ShowAnimatorListener(MainFeatureLayer view, boolean visible) {
        layer = view;
        show = visible;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        if (show) {
            layer.dimView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        CompassLog.logDebug("f", "CompassView doShowAnimator is end----");
        MainFeatureLayer.resetAnimationState(layer);
    }
}
