/*
 * Gets air pressure from an external weather service over a bound AIDL connection. updateLocation
 * stores the coordinates and either binds the service or sends a request. WeatherServiceConnection
 * registers weatherCallback and requests on connect, and WeatherPressureCallback stores the
 * answer. Request outcomes are recorded as REQUESTING, SUCCESS or FAILURE in
 * PressureServerEnvironmentData. onPause unbinds and drops the service, and onResume rebinds only
 * when bound is still set.
 */
package app.compass.sensor;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ProviderInfo;
import android.os.RemoteException;

import app.compass.CompassLog;
import app.compass.DeviceCapability;
import app.compass.DisplayUtils;
import app.weather.aidl.RequestCallBack;
import app.weather.aidl.RequestCityWeather;
import app.weather.aidl.RequestData;
import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.environmentdata.PressureServerEnvironmentData;
import com.hihonor.compass.model.environmentdata.RequestWeatherActionEnvironmentData;

public final class WeatherPressureRequester extends EnvironmentListener {

    /**
     * Static, so resolvePackageName changes it for every instance; bindWeatherService targets this
     * package.
     */
    private static String weatherPackage = "com.hihonor.android.totemweather";

    /**
     * Zero means no request has been made yet, which lets the next requestWeather through;
     * onResume resets it to zero.
     */
    private long lastRequestTime = 0;

    /** 是否绑定服务，满足定位才开始 bind **/
    private boolean bound = false;

    /**
     * Holds this starting value until updateLocation runs; requests and stored pressure use
     * whatever value is held at the time.
     */
    private double latitude = 200.0;

    private double longitude = 200.0;

    private RequestData weatherRequest;

    /** 连接天气服务的连接 **/
    private ServiceConnection connection;

    /** 回调 **/
    RequestCallBack weatherCallback;

    /** 天气服务 **/
    RequestCityWeather weatherService;

    Context appContext;

    public WeatherPressureRequester(final Context context) {
        super(context);
        weatherCallback = new WeatherPressureCallback(this);
        connection = new WeatherServiceConnection(this);
        appContext = context.getApplicationContext();
    }

    /**
     * 报告请求失败
     *
     * @param reason 原因
     */
    static void reportFailure(WeatherPressureRequester weatherPressureRequester,
            String reason) {
        // Passing a null exception keeps the log line to the reason alone.
        weatherPressureRequester.onRequestFailure(reason, null);
    }

    static void setPressureData(WeatherPressureRequester weatherPressureRequester, float pressure) {
        AbstractModelManager modelManager = weatherPressureRequester.getModelManager();
        if (modelManager == null) {
            return;
        }
        PressureServerEnvironmentData pressureServerData =
                (PressureServerEnvironmentData) modelManager.getEnvironmentData(PressureServerEnvironmentData.class);
        if (pressureServerData != null) {
            CompassLog.logInfo("x", " -- setPressureData success!");
            // Stamps the storage time and the coordinates held now, which are the latest ones
            // passed to updateLocation.
            long now = System.currentTimeMillis();
            pressureServerData.setLastTime(now);
            pressureServerData.setLatitute(weatherPressureRequester.latitude);
            pressureServerData.setLongtitute(weatherPressureRequester.longitude);
            pressureServerData.setPressure(pressure);
        }
    }

    /**
     * 绑定天气服务
     */
    private void bindWeatherService() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.hihonor.totemweather.action.THIRD_REQUEST_WEATHER");
            intent.setPackage(weatherPackage);
            // bound follows the result of bindService, so a refused bind leaves it false and the
            // next updateLocation tries again.
            bound = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (IllegalStateException exception) {
            onRequestFailure("bind service IllegalStateException", exception);
        } catch (Exception exception) {
            onRequestFailure("bind service exception", exception);
        }
    }

    public static void resolvePackageName(final Context context) {
        ProviderInfo info = context.getPackageManager()
                .resolveContentProvider("totemweather", 0);
        // Only a found provider with a non-empty package name replaces the default.
        if (info != null && !"".equals(info.packageName)) {
            weatherPackage = info.packageName;
            CompassLog.logInfo("x", "get packagename successful");
        }
    }

    private void onRequestFailure(String reason, Exception exception) {
        setRequestState(PressureServerEnvironmentData.RequestState.FAILURE);
        String message = "onRequestFailure " + reason;
        if (exception != null) {
            // For example, reason "bind service exception" with a SecurityException logs
            // "onRequestFailure bind service exception, SecurityException".
            message += ", " + exception.getClass().getSimpleName();
        }
        CompassLog.logInfo("x", message);
    }

    /**
     * 请求气压数据
     */
    void requestWeather() {

        if (!DeviceCapability.hasBarometerSensor(appContext)) {
            return;
        }

        boolean shouldRequest;
        if (lastRequestTime == 0) {
            shouldRequest = true;
        } else {
            // Counts whole seconds since the last request: a call 800 ms later gives 0 and is
            // dropped, while one 1500 ms later gives 1 and goes ahead.
            long since = (System.currentTimeMillis() - lastRequestTime) / 1000;
            shouldRequest = since > 0;
        }

        if (!shouldRequest) {
            return;
        }

        // Set before the service check, so a failed attempt also starts the one-second gap.
        lastRequestTime = System.currentTimeMillis();
        CompassLog.logInfo("x", "-- request start !");
        AbstractModelManager modelManager = getModelManager();
        // The action flag is raised only when the network is available and a model manager exists.
        if (DisplayUtils.isNetworkEnabled(appContext) && modelManager != null) {
            RequestWeatherActionEnvironmentData weatherActionEnvironmentData =
                    (RequestWeatherActionEnvironmentData) modelManager.getEnvironmentData(
                            RequestWeatherActionEnvironmentData.class);
            if (weatherActionEnvironmentData != null) {
                weatherActionEnvironmentData.setAction(1);
            }
        }
        try {
            if (weatherService != null) {
                // A fresh request is built on each call from the coordinates currently held.
                weatherRequest = new RequestData(appContext, latitude, longitude);
                weatherRequest.clearAllDay();
                // REQUESTING is recorded before the call; the callback later replaces it with
                // SUCCESS or FAILURE.
                setRequestState(PressureServerEnvironmentData.RequestState.REQUESTING);
                weatherService.sendRequestData(weatherRequest);
            } else {
                onRequestFailure("request mRequestWeather is null", null);
            }
        } catch (RemoteException exception) {
            onRequestFailure("request exception", null);
        }
    }

    /**
     * 注销回调并断开天气服务
     */
    void disconnectWeatherService() {
        try {
            // Both references are cleared only if unregisterCallBack does not throw. On RemoteException,
            // weatherService stays set.
            if (weatherService != null) {
                weatherService.unregisterCallBack(weatherCallback, appContext.getPackageName());
            }
            weatherService = null;
            weatherRequest = null;
        } catch (RemoteException e) {
            CompassLog.logError("x", " -- onServiceDisconnected exception  ");
        }
    }

    /**
     * set request state
     *
     * @param state state of request
     */
    void setRequestState(PressureServerEnvironmentData.RequestState state) {
        // Does nothing without a model manager or its PressureServerEnvironmentData, so the state
        // is then not recorded anywhere.
        AbstractModelManager manager = getModelManager();
        if (manager == null) {
            return;
        }

        PressureServerEnvironmentData pressureServerEnvironmentData =
                (PressureServerEnvironmentData) manager.getEnvironmentData(
                        PressureServerEnvironmentData.class);
        if (pressureServerEnvironmentData != null) {
            pressureServerEnvironmentData.setRequestState(state);
        }
    }

    @Override
    public void onPause() {
        try {
            if (connection != null && appContext != null) {
                // Unbinding a connection that is not bound throws IllegalArgumentException, which
                // the general catch below absorbs.
                appContext.unbindService(connection);
            }
        } catch (IllegalStateException e) {
            CompassLog.logError("x", " -- init IllegalStateException !!");
        } catch (Exception e) {
            CompassLog.logError("x", "---release exception !!");
        }
        // Cleared here, so the next onResume does not rebind; the next updateLocation binds again.
        bound = false;
        disconnectWeatherService();
    }

    @Override
    public void onResume() {
        // Lets the first request after resuming skip the one-second gap.
        lastRequestTime = 0;
        if (bound) {
            bindWeatherService();
        }
    }

    void updateLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // Binds when no service is connected or no successful bind is recorded. Otherwise it
        // requests straight away, subject to the one-second gap in requestWeather.
        boolean shouldReconnect = weatherService == null || !bound;

        if (shouldReconnect) {
            bindWeatherService();
        } else {
            requestWeather();
        }

    }
}
