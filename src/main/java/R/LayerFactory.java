/*
 * Maps a layer state to the page host that renders it: a MainFeatureState gets one CompassState,
 * built on first request and then reused, and any other state gets a new DefaultLayerController on
 * each call.
 */
package R;

import layer.BaseLayerFactory;
import layer.DefaultLayerController;
import layer.PageHost;

import com.hihonor.compass.model.state.LayerState;
import com.hihonor.compass.model.state.mainfeature.MainFeatureState;
import com.hihonor.compass.ui.page.compass.CompassState;

import overlay.OverlayManager;

public final class LayerFactory extends BaseLayerFactory 
{
    private CompassState page;

    public LayerFactory(OverlayManager manager) 
	{
        super(manager);
    }

    @Override
    public final PageHost createLayer(LayerState state) 
	{
        if (state instanceof MainFeatureState) 
		{
            if (page == null) page = new CompassState(overlayManager);
            return page;
        }
        return new DefaultLayerController(overlayManager);
    }
}
