/*
 * Computes altitude from two sources and publishes it to AltitudeEnvironmentData. Pressure samples
 * combined with a sea-level reference give a barometric altitude, and location updates give a GPS
 * altitude averaged over the last 20 readings. onEnvironmentDataChanged dispatches on the data
 * type, updates the shared fields, then calls updatePressureAltitude or pushAltitude; whether the
 * device has a barometer decides which value is published after a location change. requestLocation
 * and reportLocation pass the current coordinates to WeatherPressureRequester, deferring through
 * pendingLocationRequest until a location exists. onResume fills the history with empty markers;
 * without it the array's initial zeros count as readings.
 */
package app.compass.sensor;

import android.content.Context;
import android.os.Build;

import app.compass.AppPermissionUtil;
import app.compass.CompassLog;
import app.compass.DeviceCapability;
import app.compass.OrientationMath;

import com.hihonor.compass.MainActivity;
import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.dataunit.LocationElement;
import com.hihonor.compass.model.environmentdata.AltitudeEnvironmentData;
import com.hihonor.compass.model.environmentdata.EnvironmentData;
import com.hihonor.compass.model.environmentdata.LocationEnvironmentData;
import com.hihonor.compass.model.environmentdata.NetworkPremissionEnvironmentData;
import com.hihonor.compass.model.environmentdata.PressureSensorEnvironmentData;
import com.hihonor.compass.model.environmentdata.PressureServerEnvironmentData;

public final class AltitudeListener extends EnvironmentListener
{
    private static final String LOG_TAG = "COMPASS_APP_" + AltitudeListener.class.getSimpleName();

    /**
     * Latest element from LocationEnvironmentData; null until one arrives, and requestLocation
     * uses that to choose between reporting now and deferring.
     */
    private LocationElement locationElement;

    /**
     * Holds a raw reading only briefly: each location update overwrites it with the average over
     * the filled history slots.
     */
    private float gpsAltitude;

    private float pressureAltitude;

    /**
     * Last sensor pressure; 0 means no sample, which makes updatePressureAltitude compute 0 and
     * publish nothing.
     */
    private float pressureSample = 0f;

    /**
     * Sea-level reference in hPa, the standard atmosphere value until server data replaces it.
     */
    private float seaLevelPressure = 1013.25f;

    /**
     * 200 lies outside any valid latitude or longitude, so it marks that no location is known yet;
     * reportLocation does nothing while either coordinate is near 200.
     */
    private float longitude = 200;

    private float latitude = 200;

    /**
     * Ring buffer of GPS altitudes; its 20 slots match the loop bound in onResume and the wrap at
     * index 19.
     */
    private float[] altitudeHistory = new float[20];

    private int historyIndex = 0;

    /**
     * Set when requestLocation runs before any location exists; the next location update clears it
     * and reports.
     */
    private boolean pendingLocationRequest;

    public AltitudeListener(Context context)
    {
        super(context);
    }

    /**
     * Recomputes pressureAltitude from pressureSample and the latest sea-level pressure, then
     * publishes it with flag 1; if the model manager is gone it returns without changing anything.
     */
    private void updatePressureAltitude()
    {
        float altitude = 0.0f;
        if (!OrientationMath.isNearZero(pressureSample))
        {
            AbstractModelManager modelManager = getModelManager();
            if (modelManager == null)
            {
                return;
            }
            PressureServerEnvironmentData serverEnvData = (PressureServerEnvironmentData) modelManager.getEnvironmentData(PressureServerEnvironmentData.class);
            if (serverEnvData != null)
            {
                // A server value, when present, overrides the stored reference; otherwise the last
                // known value, or 1013.25, is used.
                seaLevelPressure = serverEnvData.getPressure();
            }
            // Example: a sample of 900 against 1013.25 gives a ratio of about 0.888, and the
            // formula below yields about 989 m; a sample equal to the reference gives 0.
            float ratio = pressureSample / seaLevelPressure;
            if (seaLevelPressure != 0)
            {
                // barometric formula: altitude from measured and sea-level pressure
                altitude = (float) ((float) 44330 * (1.0f - (float) Math.pow(ratio, 0.19029495120048523)));
            }
        }
        pressureAltitude = altitude;
        // Results near zero, including the no-sample case, are dropped inside pushAltitude.
        pushAltitude(1);
    }

    /**
     * Sends the current coordinates to WeatherPressureRequester, found through the activity's
     * controller registry. It stops quietly if there is no barometer, no known location, no
     * activity, no registry or no requester.
     */
    private void reportLocation()
    {
        MainActivity mainActivity;
        EnvironmentListenerGroup controllerRegistry;
        WeatherPressureRequester pressureRequester;

        boolean isValidLocation;

        if (!DeviceCapability.hasBarometerSensor(context))
        {
            return;
        }

        isValidLocation = !OrientationMath.isNearTwoHundred(latitude);
        if (isValidLocation)
        {
            isValidLocation = !OrientationMath.isNearTwoHundred(longitude);
        }

        if (!isValidLocation)
        {
            return;
        }
        // activityRef is weak, so the activity may already have been collected.
        mainActivity = (MainActivity) activityRef.get();
        if (mainActivity != null)
        {
            controllerRegistry = mainActivity.getControllerRegistry();
        }
        else
        {
            controllerRegistry = null;
        }

        if (controllerRegistry != null)
        {
            pressureRequester = (WeatherPressureRequester) controllerRegistry.getListener(WeatherPressureRequester.class);
        }
        else
        {
            pressureRequester = null;
        }
        if (pressureRequester != null)
        {
            pressureRequester.updateLocation(latitude, longitude);
        }
    }

    // flag 1: pressure-based altitude, flag 2: GPS altitude
    private void pushAltitude(int flag)
    {
        // Publishes the chosen altitude rounded to whole metres as a string, e.g. 988.6 becomes
        // "989", tagged with the flag; any other flag value leaves 0, which is not published.
        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null)
        {
            return;
        }
        AltitudeEnvironmentData altitudeEnvData = (AltitudeEnvironmentData) modelManager.getEnvironmentData(AltitudeEnvironmentData.class);
        if (altitudeEnvData == null)
        {
            return;
        }
        float value = 0.0f;
        if (flag == 2)
        {
            value = gpsAltitude;
        }
        else if (flag == 1)
        {
            value = pressureAltitude;
        }
        else
        {
            CompassLog.logDebug(LOG_TAG, "other");
        }
        // A value near zero is treated as no reading, so an altitude near 0 m is not published.
        if (OrientationMath.isNearZero(value))
        {
            return;
        }
        altitudeEnvData.setAltitude(Math.round(value) + "", flag);
    }

    @Override
    public final void onPause()
    {
    }

    @Override
    public final void onResume()
    {
        // Drops any sample taken before the pause so that a stale pressure is not reused.
        pressureSample = 0;
        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null)
        {
            return;
        }
        PressureServerEnvironmentData localPressureServerEnvironmentData =
                (PressureServerEnvironmentData) modelManager.getEnvironmentData(PressureServerEnvironmentData.class);
        if (localPressureServerEnvironmentData != null)
        {
            seaLevelPressure = localPressureServerEnvironmentData.getPressure();
        }
        gpsAltitude = 0.0f;
        pressureAltitude = 0.0f;
        // -100000 marks an empty history slot
        for (int i = 0; i < 20; i++)
        {
            altitudeHistory[i] = -100000f;
        }

    }

    /**
     * Needs the weather app, and shows a notice without it. With a location already known the
     * coordinates go out now; otherwise the request waits in pendingLocationRequest.
     */
    public final void requestLocation()
    {
        if (!DeviceCapability.hasWeatherApp(context))
        {
            AppPermissionUtil.showWeatherAppMissing(context);
            return;
        }
        if (locationElement != null)
        {
            reportLocation();
        }
        else
        {
            pendingLocationRequest = true;
        }
    }

    @Override
    public final void onEnvironmentDataChanged(EnvironmentData envData, boolean isPresistent)
    {
        if (envData == null)
        {
            return;
        }
        if ((envData instanceof LocationEnvironmentData))
        {
            boolean hasAlttitudeChanged;

            // Saved so that the change check after the block can compare the new smoothed GPS
            // altitude against the old one.
            float previousAltitude = gpsAltitude;
            // Breaking out of this block skips the history update and the pending request, but the
            // change check below still runs.
            locationUpdate:
            {
                locationElement = ((LocationEnvironmentData) envData).getElement();
                if (locationElement != null)
                {
                    float alt;
                    // Without a barometer the GPS altitude is what gets shown, so the
                    // mean-sea-level altitude is preferred where API 34 provides it, then the
                    // plain altitude; if neither exists the update is abandoned. With a barometer
                    // the plain altitude is read without checking hasAltitude.
                    if (!DeviceCapability.hasBarometerSensor(context))
                    {
                        if ((Build.VERSION.SDK_INT >= 34) && (locationElement.getLocation().hasMslAltitude()))
                        {
                            alt = (float) locationElement.getLocation().getMslAltitudeMeters();
                        }
                        else
                        {
                            if (!locationElement.getLocation().hasAltitude())
                            {
                                CompassLog.logWarn(LOG_TAG, "Location element has no mslAltitude or altitude");
                                break locationUpdate;
                            }
                            else
                            {
                                alt = (float) locationElement.getLocation().getAltitude();
                            }

                        }

                    }
                    else
                    {
                        alt = (float) locationElement.getLocation().getAltitude();
                    }

                    gpsAltitude = alt;
                    // Coordinates kept for reportLocation.
                    longitude = (float) locationElement.getLocation().getLongitude();
                    latitude = (float) locationElement.getLocation().getLatitude();
                }

                // keep a ring buffer of the last 20 altitudes and average the filled slots
                int i = 0;
                int filledCount = 0;
                // The index advances before writing and wraps from 19 to 0, so the first write
                // after a fresh start lands in slot 1. Example: after onResume, readings of 100
                // and then 110 fill two slots, and gpsAltitude becomes (100 + 110) / 2 = 105.
                if (historyIndex == 19)
                {
                    historyIndex = 0;
                }
                else
                {
                    historyIndex++;
                }
                // When the location element is null, the previous average is written again, which
                // pulls the average toward it.
                altitudeHistory[historyIndex] = gpsAltitude;
                float filledSum = 0;
                for (; i < altitudeHistory.length; i++)
                {
                    if (!OrientationMath.isFloatEqual(altitudeHistory[i], -100000f))
                    {
                        filledSum += altitudeHistory[i];
                        filledCount++;
                    }
                }
                if (filledCount == 0)
                {
                    gpsAltitude = 0;
                }
                else
                {
                    gpsAltitude = filledSum / filledCount;
                }
                // A request deferred by requestLocation is served here, after the coordinates may
                // have been set; reportLocation still returns if they remain at 200.
                if (pendingLocationRequest)
                {
                    pendingLocationRequest = false;
                    CompassLog.logInfo(LOG_TAG, "-- getPressureP0 onEnvironmentDataChanged");
                    reportLocation();
                }
            }

            hasAlttitudeChanged = !OrientationMath.isFloatEqual(previousAltitude, gpsAltitude);

            // With a barometer, a change in the GPS average republishes the pressure altitude with
            // flag 1 rather than the GPS value; without one, the smoothed GPS altitude goes out
            // with flag 2.
            if (hasAlttitudeChanged)
            {
                if (DeviceCapability.hasBarometerSensor(context))
                {
                    pushAltitude(1);
                }
                else
                {
                    pushAltitude(2);
                }
            }

            return;
        }

        if ((envData instanceof PressureServerEnvironmentData))
        {
            // The server pressure becomes the new reference, and the barometric altitude is
            // recomputed at once.
            seaLevelPressure = ((PressureServerEnvironmentData) envData).getPressure();
            updatePressureAltitude();
        }
        else if ((envData instanceof PressureSensorEnvironmentData))
        {
            // A new sensor sample recomputes the altitude against the current reference.
            pressureSample = ((PressureSensorEnvironmentData) envData).getPressure();
            updatePressureAltitude();
        }
        else if ((envData instanceof NetworkPremissionEnvironmentData))
        {
            NetworkPremissionEnvironmentData premissionEnvironmentData = (NetworkPremissionEnvironmentData) envData;
            AbstractModelManager modelManager = getModelManager();
            if (modelManager == null)
            {
                return;
            }
            LocationEnvironmentData localLocationEnvironmentData = (LocationEnvironmentData) modelManager.getEnvironmentData(LocationEnvironmentData.class);
            // Asks for pressure data only after a successful location request and with network
            // permission granted.
            if ((localLocationEnvironmentData != null) && (localLocationEnvironmentData.getRequestState() == LocationEnvironmentData.RequestState.SUCCESS) && (premissionEnvironmentData.getPremission()))
            {
                requestLocation();
            }
        }
        else
        {
            CompassLog.logDebug(LOG_TAG, "other");
        }
    }
}
