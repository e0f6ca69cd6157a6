/*
 * Base class for observable data holders. Each instance keeps its own listener list, and notify
 * calls every registered listener with this object and the flag it was given. The constructor
 * registers the model manager as the first listener, so every subclass reports its changes to that
 * manager with no extra setup. clear and store are empty defaults that subclasses may override.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractEnvironmentData implements EnvironmentData {

    /**
     * A copy-on-write list lets notify iterate over a snapshot while listeners are added or
     * removed, without a ConcurrentModificationException.
     */
    private List mEnvironmentDataChangedListenerList = new CopyOnWriteArrayList();

    protected AbstractModelManager mModelManager;

    public AbstractEnvironmentData(AbstractModelManager modelManager) {
        mModelManager = modelManager;
        addEnvironmentDataChangedListener(modelManager);
    }

    @Override
    public void addEnvironmentDataChangedListener(EnvironmentDataChangedListener listener) {
        // A listener that is already present is skipped, so adding it twice still gives one
        // callback per notify.
        if (mEnvironmentDataChangedListenerList.contains(listener)) {
            return;
        }
        mEnvironmentDataChangedListenerList.add(listener);
    }

    @Override
    public void clear() {
    }

    @Override
    public void notify(boolean isEnvironmentDataChanged) {
        Iterator iterator = mEnvironmentDataChangedListenerList.iterator();
        while (iterator.hasNext()) {
            EnvironmentDataChangedListener listener = (EnvironmentDataChangedListener) iterator.next();
            listener.onEnvironmentDataChanged(this, isEnvironmentDataChanged);
        }
    }

    @Override
    public void removeEnvironmentDataChangedListener(EnvironmentDataChangedListener listener) {
        mEnvironmentDataChangedListenerList.remove(listener);
    }

    @Override
    public boolean store() {
        return false;
    }

}
