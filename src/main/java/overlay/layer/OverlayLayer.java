/*
 * Holds the current page of one overlay slot and forwards state changes, environment data, touches
 * and activity lifecycle to it. The factory is asked for a page on every layer state change, and a
 * switch tears the old page down before entering the new one. mResumed records whether the
 * activity runs, so a newly entered page is resumed only then. Until the first state change there
 * is no page and every forward is skipped.
 */
package overlay.layer;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentDataChangedListener;
import com.hihonor.compass.model.state.AbstractLayerState;
import com.hihonor.compass.model.state.LayerStateChangedListener;

import layer.BaseLayerFactory;
import layer.PageHost;

/**
 * One slot of the overlay: its factory gives the page for each layer state. Pages are made by the
 * factory on the first state change, since the ModelManager is built after the OverlayManager.
 */
public abstract class OverlayLayer implements EnvironmentDataChangedListener, LayerStateChangedListener {
    private final BaseLayerFactory mFactory;
    /**
     * Null before the first state change and again after destroyLayers.
     */
    private PageHost mPage;
    private boolean mResumed;

    protected OverlayLayer(BaseLayerFactory factory) {
        mFactory = factory;
    }

    /**
     * The same page again calls no hook. Otherwise the old page is paused, left and hidden, and the
     * new one shown, entered and, while the activity runs, resumed.
     */
    @Override
    public void onLayerStateChanged(AbstractLayerState state) {
        PageHost page = mFactory.createLayer(state);
        // Identity compare, so a factory handing back the same instance causes no hook calls at
        // all.
        if (page == mPage) {
            return;
        }
        if (mPage != null) {
            // Only a page resumed by this layer is paused before it is left.
            if (mResumed) {
                mPage.onPause();
            }
            mPage.onDestroy();
            setVisibility(mPage, View.GONE);
        }
        mPage = page;
        setVisibility(page, View.VISIBLE);
        page.onInitialize();
        if (mResumed) {
            page.onResume();
        }
    }

    private static void setVisibility(PageHost page, int visibility) {
        if (page.getPageView() != null) {
            page.getPageView().setVisibility(visibility);
        }
    }

    @Override
    public void onEnvironmentDataChanged(EnvironmentData environmentData, boolean stateChanged) {
        if (mPage != null) {
            mPage.onEnvironmentChanged(environmentData, stateChanged);
        }
    }

    public void dispatchTouchEvent(MotionEvent motionEvent) {
        if (mPage != null) {
            mPage.dispatchTouchEvent(motionEvent);
        }
    }

    /**
     * True when the current page takes the back request itself.
     */
    public boolean hasActiveLayer() {
        return mPage != null && mPage.handleExitRequest();
    }

    public void pauseLayers() {
        // Cleared first so a page entered while paused is not resumed.
        mResumed = false;
        if (mPage != null) {
            mPage.onPause();
        }
    }

    /**
     * The activity ends: the current page is left, so its timers and threads stop.
     */
    public void destroyLayers() {
        if (mPage != null) {
            mPage.onDestroy();
            // Cleared so a later state change neither pauses nor destroys this page a second time.
            mPage = null;
        }
    }

    public void resumeLayers() {
        mResumed = true;
        if (mPage != null) {
            mPage.onResume();
        }
    }
}
