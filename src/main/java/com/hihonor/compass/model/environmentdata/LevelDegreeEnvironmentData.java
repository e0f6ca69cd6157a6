/*
 * Holds an integer level degree, which is 0 until set. setLevelDegree stores any value as given
 * and notifies listeners on every call.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class LevelDegreeEnvironmentData extends AbstractEnvironmentData {


    private int mLevelDegree;


    public LevelDegreeEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    /**
     * @return the mLevelDegree
     */
    public int getLevelDegree() {
        return mLevelDegree;
    }

    /**
     * @param mLevelDegree the mLevelDegree to set
     */
    public void setLevelDegree(int mLevelDegree) {
        // The "this." prefix is needed because the parameter has the same name as the field.
        this.mLevelDegree = mLevelDegree;
        notify(true);
    }
}
