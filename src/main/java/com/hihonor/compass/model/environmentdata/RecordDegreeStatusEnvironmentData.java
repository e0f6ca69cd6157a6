/*
 * Holds the degree-recording status under one lock; it starts as NORMAL (0), and RECORDING is 1.
 */
package com.hihonor.compass.model.environmentdata;

import com.hihonor.compass.model.AbstractModelManager;

public class RecordDegreeStatusEnvironmentData extends AbstractEnvironmentData {
    public static final int NORMAL = 0;

    public static final int RECORDING = 1;

    private int mRecordDegreeStatus = NORMAL;

    public RecordDegreeStatusEnvironmentData(AbstractModelManager manager) {
        super(manager);
    }

    public synchronized int getRecordStatus() {
        return mRecordDegreeStatus;
    }

    /**
     * Any int is stored as given, and no notify is called.
     */
    public synchronized void setRecordStatus(int degreeStatus) {
        mRecordDegreeStatus = degreeStatus;
    }
}
