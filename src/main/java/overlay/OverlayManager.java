/*
 * Creates eight overlay layers and passes itself to each. Four are ScaleOverlayLayer and four are
 * DirectionalOverlayLayer, each built with an integer argument from 0 to 3. Layers reach the
 * activity and inflater through the getters. Touch events and pause, resume and destroy calls go
 * to every layer in array order. Environment-data and layer-state changes go out through two
 * listener lists that hold the same layers in that order.
 */
package overlay;

import overlay.layer.DirectionalOverlayLayer;
import overlay.layer.OverlayLayer;
import overlay.layer.ScaleOverlayLayer;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentDataChangedListener;
import com.hihonor.compass.model.state.AbstractLayerState;
import com.hihonor.compass.model.state.LayerStateChangedListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class is responsible for initializing and managing the overlay layers.
 */
public final class OverlayManager implements EnvironmentDataChangedListener, LayerStateChangedListener {
    private Context mContext;
    /**
     * Eight fixed slots, all filled in the constructor. Every loop below dereferences each entry
     * without a null check.
     */
    private OverlayLayer[] mLayers = new OverlayLayer[8];
    private OverlayInflater mOverlayInflater;
    /**
     * Copy-on-write lists let each notification loop iterate over a snapshot, even if a callback
     * changes the list.
     */
    private CopyOnWriteArrayList mEnvironmentDataListeners = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList mLayerStateListeners = new CopyOnWriteArrayList();

    public OverlayManager(Context context) {
        mContext = context;
        mOverlayInflater = new OverlayInflater(context);
        // Array order sets the order in which layers receive touches, lifecycle calls and
        // notifications.
        mLayers[0] = new ScaleOverlayLayer(this, 0);
        mLayers[1] = new ScaleOverlayLayer(this, 2);
        mLayers[2] = new DirectionalOverlayLayer(this, 1);
        mLayers[3] = new DirectionalOverlayLayer(this, 2);
        mLayers[4] = new DirectionalOverlayLayer(this, 3);
        mLayers[5] = new DirectionalOverlayLayer(this, 0);
        mLayers[6] = new ScaleOverlayLayer(this, 1);
        mLayers[7] = new ScaleOverlayLayer(this, 3);
        for (int i = 0; i < mLayers.length; i++) {
            OverlayLayer layer = mLayers[i];
            // The contains check keeps the same layer from being added twice.
            if (!mEnvironmentDataListeners.contains(layer)) {
                mEnvironmentDataListeners.add(layer);
            }
        }
        for (int i = 0; i < mLayers.length; i++) {
            OverlayLayer layer = mLayers[i];
            // Same duplicate check for the layer-state list. The cast in onLayerStateChanged
            // relies on each entry being a LayerStateChangedListener.
            if (!mLayerStateListeners.contains(layer)) {
                mLayerStateListeners.add(layer);
            }
        }
    }

    public final void dispatchTouchEvent(MotionEvent motionEvent) {
        for (OverlayLayer overlayLayer : mLayers) {
            // Every layer receives the event. No layer can stop it from reaching the ones after
            // it.
            overlayLayer.dispatchTouchEvent(motionEvent);
        }
    }

    public final Activity getActivity() {
        // Returns null when the manager was built with a non-Activity context.
        if (mContext instanceof Activity) {
            return (Activity) mContext;
        }
        return null;
    }

    public final OverlayInflater getInflater() {
        return mOverlayInflater;
    }

    public final boolean hasActiveLayer() {
        for (OverlayLayer overlayLayer : mLayers) {
            // Stops at the first layer that reports an active layer.
            if (overlayLayer.hasActiveLayer()) {
                return true;
            }
        }
        return false;
    }

    public final void destroyLayers() {
        for (int i = 0; i < mLayers.length; i++) {
            mLayers[i].destroyLayers();
        }
    }

    public final void pauseLayers() {
        for (int i = 0; i < mLayers.length; i++) {
            mLayers[i].pauseLayers();
        }
    }

    @Override
    public final void onEnvironmentDataChanged(EnvironmentData environmentData, boolean stateChanged) {
        // The iterator works on a snapshot, so listeners added or removed mid-loop cause no
        // ConcurrentModificationException.
        Iterator it = mEnvironmentDataListeners.iterator();
        while (it.hasNext()) {
            ((EnvironmentDataChangedListener) it.next()).onEnvironmentDataChanged(environmentData, stateChanged);
        }
    }

    @Override
    public final void onLayerStateChanged(AbstractLayerState abstractLayerState) {
        Iterator it = mLayerStateListeners.iterator();
        while (it.hasNext()) {
            ((LayerStateChangedListener) it.next()).onLayerStateChanged(abstractLayerState);
        }
    }

    public final void resumeLayers() {
        // Resumes layers in the same fixed array order used by pause and destroy.
        for (int i = 0; i < mLayers.length; i++) {
            mLayers[i].resumeLayers();
        }
    }
}
