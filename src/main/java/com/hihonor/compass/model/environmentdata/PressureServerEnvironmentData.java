package com.hihonor.compass.model.environmentdata;

import app.compass.PermissionDialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hihonor.compass.model.AbstractModelManager;

/**
 * Caches the last pressure with its update time and location in shared preferences. isEffective
 * decides whether that cache still applies.
 */
public class PressureServerEnvironmentData extends AbstractEnvironmentData {

    /**
     * Equal to standard atmosphere. It is returned when nothing is stored or the context is null.
     */
    private static final float DEFAULT_PRESSURE = 1013.25f; // default pressure

    /**
     * shared preferences name of pressure.
     */
    public static final String PRESSURE_SP_NAME = "PressureSpName";

    /**
     * key of pressure.
     */
    public static final String PRESSURE_KEY = "PressureKey";

    /**
     * shared preferences name.
     */
    private static final String TIME_SP_NAME = "TimeSpName";

    /**
     * key of time.
     */
    private static final String TIME_KEY = "TimeKey";

    /**
     * time in seconds within which the stored pressure is used as it is.
     */
    private static final long EFFECTIVE_TIME = 20 * 60l;

    /**
     * Show altitude 0: pressure was updated recently.
     */
    public static final int SHOW_ALTITUTE = 0;

    /**
     * Show altitude 1: stored pressure is still within distance and time range.
     */
    public static final int SHOW_ALTITUTE_MAKER = 1;

    /**
     * Show altitude 2: stored pressure is reset to the default.
     */
    public static final int SHOW_DEFAULT_ALTITUTE_MAKER = 2;

    /**
     * The maximum distance in meters from the stored location.
     */
    private static final double EFFECTIVE_DISTANCE = 10000;

    /**
     * The maximum time diff in seconds, six hours.
     */
    private static final long EFFECTIVE_TIME_SHOW_MAKER = 60 * 60 * 6;

    /**
     * shared preferences name of latitude.
     */
    private static final String LATI_SP_NAME = "LatiSpName";

    /**
     * key of latitude.
     */
    private static final String LATI_KEY = "LatiKey";

    /**
     * shared preferences name of longtitude.
     */
    private static final String LONGTI_SP_NAME = "LongtiSpName";

    /**
     * key of longtitude.
     */
    private static final String LONGTI_KEY = "LongtiKey";

    private static final int DEGREES_180 = 180;

    /**
     * getDistance multiplies EARTH_R in km by this to give metres.
     */
    private static final int SWITCH_SECOND = 1000;

    /**
     * longtitude and latitude range.
     */
    private static final int DEGREES_90 = 90;

    /**
     * the radius of Earth.
     */
    private static final double EARTH_R = 6371; // km

    /**
     * Kept in memory only, not in shared preferences.
     */
    private RequestState mRequestState = RequestState.DEFAULT;

    public PressureServerEnvironmentData(AbstractModelManager manager) {
        super(manager);
    }

    /**
     * get last time of updating pressure.
     *
     * @return time
     */
    public synchronized long getLastTime() {
        // isEffective treats 0 as never updated.
        return PermissionDialogs.getLongPref(mModelManager.getContext(), TIME_SP_NAME,
                TIME_KEY);
    }

    /**
     * set last time.
     *
     * @param last last
     */
    public synchronized void setLastTime(long last) {
        // Expected in milliseconds, because isEffective subtracts it from currentTimeMillis and
        // divides by 1000.
        PermissionDialogs.putLongPref(mModelManager.getContext(), TIME_SP_NAME,
                TIME_KEY, last);
    }

    /**
     * get pressure.
     *
     * @return pressure
     */
    public synchronized float getPressure() {
        Context context = mModelManager.getContext();
        return (context != null) ? context.getSharedPreferences(PRESSURE_SP_NAME, Context.MODE_PRIVATE).getFloat(
                PRESSURE_KEY, DEFAULT_PRESSURE) : DEFAULT_PRESSURE;
    }

    /**
     * set pressure.
     *
     * @param pressure pressure
     */
    public synchronized void setPressure(float pressure) {
        Context context = mModelManager.getContext();
        if (context != null && !TextUtils.isEmpty(PRESSURE_KEY)) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PRESSURE_SP_NAME,
                    Context.MODE_PRIVATE).edit();
            editor.putFloat(PRESSURE_KEY, pressure);
            // commit writes synchronously before notify, so observers calling getPressure see the
            // new value.
            editor.commit();
        }
        // Observers are notified even when no context was available to store the value.
        notify(true);
    }

    /**
     * set latitude.
     *
     * @param latitute latitude
     */
    public synchronized void setLatitute(double latitute) {
        Context context = mModelManager.getContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(LATI_SP_NAME,
                    Context.MODE_PRIVATE).edit();
            // Stored as float. Near 100 degrees the step is about 7.6e-6 degrees, under 1 m.
            editor.putFloat(LATI_KEY, (float) latitute);
            editor.commit();
        }
    }

    /**
     * get latitude.
     *
     * @return latitude, 200 when not set
     */
    public synchronized double getLatitute() {
        // 200 lies outside any valid coordinate, so it marks "no stored location", which
        // isEffective also checks for.
        Context context = mModelManager.getContext();
        return (context != null) ? context.getSharedPreferences(LATI_SP_NAME, Context.MODE_PRIVATE).getFloat(
                LATI_KEY, (float) 200.0) : 200.0;
    }

    /**
     * set longtitude.
     *
     * @param longtitute longtitude
     */
    public synchronized void setLongtitute(double longtitute) {
        Context context = mModelManager.getContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(LONGTI_SP_NAME,
                    Context.MODE_PRIVATE).edit();
            editor.putFloat(LONGTI_KEY, (float) longtitute);
            editor.commit();
        }
    }

    /**
     * get Longtitude.
     *
     * @return longtitude, 200 when not set
     */
    public synchronized double getLongtitute() {
        Context context = mModelManager.getContext();
        return (context != null) ? context.getSharedPreferences(LONGTI_SP_NAME,
                Context.MODE_PRIVATE).getFloat(LONGTI_KEY, (float) 200.0) : 200.0;
    }

    /**
     * get distance in meters between two points given by latitude and longtitude.
     *
     * @param latitute   latitute
     * @param longtitute longtitute
     * @return distance
     */
    private double getDistance(double latitute, double longtitute,
                               double latitute1, double longtitute1) {

        // latitude A and longtitude A
        double latA = Math.PI * (DEGREES_90 - latitute) / DEGREES_180;
        // latA and latB are colatitudes (90 minus latitude) in radians. Longitudes are converted
        // to radians as given.
        double longtiA = Math.PI * longtitute / DEGREES_180;

        // latitude B and longtitude B
        double latB = Math.PI * (DEGREES_90 - latitute1) / DEGREES_180;
        double longtiB = Math.PI * longtitute1 / DEGREES_180;

        // get distance of two points
        double distance = EARTH_R * SWITCH_SECOND
                * Math.acos(Math.min(1.0, Math.cos(latA) * Math.cos(latB) + Math.sin(latA) * Math.sin(latB)
                * Math.cos(longtiB - longtiA)));
        // Example: 0.1 degree of latitude apart gives 6371000 * 0.001745, about 11.1 km, which is
        // already beyond EFFECTIVE_DISTANCE.
        return distance;
    }

    /**
     * effective or not.
     *
     * @param longtitute new longtitude
     * @param latitute   new latitude
     * @return is effective or not.
     */
    public int isEffective(double latitute, double longtitute) {
        // No stored time means pressure was never updated. The cache is reset to the default,
        // which also notifies observers.
        if (0 == getLastTime()) {
            setPressure(DEFAULT_PRESSURE);
            return SHOW_DEFAULT_ALTITUTE_MAKER;
        }
        // Elapsed seconds. For example, 15 minutes ago gives 900, under 1200, so the stored
        // pressure is shown as is.
        long nowTime = (System.currentTimeMillis() - getLastTime()) / 1000;
        if (nowTime < EFFECTIVE_TIME) {
            return SHOW_ALTITUTE;
        }
        // 200 marks an unknown coordinate
        if (!(Math.abs(latitute - 200.0) < 0.0001)
                && !(Math.abs(longtitute - 200.0) < 0.0001)) {
            // Both new coordinates are known, so the marker is shown only within 10 km of the
            // stored point and under 21600 s (6 h).
            if (getDistance(getLatitute(), getLongtitute(), latitute, longtitute) < EFFECTIVE_DISTANCE
                    && (System.currentTimeMillis() - getLastTime()) / 1000 < EFFECTIVE_TIME_SHOW_MAKER) {
                return SHOW_ALTITUTE_MAKER;
            }
        } else if ((System.currentTimeMillis() - getLastTime()) / 1000 < EFFECTIVE_TIME_SHOW_MAKER) {
            // A new coordinate is unknown, so only the 6 h age limit applies.
            return SHOW_ALTITUTE_MAKER;
        }
        // Any other case resets the cached pressure to the default, which writes preferences and
        // notifies observers.
        setPressure(DEFAULT_PRESSURE);
        return SHOW_DEFAULT_ALTITUTE_MAKER;
    }

    public RequestState getRequestState() {
        return mRequestState;
    }

    public void setRequestState(RequestState state) {
        mRequestState = state;
    }

    /**
     * Request progress held for callers. This class only stores it and never changes it by itself.
     */
    public enum RequestState {
        DEFAULT, RESET, REQUESTING, SUCCESS, FAILURE
    }
}
