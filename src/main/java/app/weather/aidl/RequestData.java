/*
 * Parcelable weather query holding the caller's package name, a flag string, an optional city id,
 * coordinates, a city type and an all-day switch. Its Parcel constructor and writeToParcel read
 * and write the fields in the same order, and both must keep that order.
 */
package app.weather.aidl;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public final class RequestData implements Parcelable
{
    private String mPackageName;

    private String mRequesetFlag;

    private String mCityId;

    private double mLatitude;

    private double mLongitude;

    /**
     * These defaults remain when the Parcel constructor receives null, and the coordinate
     * constructor does not change them.
     */
    private int mCityType = 2;

    private boolean isAllDay = true;

    public RequestData(Parcel in)
    {
        if (in != null)
        {
            mPackageName = in.readString();
            mRequesetFlag = in.readString();
            mCityId = in.readString();
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();
            mCityType = in.readInt();
            isAllDay = (1 == in.readInt());
        }
    }

    public RequestData(Context context, double latitude, double longitude)
    {
        if (context != null)
        {
            // Without a context the package name stays null.
            mPackageName = context.getPackageName();
        }
        // Example: latitude 39.5 and longitude 116.25 give the flag "39.5,116.25".
        mRequesetFlag = latitude + "," + longitude;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        // Coordinates are left out of this text, though the flag string contains them.
        StringBuilder sb = new StringBuilder();
        sb.append("RequestData [");
        sb.append("mPackageName=").append(mPackageName);
        sb.append(", mRequesetFlag=").append(mRequesetFlag);
        sb.append(", mCityId=").append(mCityId);
        sb.append(", mCityType=").append(mCityType);
        sb.append(", isAllDay=").append(isAllDay);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        if (dest == null)
        {
            return;
        }
        dest.writeString(mPackageName);
        dest.writeString(mRequesetFlag);
        dest.writeString(mCityId);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeInt(mCityType);
        dest.writeInt(isAllDay ? 1 : 0);
    }

    public final void clearAllDay()
    {
        isAllDay = false;
    }
}
