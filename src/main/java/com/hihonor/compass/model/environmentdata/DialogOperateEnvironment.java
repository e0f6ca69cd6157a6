/*
 * Holds no state. setClickOk and setClickCancel each just notify listeners with true, and no field
 * records which one was called.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class DialogOperateEnvironment extends AbstractEnvironmentData {
    public DialogOperateEnvironment(AbstractModelManager modelManager) {
        super(modelManager);
    }

    public void setClickCancel() {
        notify(true);
    }

    public void setClickOk() {
        notify(true);
    }

}
