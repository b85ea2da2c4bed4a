package com.cyverex.frc;

import com.cyverex.frc.jni.CobraJNI;

/**
 * Reads the Cobra over I2C through native calls. Each constructor initializes the I2C channel
 * again.
 */
public class Cobra {

  private float vRef;

  public Cobra() {
    vRef = 5.0f;
    CobraJNI.c_initializeI2C(vRef);
  }

  /**
   * The reference voltage is passed to native code once, at construction. Changing the field later
   * has no effect on readings.
   */
  public Cobra(float _vRef) {
    vRef = _vRef;
    CobraJNI.c_initializeI2C(vRef);
  }

  /**
   * Returns the raw value read by specified pin.
   * 
   * @return value
   */
  public int getRawValue(int channel) {
    return CobraJNI.c_getRawValue(channel);
  }

  /**
   * Returns the calculated voltage from the raw value.
   * 
   * @return voltage
   */
  public float getVoltage(int channel) {
    return CobraJNI.c_getVoltage(channel);
  }
}
