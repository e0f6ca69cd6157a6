/*
 * Registers the weather service with the package manager and grants the app the weather
 * permission. Any bind for the weather action in the weather package is then answered with the
 * binder of one WeatherService set up here. Last, the sea-level pressure is stored for the given
 * place.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.android.totemweather.WeatherService;

import org.robolectric.Robolectric;

/**
 * The host's part for the weather app's stand-in (stubs/com/hihonor/android/totemweather): the
 * weather package installed with its service and permission, the service bound for the compass's
 * intent, and the weather app's sea-level pressure setting for one place.
 */
public final class WeatherAppHost {
    private WeatherAppHost() {
    }

    public static void install(Application app, double latitude, double longitude, float seaLevelPressure) {
        ComponentName service = new ComponentName(WeatherService.PACKAGE, WeatherService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app).grantPermissions("com.hihonor.totemweather.permission.THIRD_REQUEST_WEATHER");
        // onBind is called once here, so every matching bind gets that same binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(WeatherService.ACTION).setPackage(WeatherService.PACKAGE), service,
                Robolectric.setupService(WeatherService.class).onBind(null));
        WeatherService.setSeaLevelPressure(app, latitude, longitude, seaLevelPressure);
    }
}
