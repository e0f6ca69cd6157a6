package com.hihonor.android.totemweather.aidl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands for the weather app's side of a request (app.weather.aidl.RequestData is the compass's).
 * Parcelable request whose fields cross processes in one fixed order shared by writeToParcel and
 * the Parcel constructor.
 */
public class RequestData implements Parcelable {
    public static final Creator CREATOR = new RequestDataCreator();

    private static final int INVALID_CITYTYPE = 2;

    private String packageName;

    private String requestFlag;

    private String cityId;

    private int cityType;

    private boolean allDay;

    private double latitude;

    private double longitude;

    /**
     * Every constructor starts from cityType INVALID_CITYTYPE and allDay true. Only the Parcel
     * constructor overwrites cityType.
     */
    public RequestData() {
        cityType = INVALID_CITYTYPE;
        allDay = true;
    }

    public RequestData(Context context, double latitude, double longitude) {
        cityType = INVALID_CITYTYPE;
        allDay = true;
        if (context != null) {
            packageName = context.getPackageName();
        }
        // Flag is the coordinates joined by a comma, e.g. 31.2 and 121.5 give "31.2,121.5".
        requestFlag = latitude + "," + longitude;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public RequestData(Parcel in) {
        cityType = INVALID_CITYTYPE;
        allDay = true;
        // A null parcel leaves the defaults. Read order must match writeToParcel exactly, or
        // fields shift.
        if (in != null) {
            packageName = in.readString();
            requestFlag = in.readString();
            cityId = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();
            cityType = in.readInt();
            // Any stored int other than 1 reads as false.
            allDay = (in.readInt() == 1);
        }
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final void clearAllDay() {
        allDay = false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "RequestData [mPackageName=" + packageName + ", mRequesetFlag=" + requestFlag
                + ", mCityId=" + cityId + ", mCityType=" + cityType + ", isAllDay="
                + allDay + "]";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // A null parcel gets nothing written and raises no error.
        if (parcel == null) {
            return;
        }
        parcel.writeString(packageName);
        parcel.writeString(requestFlag);
        parcel.writeString(cityId);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeInt(cityType);
        parcel.writeInt(allDay ? 1 : 0);
    }
}
