/*
 * Builds the page host for a layer state. A SettingState gets one SettingsPage, created on first
 * request and returned on every later one. Any other state gets a fresh DefaultLayerController.
 * Both use the inherited overlay manager.
 */
package ui.span;

import overlay.OverlayManager;
import layer.BaseLayerFactory;
import layer.DefaultLayerController;
import layer.PageHost;

import com.hihonor.compass.model.state.LayerState;
import com.hihonor.compass.model.state.setting.SettingState;
import com.hihonor.compass.ui.page.setting.SettingsPage;

public final class SettingPageFactory extends BaseLayerFactory {
    private SettingsPage settingPage;

    public SettingPageFactory(OverlayManager overlayManager) {
        super(overlayManager);
    }

    @Override
    public final PageHost createLayer(LayerState layerState) {
        if (!(layerState instanceof SettingState)) {
            return new DefaultLayerController(this.overlayManager);
        }
        if (this.settingPage == null) {
            this.settingPage = new SettingsPage(this.overlayManager);
        }
        return this.settingPage;
    }
}
