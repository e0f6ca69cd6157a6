package com.hihonor.android.totemweather.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands for the weather app's reader of a RequestData parcel.
 */
final class RequestDataCreator implements Parcelable.Creator<RequestData> {
    @Override
    public RequestData createFromParcel(Parcel in) {
        return new RequestData(in);
    }

    @Override
    public RequestData[] newArray(int size) {
        return new RequestData[size];
    }
}
