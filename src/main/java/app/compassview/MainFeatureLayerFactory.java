/*
 * Returns one cached MainFeatureLayer for every MainFeatureState, and a new DefaultLayerController
 * for any other state.
 */
package app.compassview;

import overlay.OverlayManager;
import layer.BaseLayerFactory;
import layer.DefaultLayerController;
import layer.PageHost;

import com.hihonor.compass.model.state.LayerState;
import com.hihonor.compass.model.state.mainfeature.MainFeatureState;

/** 创建首页的的主视图实例 */
public final class MainFeatureLayerFactory extends BaseLayerFactory {
  private MainFeatureLayer mainFeatureLayer;

  public MainFeatureLayerFactory(OverlayManager manager) {
    super(manager);
  }

  @Override
  public final PageHost createLayer(LayerState state) {
    if (state instanceof MainFeatureState) {
      // Built lazily on the first request and then reused, so a single layer instance is shared.
      if (mainFeatureLayer == null) {
        mainFeatureLayer = new MainFeatureLayer(overlayManager);
      }
      return mainFeatureLayer;
    }
    return new DefaultLayerController(overlayManager);
  }

}
