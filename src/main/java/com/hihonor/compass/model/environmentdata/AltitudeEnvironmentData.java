/*
 * Keeps an altitude string and an integer type in one shared-preferences file and notifies
 * listeners when either changes. Each getter reads the stored value again and caches it in its
 * field. setAltitude compares its arguments against that cache, so its skip check depends on what
 * was last read or written. The string is written here directly, while the type goes through
 * PermissionDialogs.putIntPref with the same file name.
 */
package com.hihonor.compass.model.environmentdata;

import app.compass.PermissionDialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hihonor.compass.model.AbstractModelManager;

public class AltitudeEnvironmentData extends AbstractEnvironmentData {

    public static final String ALTITUDE_SP_NAME = "altitudeSpName";

    private static final String ALTITUDE_KEY = "altitudeKey";

    private static final String ALTITUDE_TYPE_KEY = "altitudeTypeKey";

    public static final String ALTITUDE_STRING_KEY = "altitudeStringKey";

    /**
     * The type returned when there is no context or the key is absent.
     */
    private static final int DEFAULT_NUM = -1;

    private String mAltitude = "";

    private int mType;

    public AltitudeEnvironmentData(AbstractModelManager modelManager) {
        super(modelManager);
    }

    /**
     * Returns "" when the context is null or the key is missing, and overwrites the cached value
     * in both cases.
     */
    public String getAltitude() {
        Context context = mModelManager.getContext();
        String altitude = "";
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(ALTITUDE_SP_NAME, Context.MODE_PRIVATE);
            altitude = shared.getString(ALTITUDE_STRING_KEY, "");
        }
        mAltitude = altitude;
        return mAltitude;
    }

    public int getType() {
        Context context = mModelManager.getContext();
        int type = DEFAULT_NUM;
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(ALTITUDE_SP_NAME, Context.MODE_PRIVATE);
            type = shared.getInt(ALTITUDE_TYPE_KEY, DEFAULT_NUM);
        }
        mType = type;
        return mType;
    }

    public void setAltitude(String altitude, int type) {
        // Writing and notifying are skipped only when the altitude is non-empty and both values
        // equal the cache. An empty altitude always goes through.
        if (!TextUtils.isEmpty(altitude) && altitude.equals(mAltitude)) {
            if (mType == type) {
                return;
            }
        }
        mAltitude = altitude;
        mType = type;
        Context context = mModelManager.getContext();
        String altitudeVar = mAltitude;
        if (context != null) {
            SharedPreferences shared = context.getSharedPreferences(ALTITUDE_SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor spEditor = shared.edit();
            spEditor.putString(ALTITUDE_STRING_KEY, altitudeVar);
            // commit writes synchronously on the calling thread.
            spEditor.commit();
        }
        PermissionDialogs.putIntPref(mModelManager.getContext(),ALTITUDE_SP_NAME, ALTITUDE_TYPE_KEY, mType);
        // Listeners are notified once, after both the string and the type have been stored.
        notify(true);
    }
}
