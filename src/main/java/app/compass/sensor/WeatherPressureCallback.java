/*
 * Receives the weather service's JSON reply, checks the caller's permission and takes the first
 * usable Pressure value. It then either marks the request SUCCESS and stores the pressure through
 * WeatherPressureRequester, or reports a failure, which sets the FAILURE state. Blank replies,
 * parse errors, a value of -1 and non-positive pressures all end as failures.
 */
package app.compass.sensor;

import app.compass.CompassLog;
import app.compass.FontUtils;
import app.weather.aidl.RequestCallBackStub;
import com.hihonor.compass.model.environmentdata.PressureServerEnvironmentData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WeatherPressureCallback extends RequestCallBackStub {
    final WeatherPressureRequester owner;

    WeatherPressureCallback(WeatherPressureRequester owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String message) {
        CompassLog.logInfo("x", "weather callBack");
        // Throws SecurityException when the calling process lacks the named permission, so nothing
        // below runs for such a caller.
        owner.appContext.enforceCallingPermission("com.hihonor.totemweather.permission.THIRD_REQUEST_WEATHER",
                null);
        if (FontUtils.isBlank(message)) {
            WeatherPressureRequester.reportFailure(owner, "weather callBack: json string is null");
            return;
        }
        Double pressureValue = null;
        // 取天气数组中第一个有效的 Pressure 值，-1 视为无效
        if (message != null && !"".equals(message)) {
            try {
                Double parsedValue = null;
                JSONArray weatherArray = new JSONObject(message).getJSONArray("weather");
                if (weatherArray != null) {
                    for (int i = 0; i < weatherArray.length(); i++) {
                        Object item = weatherArray.get(i);
                        if (!(item instanceof JSONObject)) {
                            continue;
                        }
                        // optString returns an empty string for a missing key, so such items are
                        // skipped; the first non-empty value ends the loop.
                        String pressureText = ((JSONObject) item).optString("Pressure");
                        if (pressureText == null || "".equals(pressureText)) {
                            continue;
                        }
                        // Text with a dot parses as a double and other text as an int. For
                        // example, "1013.2" gives 1013.2 and "1013" gives 1013.0, while "abc"
                        // throws NumberFormatException, which is caught below.
                        parsedValue = pressureText.contains(".")
                                ? Double.parseDouble(pressureText)
                                : Integer.parseInt(pressureText) * 1.0;
                        break;
                    }
                }
                // -1 counts as no data; it leaves pressureValue null, as does an array with no
                // usable item.
                if (parsedValue != null && Math.abs(parsedValue - -1.0) < 1e-05) {
                    CompassLog.logDebug("j", "parserWeahterPressure invalid value :-1");
                } else {
                    pressureValue = parsedValue;
                }
            } catch (IllegalStateException exception) {
                CompassLog.logError("j", "runtimeException: IllegalStateException");
            } catch (JSONException exception) {
                CompassLog.logWarn("j", "parserWeahterPressure JSONException");
            } catch (NumberFormatException exception) {
                CompassLog.logWarn("j", "parserWeahterPressure NumberFormatException");
            } catch (Exception exception) {
                CompassLog.logWarn("j", "parserWeahterPressure Exception");
            }
        }

        if (pressureValue == null) {
            WeatherPressureRequester.reportFailure(owner, "weather callBack: json parse error");
            return;
        }

        // Zero and negative readings are rejected after narrowing to float; SUCCESS is recorded
        // before the value is stored.
        if ((float) (double) pressureValue <= 0.0F) {
            WeatherPressureRequester.reportFailure(owner, "weather callBack: pressure error");
            return;
        }

        owner.setRequestState(PressureServerEnvironmentData.RequestState.SUCCESS);
        WeatherPressureRequester.setPressureData(owner, (float) (double) pressureValue);
    }
}
