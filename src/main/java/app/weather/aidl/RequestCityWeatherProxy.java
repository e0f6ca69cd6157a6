/*
 * Client-side implementation of RequestCityWeather that forwards each call to a remote Binder.
 * Each method fills a request parcel with the interface token and arguments, makes a blocking
 * transact with its transaction code, and rethrows any exception reported in the reply. Both
 * parcels are recycled in a finally block.
 */
package app.weather.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RequestCityWeatherProxy implements RequestCityWeather
{
    private static final String DESCRIPTOR = "com.hihonor.android.totemweather.aidl.IRequestCityWeather";

    /**
     * These codes and the descriptor must match what the service on the other side expects, or
     * calls fail or reach the wrong method.
     */
    private static final int TRANSACTION_registerCallBack = 4;

    private static final int TRANSACTION_unregisterCallBack = 5;

    private static final int TRANSACTION_sendRequestData = 6;

    private IBinder remote;

    RequestCityWeatherProxy(IBinder remote)
    {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder()
    {
        return remote;
    }

    @Override
    public final void unregisterCallBack(RequestCallBack callback, String packageName) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try
        {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Only RequestCallBackStub implementations can be passed, since any other non-null
            // callback throws ClassCastException; null is sent as a null binder.
            _data.writeStrongBinder((callback != null ? ((RequestCallBackStub) callback) : null));
            _data.writeString(packageName);
            // Flags of 0 make this a two-way call that waits for the reply.
            remote.transact(TRANSACTION_unregisterCallBack, _data, _reply, 0);
            // Rethrows an exception that the remote side wrote into the reply.
            _reply.readException();
        }
        finally
        {
            // Runs even when transact or readException throws, so both pooled parcels are
            // returned.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void registerCallBack(RequestCallBack callback, String packageName) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try
        {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongBinder((callback != null ? ((RequestCallBackStub) callback) : null));
            _data.writeString(packageName);
            remote.transact(TRANSACTION_registerCallBack, _data, _reply, 0);
            _reply.readException();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void sendRequestData(RequestData data) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try
        {
            _data.writeInterfaceToken(DESCRIPTOR);
            // The leading int tells the receiver whether RequestData fields follow: 1 and then the
            // fields, or 0 for null.
            if (data != null)
            {
                _data.writeInt(1);
                data.writeToParcel(_data, 0);
            }
            else
            {
                _data.writeInt(0);
            }
            _data.writeInt(1);
            remote.transact(TRANSACTION_sendRequestData, _data, _reply, 0);
            _reply.readException();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
    }
}
