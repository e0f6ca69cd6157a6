/*
 * Creates data holders on demand and caches one per class, keyed by the class's simple name, so
 * every request for that class returns the same instance. Each holder is built by reflection
 * through a public constructor that takes AbstractModelManager, and that constructor also
 * registers the manager as a listener. onPause calls clear on every cached holder, while onResume
 * does nothing.
 */
package com.hihonor.compass.model.environmentdata;

import app.compass.CompassLog;

import com.hihonor.compass.model.AbstractModelManager;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

public class EnvironmentDataManager{

    private static final String TAG = EnvironmentDataManager.class.getSimpleName();

    private static final int ARRAY_DEFAULT_CAPACITY = 10;

    /**
     * Keys are the String values of Class.getSimpleName(), and the values are the created holders.
     */
    private ConcurrentHashMap mEnvironmentDatas = new ConcurrentHashMap(ARRAY_DEFAULT_CAPACITY);

    private AbstractModelManager mModelManager;

    public EnvironmentDataManager(AbstractModelManager modelManager) {
        mModelManager = modelManager;
    }

    /**
     * Get EnvironmentData according to Class.
     * 
     * @return EnvironmentData
     */
    public EnvironmentData getEnvironmentData(Class clazz) {
        // On a cache hit, the stored instance is returned without constructing a new one.
        if (mEnvironmentDatas.containsKey(clazz.getSimpleName())) {
            return (EnvironmentData) mEnvironmentDatas.get(clazz.getSimpleName());
        }

        EnvironmentData environmentData = null;
        try {
            // The class must implement EnvironmentData and have a public constructor taking
            // AbstractModelManager. Otherwise the exception is logged, null is returned and
            // nothing is cached, so the next call tries to build it again.
            environmentData = (EnvironmentData) clazz.getConstructor(AbstractModelManager.class)
                    .newInstance(mModelManager);
            mEnvironmentDatas.put(clazz.getSimpleName(), environmentData);
            return environmentData;
        } catch (InstantiationException e) {
            CompassLog.logInfo(TAG, "cons EnvironmentData InstantiationException");
        } catch (IllegalAccessException e) {
            CompassLog.logInfo(TAG, "cons EnvironmentData IllegalAccessException");
        } catch (IllegalArgumentException e) {
            CompassLog.logInfo(TAG, "cons EnvironmentData IllegalArgumentException");
        } catch (InvocationTargetException e) {
            CompassLog.logInfo(TAG, "cons EnvironmentData InvocationTargetException");
        } catch (Exception e) {
            CompassLog.logInfo(TAG, "cons EnvironmentData Exception");
        }

        return environmentData;
    }

    public void onPause() {
        for (Object key : mEnvironmentDatas.keySet()) {
            // Every key put by getEnvironmentData is a String, so each cached holder reaches
            // clear.
            if (key instanceof String) {
                EnvironmentData environmentData = (EnvironmentData) mEnvironmentDatas.get(key);
                if (environmentData != null) {
                    environmentData.clear();
                }
            }
        }
    }

    public void onResume() {

    }
}
