/*
 * Holds an Android Location together with the provider name and creation time given by the caller.
 * All three values are set once in the constructor, and no setters exist.
 */
package com.hihonor.compass.model.dataunit;

import android.location.Location;

public class LocationElement {

    private Location mLocation;

    private String mProvider;

    private long mCreateTime;

    public LocationElement(Location location, String provider, long createTime){
        mLocation = location;
        mProvider = provider;
        mCreateTime = createTime;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public Location getLocation() {
        return mLocation;
    }

    public String getProvider() {
        return mProvider;
    }
}
