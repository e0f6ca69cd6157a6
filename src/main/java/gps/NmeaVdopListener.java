/*
 * Reads NMEA sentences from the platform GPS status listener and keeps only $GPGSA sentences with
 * more than 17 comma-separated fields. The VDOP is taken from field 17 and stored in the location
 * environment data that the model manager supplies. That data object is looked up on the first
 * sentence that gets this far, then reused. If the manager is null, nothing is stored.
 */
package gps;

import app.compass.FontUtils;
import app.compass.CompassLog;

import android.location.GpsStatus;

import com.hihonor.compass.model.AbstractModelManager;
import com.hihonor.compass.model.ModelManager;
import com.hihonor.compass.model.environmentdata.LocationEnvironmentData;

public final class NmeaVdopListener implements GpsStatus.NmeaListener {
    private static final String TAG = NmeaVdopListener.class.getSimpleName();

    private AbstractModelManager mModelManager;
    private LocationEnvironmentData mLocationEnvironmentData;

    public NmeaVdopListener(ModelManager modelManager) {
        mModelManager = modelManager;
    }

    @Override
    public final void onNmeaReceived(long timestamp, String nmea) {
        if (FontUtils.isBlank(nmea)) {
            return;
        }
        String[] fields = nmea.split(",");
        // Index 17 exists only when there are at least 18 fields, so shorter sentences are dropped
        // before the type check.
        if (fields.length <= 17) {
            return;
        }
        if (!"$GPGSA".equalsIgnoreCase(fields[0])) {
            return;
        }
        // 999 stays in place when parsing fails, for example when the field is empty, and that
        // value is then stored.
        float vdop = 999.0f;
        // Field 17 of a GSA sentence holds the VDOP, followed by the checksum
        String vdopField = fields[17];
        if (!FontUtils.isBlank(vdopField)) {
            // Strips the checksum suffix, so "1.2*3A" becomes "1.2" before parsing.
            if (vdopField.contains("*")) {
                vdopField = vdopField.substring(0, vdopField.indexOf("*"));
            }
        }
        try {
            vdop = (float) Double.parseDouble(vdopField);
        } catch (NumberFormatException e) {
            CompassLog.logDebug(TAG, "parserNmea e=");
        }
        // If the manager returns null, the field stays null and the lookup is retried on the next
        // sentence.
        if (mLocationEnvironmentData == null) {
            AbstractModelManager modelManager = mModelManager;
            if (modelManager != null) {
                mLocationEnvironmentData = (LocationEnvironmentData) modelManager.getEnvironmentData(LocationEnvironmentData.class);
            }
        }
        LocationEnvironmentData locationEnvironmentData = mLocationEnvironmentData;
        if (locationEnvironmentData != null) {
            locationEnvironmentData.setVdop(vdop);
        }
    }
}
