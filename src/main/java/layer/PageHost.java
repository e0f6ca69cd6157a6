/*
 * Base for pages shown by an overlay layer, with empty lifecycle hooks and accessors that reach
 * the activity through the OverlayManager. getModelManager and getServices cast that activity to
 * MainActivity, so they work only when it is one. Subclasses set pageView; while it is null the
 * layer skips showing or hiding it.
 */
package layer;

import android.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toolbar;

import app.compass.sensor.ControllerRegistry;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.model.ModelManager;
import com.hihonor.compass.model.environmentdata.EnvironmentData;

import overlay.OverlayManager;

/**
 * One page of an overlay layer. The layer calls the hooks: onInitialize when the page is
 * entered, onResume/onPause with the activity, onDestroy when the page is left.
 */
public abstract class PageHost {
    protected OverlayManager overlayManager;
    protected View pageView;

    public PageHost(OverlayManager overlayManager) {
        this.overlayManager = overlayManager;
    }

    public OverlayManager getOverlayManager() {
        return overlayManager;
    }

    public ModelManager getModelManager() {
        return ((MainActivity) overlayManager.getActivity()).getModelManager();
    }

    public ControllerRegistry getServices() {
        return ((MainActivity) overlayManager.getActivity()).getControllerRegistry();
    }

    public View getPageView() {
        return pageView;
    }

    /**
     * Installs the toolbar as the activity's action bar, so getTitleBar then returns the bar built
     * from it.
     */
    public void attachToolbar(Toolbar toolbar) {
        overlayManager.getActivity().setActionBar(toolbar);
    }

    public ActionBar getTitleBar() {
        return overlayManager.getActivity().getActionBar();
    }

    public void onInitialize() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Default false: the page does not take the back request, so the layer reports no active
     * layer.
     */
    public boolean handleExitRequest() {
        return false;
    }

    public boolean isTransparent() {
        return false;
    }

    public void onEnvironmentChanged(EnvironmentData environmentData, boolean stateChanged) {
    }

    public void dispatchTouchEvent(MotionEvent motionEvent) {
    }
}
