package com.cyverex.frc.jni;

public class CobraJNI extends StudicaJNIWrapper {
  /* 
   * Initializes the I2C channel expected to be connected to the Cobra
   */
  public static native void c_initializeI2C(float vRef);

  public static native void c_closeI2C();

  /**
   * Returns raw value recorded by the pin
   */
  public static native int c_getRawValue(int channel);

  /**
   * Returns voltage recorded by specified pin
   */
  public static native float c_getVoltage(int channel);
}
