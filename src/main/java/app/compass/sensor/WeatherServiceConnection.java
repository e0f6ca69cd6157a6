/*
 * Handles callbacks for the weather service binding. On connect it turns the binder into the
 * service interface, registers the requester's callback under the app's package name and requests
 * data at once. On disconnect it unregisters the callback and clears the service through
 * disconnectWeatherService.
 */
package app.compass.sensor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.compass.CompassLog;
import app.weather.aidl.RequestCityWeatherStub;

final class WeatherServiceConnection implements ServiceConnection {
    final WeatherPressureRequester owner;

    WeatherServiceConnection(WeatherPressureRequester owner) {
        this.owner = owner;
    }

    @Override
    public void onNullBinding(ComponentName name) {
        CompassLog.logInfo("x", "weatherConnection, onNullBinding");
        // A service that returns a null binder ends in the FAILURE state.
        WeatherPressureRequester.reportFailure(owner, "onServiceConnected onNullBinding");
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            CompassLog.logInfo("x", "weatherConnection, onServiceConnected");
            owner.weatherService = RequestCityWeatherStub.asInterface(iBinder);
            if (owner.weatherService == null) {
                WeatherPressureRequester.reportFailure(owner, "onServiceConnected mRequestWeather is null");
                return;
            }
            // Registration comes before requestWeather, so the callback is in place before the
            // request is sent.
            owner.weatherService.registerCallBack(owner.weatherCallback, owner.appContext.getPackageName());
            CompassLog.logInfo("x", " -- ServiceConnection.onServiceConnected is registerCallBack ok");
            owner.requestWeather();
        } catch (RemoteException exception) {
            // A RemoteException is only logged; the request state is left as it was.
            CompassLog.logError("x",
                    " -- ServiceConnection.onServiceConnected exception:");
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        CompassLog.logInfo("x", "weatherConnection, onServiceDisconnected");
        // bound stays set but weatherService becomes null, so the next updateLocation binds again.
        owner.disconnectWeatherService();
    }
}
