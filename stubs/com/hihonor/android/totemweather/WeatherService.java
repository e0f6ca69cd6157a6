package com.hihonor.android.totemweather;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.android.totemweather.aidl.RequestData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands for the weather app's service for other apps (package com.hihonor.android.totemweather,
 * action com.hihonor.totemweather.action.THIRD_REQUEST_WEATHER). Its binder answers
 * IRequestCityWeather: 4 registers a callback, 5 unregisters it, 6 asks for the weather of the
 * place in a RequestData. The answer goes to the registered callbacks as IRequestCallBack 1 with
 * {"weather":[{"Pressure":"..."}]}: the sea-level pressure in hPa that this app's setting holds for
 * the place (preferences "totemweather", key "lat,lon" to two decimals, set by the host with
 * setSeaLevelPressure), or an empty list where there is no setting.
 */
public class WeatherService extends Service {
    public static final String PACKAGE = "com.hihonor.android.totemweather";

    public static final String ACTION = "com.hihonor.totemweather.action.THIRD_REQUEST_WEATHER";

    private static final String CITY_WEATHER = "com.hihonor.android.totemweather.aidl.IRequestCityWeather";

    private static final String CALL_BACK = "com.hihonor.android.totemweather.aidl.IRequestCallBack";

    private static final String SETTING = "totemweather";

    private final List<IBinder> callbacks = new ArrayList<>();

    public static void setSeaLevelPressure(Context context, double latitude, double longitude, float pressure) {
        context.getSharedPreferences(SETTING, Context.MODE_PRIVATE).edit()
                .putFloat(place(latitude, longitude), pressure).commit();
    }

    private static String place(double latitude, double longitude) {
        return String.format(Locale.ROOT, "%.2f,%.2f", latitude, longitude);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code < 4 || code > 6) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface(CITY_WEATHER);
                RequestData request = null;
                if (code == 6) {
                    if (data.readInt() != 0) {
                        request = (RequestData) RequestData.CREATOR.createFromParcel(data);
                    }
                } else if (code == 4) {
                    callbacks.add(data.readStrongBinder());
                } else {
                    callbacks.remove(data.readStrongBinder());
                }
                reply.writeNoException();
                if (request != null) {
                    answer(request);
                }
                return true;
            }
        };
    }

    /**
     * Sends the weather of the asked place to every registered callback.
     */
    private void answer(RequestData request) throws RemoteException {
        SharedPreferences setting = getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        String key = place(request.getLatitude(), request.getLongitude());
        String weather = setting.contains(key) ? "{\"Pressure\":\"" + setting.getFloat(key, 0f) + "\"}" : "";
        for (IBinder callback : new ArrayList<>(callbacks)) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(CALL_BACK);
                data.writeString("{\"weather\":[" + weather + "]}");
                data.writeInt(0);
                callback.transact(1, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
