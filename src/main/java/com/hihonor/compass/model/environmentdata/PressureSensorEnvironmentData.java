/*
 * Holds the latest sensor pressure, which starts at the standard atmosphere value of 1013.25.
 */
package com.hihonor.compass.model.environmentdata;

import app.compass.OrientationMath;

import android.hardware.SensorManager;

import com.hihonor.compass.model.AbstractModelManager;

public class PressureSensorEnvironmentData extends AbstractEnvironmentData {
  private float mPressure=SensorManager.PRESSURE_STANDARD_ATMOSPHERE;
  public PressureSensorEnvironmentData(AbstractModelManager manager) {
      super(manager);
  }
  public void setPressure(float pressure) {
      // Returns early when OrientationMath.isFloatEqual judges the new reading equal to the stored
      // one, so a repeated reading causes no notify.
      if(OrientationMath.isFloatEqual(mPressure, pressure)) {
          return;
      }
      mPressure=pressure;
      notify(true);
  }
  public float getPressure() {
      return mPressure;
  }
}
