/*
 * Keeps the model's shared state and fans its events out to listeners. It owns an
 * EnvironmentDataManager that looks up data objects by class and reports changes back through
 * onEnvironmentDataChanged, which forwards them to every registered listener. It also tracks the
 * current layer state: switching starts the new state, stops the old one, moves environment-change
 * registration from old to new, tells layer listeners, and saves the new state's class name as
 * environment data. The pause and resume calls go to the data manager, and the hosting activity is
 * held only weakly.
 */
package com.hihonor.compass.model;

import android.content.Context;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentDataChangedListener;
import com.hihonor.compass.model.environmentdata.EnvironmentDataManager;
import com.hihonor.compass.model.environmentdata.LayerStateEnvironmentData;
import com.hihonor.compass.model.state.AbstractLayerState;
import com.hihonor.compass.model.state.LayerStateChangedListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractModelManager implements EnvironmentDataChangedListener {

    private static final String TAG = AbstractModelManager.class.getSimpleName();

    /**
     * data manager all data.
     */
    private EnvironmentDataManager mEnvironmentDataManager;

    /**
     * application context.
     */
    protected Context mContext;

    /**
     * Set only when the constructor gets a MainActivity, so it stays null for any other context;
     * getActivity returns null once the activity has been collected.
     */
    protected WeakReference mWeakReference;

    /**
     * current state.
     */
    private AbstractLayerState mCurrentState;

    /**
     * registered environment data listeners.
     */
    private List<EnvironmentDataChangedListener> mEnvironmentDataChangedListenerList =
            new CopyOnWriteArrayList<EnvironmentDataChangedListener>();

    /**
     * registered layer state listeners.
     */
    private List<LayerStateChangedListener> mLayerStateChangedListenerList =
            new CopyOnWriteArrayList<LayerStateChangedListener>();

    /**
     * constructor.
     *
     * @param context activity
     */
    public AbstractModelManager(Context context) {
        // With a null context every field stays null, so getEnvironmentData then returns null for
        // every key.
        if(null == context) {
            return;
        }
        mContext = context.getApplicationContext();
        if (context instanceof MainActivity) {
            mWeakReference = new WeakReference<MainActivity>((MainActivity) context);
        }
        // The data manager is given this object as its listener, which routes its changes into
        // onEnvironmentDataChanged.
        mEnvironmentDataManager = new EnvironmentDataManager(this);
    }

    /**
     * addEnvironmentDataChangedListener.
     *
     * @param listener listener
     */
    public void addEnvironmentDataChangedListener(EnvironmentDataChangedListener listener) {
        // Registering the same listener twice has no effect, so each listener is called once per
        // event.
        if (mEnvironmentDataChangedListenerList.contains(listener)) {
            return;
        }
        mEnvironmentDataChangedListenerList.add(listener);
    }

    /**
     * addLayerStateChangedListener.
     *
     * @param listener listener
     */
    public void addLayerStateChangedListener(LayerStateChangedListener listener) {
        if (mLayerStateChangedListenerList.contains(listener)) {
            return;
        }
        mLayerStateChangedListenerList.add(listener);
    }

    /**
     * getActivity.
     *
     * @return MainActivity
     */
    public MainActivity getActivity() {
        return (MainActivity) mWeakReference.get();
    }

    /**
     * get context.
     *
     * @return Context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * getEnvironmentData.
     *
     * @param key class
     * @return EnvironmentData
     */
    public EnvironmentData getEnvironmentData(Class key) {
        if (mEnvironmentDataManager == null) {
            return null;
        }
        return mEnvironmentDataManager.getEnvironmentData(key);
    }

    /**
     * onEnvironmentDataChanged.
     *
     * @param data data
     */
    @Override
    public void onEnvironmentDataChanged(EnvironmentData data, boolean isFront) {
        // Listeners are called in registration order. The copy-on-write list iterates over a
        // snapshot, so listeners may add or remove listeners, as a layer switch does, while this
        // loop runs.
        Iterator<EnvironmentDataChangedListener> it =
                mEnvironmentDataChangedListenerList.iterator();
        while (it.hasNext()) {
            EnvironmentDataChangedListener listener = it.next();
            listener.onEnvironmentDataChanged(data, isFront);
        }
    }

    /**
     * onLayerStateChanged.
     *
     * @param state AbstractLayerState
     */
    public synchronized void onLayerStateChanged(AbstractLayerState state) {
        // A state of the same class as the current one is ignored, even when it is a new object,
        // so onStop and onStart do not run again for the same layer.
        if (mCurrentState != null && state != null &&
                mCurrentState.getClass().equals(state.getClass())) {
            return;
        }
        AbstractLayerState oldState = mCurrentState;
        mCurrentState = state;
        // The old state stops getting environment changes before its onStop and the new state gets
        // them only after its onStart, so neither state is notified while it is inactive.
        removeEnvironmentDataChangedListener(oldState);
        if (oldState != null) {
            oldState.onStop();
        }
        mCurrentState.onStart();
        addEnvironmentDataChangedListener(mCurrentState);

        Iterator<LayerStateChangedListener> it = mLayerStateChangedListenerList.iterator();
        while (it.hasNext()) {
            LayerStateChangedListener listener = it.next();
            // Layer listeners get the state after it has started and been registered.
            listener.onLayerStateChanged(state);
        }
        LayerStateEnvironmentData mLayerStateEnvironment =
                (LayerStateEnvironmentData) getEnvironmentData(LayerStateEnvironmentData.class);
        if (mLayerStateEnvironment != null) {
            // The simple class name saved here, such as MainFeatureState, is what
            // ModelManager.getLastLayerState reads back on the next resume.
            mLayerStateEnvironment.set(state.getClass().getSimpleName());
        }
    }

    /**
     * on pause.
     */
    public void onPause() { mEnvironmentDataManager.onPause(); }

    /**
     * on resume.
     */
    public void onResume() { mEnvironmentDataManager.onResume(); }

    /**
     * removeEnvironmentDataChangedListener.
     *
     * @param listener EnvironmentDataChangedListener
     */
    public void removeEnvironmentDataChangedListener(EnvironmentDataChangedListener listener) {
        mEnvironmentDataChangedListenerList.remove(listener);
    }

}
