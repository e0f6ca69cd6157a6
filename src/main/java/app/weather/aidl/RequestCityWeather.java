/*
 * Remote interface of a weather service: register and unregister a result callback under a package
 * name, and send a RequestData query.
 */
package app.weather.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface RequestCityWeather extends IInterface
{
    void unregisterCallBack(RequestCallBack callback, String packageName) throws RemoteException;

    void registerCallBack(RequestCallBack callback, String packageName) throws RemoteException;

    void sendRequestData(RequestData data) throws RemoteException;
}
