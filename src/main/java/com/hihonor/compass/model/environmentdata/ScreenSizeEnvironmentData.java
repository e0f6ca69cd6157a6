/*
 * Adds nothing to AbstractEnvironmentData beyond passing the model manager to its constructor.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class ScreenSizeEnvironmentData extends AbstractEnvironmentData {
    public ScreenSizeEnvironmentData(AbstractModelManager manager) {
        super(manager);
    }
}
