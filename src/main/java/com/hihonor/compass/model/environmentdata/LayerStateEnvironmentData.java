/*
 * Holds the current layer name, which is null until first set. set stores the name and notifies
 * listeners on every call, even when the name is unchanged.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class LayerStateEnvironmentData extends AbstractEnvironmentData {

    private String mLayerName;

    public LayerStateEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    public String get() {
        return mLayerName;
    }

    public void set(String layerName) {
        mLayerName = layerName;
        notify(true);
    }

}
