/*
 * Holds an array of EnvironmentListener objects built by a subclass in init, and passes lifecycle
 * and model callbacks to each of them in array order. getListener finds a member by the simple
 * name of its class, mapped to an array position by the subclass's indexOfName; AltitudeListener
 * reaches WeatherPressureRequester this way.
 */
package app.compass.sensor;

import android.content.Context;

import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentDataChangedListener;
import com.hihonor.compass.model.state.AbstractLayerState;
import com.hihonor.compass.model.state.LayerStateChangedListener;

public abstract class EnvironmentListenerGroup implements EnvironmentDataChangedListener, LayerStateChangedListener
{
    protected EnvironmentListener[] listeners;

    protected Context context;

    public EnvironmentListenerGroup(Context context)
    {
        this.context = context;
        // init is called from this constructor, so it runs before the subclass's own field
        // initializers; the context set here is available to it, but subclass fields are not yet.
        init();
    }

    public abstract void init();

    /**
     * Returns null when the array is unset or when indexOfName gives a position outside it, such
     * as a negative index for an unknown name.
     */
    public final EnvironmentListener getListener(Class clazz)
    {
        int index;
        EnvironmentListener listener;

        String name = clazz.getSimpleName();
        index = indexOfName(name);
        if (listeners == null || index < 0 || index >= listeners.length)
        {
            listener = null;
        }
        else
        {
            listener = listeners[index];
        }
        return listener;
    }

    /**
     * Must map a class simple name to the position of that listener in listeners.
     */
    public abstract int indexOfName(String name);

    public final void pauseAll()
    {
        EnvironmentListener[] localEnvironmentListeners;

        // Each of the four methods that pass calls on reads the array into a local once and
        // returns early if it is null, so a group whose init built nothing ignores all calls.
        localEnvironmentListeners = listeners;
        if (localEnvironmentListeners == null)
        {
            return;
        }
        int length = localEnvironmentListeners.length;
        for (int i = 0; i < length; i++)
        {
            EnvironmentListener listener = localEnvironmentListeners[i];
            listener.onPause();
        }
    }

    public final void resumeAll()
    {
        EnvironmentListener[] localEnvironmentListeners;

        localEnvironmentListeners = listeners;
        if (localEnvironmentListeners == null)
        {
            return;
        }
        int length = localEnvironmentListeners.length;
        for (int i = 0; i < length; i++)
        {
            EnvironmentListener listener = localEnvironmentListeners[i];
            listener.onResume();
        }
    }

    @Override
    public final void onEnvironmentDataChanged(EnvironmentData data, boolean isPersistent)
    {
        EnvironmentListener[] localEnvironmentListeners;

        localEnvironmentListeners = listeners;
        if (localEnvironmentListeners == null)
        {
            return;
        }
        int length = localEnvironmentListeners.length;
        for (int i = 0; i < length; i++)
        {
            EnvironmentListener listener = localEnvironmentListeners[i];
            // isPersistent is passed unchanged to every member.
            listener.onEnvironmentDataChanged(data, isPersistent);
        }
    }

    @Override
    public final void onLayerStateChanged(AbstractLayerState state)
    {
        EnvironmentListener[] localEnvironmentListeners;

        localEnvironmentListeners = listeners;
        if (localEnvironmentListeners == null)
        {
            return;
        }
        int length = localEnvironmentListeners.length;
        for (int i = 0; i < length; i++)
        {
            EnvironmentListener listener = localEnvironmentListeners[i];
            listener.onLayerStateChanged(state);
        }
    }
}
