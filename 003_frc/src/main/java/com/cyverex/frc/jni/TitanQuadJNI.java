/*
 * Native Titan Quad motor controller calls: create returns a long handle, which TitanQuad keeps in
 * m_titan and passes as the first argument of each other call here, adding a motor index where one
 * output is chosen.
 */
package com.cyverex.frc.jni;

public class TitanQuadJNI extends StudicaJNIWrapper {
  // Core
  public static native long c_TitanQuad_create(int jDeviceID, int jFrequency, boolean jStopMode, int motor);

  public static native void c_TitanQuad_destroy(long address);

  public static native int c_TitanQuad_getID(long handle);

  // System
  public static native int c_TitanQuad_getFrequency(long handle);

  public static native String c_TitanQuad_getFirmwareVersion(long handle);

  public static native String c_TitanQuad_getHardwareVersion(long handle);

  public static native void c_TitanQuad_configureMotor(long handle, int jMotor, int jBehavior);

  public static native void c_TitanQuad_disableMotor(long handle, int jMotor);

  public static native double c_TitanQuad_getControllerTemp(long handle);

  // Motors
  public static native void c_TitanQuad_setMotorSpeed(long handle, int jMotor, double jPercentage);

  public static native double c_TitanQuad_getLimitSwitch(long handle, int jMotor, boolean jForward);

  /**
   * RPM comes back as a short; TitanQuad.getRPM negates it once invertRPM() has been called.
   */
  public static native short c_TitanQuad_getRPM(long handle, int motor);

  // Serial
  public static native String c_TitanQuad_getSerialNumber(long titanAddress);
}
