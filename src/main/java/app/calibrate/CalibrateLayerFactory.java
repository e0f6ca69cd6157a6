/*
 * Maps layer states to page hosts for calibration: CalibrateState and MainFeatureState both
 * resolve to one shared CalibratePageDialog, created on first use, while every other state gets a
 * fresh DefaultLayerController.
 */
package app.calibrate;

import layer.BaseLayerFactory;
import layer.DefaultLayerController;
import layer.PageHost;

import com.hihonor.compass.model.state.LayerState;
import com.hihonor.compass.model.state.calibrate.CalibrateState;
import com.hihonor.compass.model.state.mainfeature.MainFeatureState;

import overlay.OverlayManager;

public final class CalibrateLayerFactory extends BaseLayerFactory 
{
    private CalibratePageDialog calibratePage;

    public CalibrateLayerFactory(OverlayManager manager) 
	{
        super(manager);
    }

    @Override
    public final PageHost createLayer(LayerState state) 
	{
        boolean isTarget = state instanceof CalibrateState || state instanceof MainFeatureState;
        if (!isTarget) return new DefaultLayerController(overlayManager);

        // Created once; later calls for either state return this same instance together with its
        // current dialog.
        if (calibratePage == null) calibratePage = new CalibratePageDialog(overlayManager);
        return calibratePage;
    }
}
