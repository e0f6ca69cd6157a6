/*
 * Base for the compass listeners. It holds the context and a weak reference to the MainActivity,
 * through which getModelManager reaches the model, and supplies empty lifecycle and change
 * callbacks for subclasses to override.
 */
package app.compass.sensor;

import android.content.Context;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.model.ModelManager;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentDataChangedListener;
import com.hihonor.compass.model.state.AbstractLayerState;
import com.hihonor.compass.model.state.LayerStateChangedListener;

import java.lang.ref.WeakReference;

public class EnvironmentListener implements EnvironmentDataChangedListener, LayerStateChangedListener
{
    /**
     * Weak, so this listener does not keep the activity from being garbage-collected; once it is
     * collected, getModelManager returns null, which is why callers check for null.
     */
    protected WeakReference activityRef;

    protected Context context;

    public EnvironmentListener(Context context)
    {
        // Set only when the context is a MainActivity.
        if (context instanceof MainActivity)
        {
            activityRef = new WeakReference((MainActivity) context);
        }
        this.context = context;
    }

    public final ModelManager getModelManager()
    {
        MainActivity activity = (MainActivity) activityRef.get();
        if (activity != null)
        {
            return activity.getModelManager();
        }
        return null;
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    @Override
    public void onEnvironmentDataChanged(EnvironmentData data, boolean isPresistent)
    {
    }

    public void onLayerStateChanged(AbstractLayerState state)
    {
    }
}
