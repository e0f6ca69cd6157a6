/*
 * Entry point for obtaining a RequestCityWeather from a Binder received through a service
 * connection.
 */
package app.weather.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class RequestCityWeatherStub extends Binder implements RequestCityWeather
{
    private static final String DESCRIPTOR = "com.hihonor.android.totemweather.aidl.IRequestCityWeather";

    public RequestCityWeatherStub()
    {
    }

    /**
     * Returns null for a null binder. It returns the local object itself when the binder lives in
     * this process and implements the interface, and otherwise a RequestCityWeatherProxy that
     * carries calls across processes.
     */
    public static RequestCityWeather asInterface(IBinder binder)
    {
        if ((binder == null))
        {
            return null;
        }
        IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
        if (((iin != null) && (iin instanceof RequestCityWeather)))
        {
            return ((RequestCityWeather) iin);
        }
        return new RequestCityWeatherProxy(binder);
    }
}
