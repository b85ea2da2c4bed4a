/*
 * Declares static native entry points for a Titan quad motor controller. c_Titan_create returns a
 * long handle, and every other method takes that handle as its first argument, so create must run
 * before any of them.
 */
package com.cyverex.frc.jni;

public class TitanJNI extends StudicaJNIWrapper {
  public static native long c_Titan_create(int deviceID, int motor, int frequency);

  public static native void c_Titan_destroy(long handle);

  public static native int c_Titan_getID(long handle);

  public static native int c_Titan_getFrequency(long handle);

  public static native String c_Titan_getFirmwareVersion(long handle);

  public static native String c_Titan_getHardwareVersion(long handle);

  public static native void c_Titan_configureMotor(long handle, int frequency, int motor);

  public static native void c_Titan_disableMotor(long handle, int motor);

  public static native double c_Titan_getCurrent(long handle, int motor);

  /**
   * The new distance per tick is passed along with the four per-encoder values the caller holds.
   */
  public static native void c_Titan_setEncoder(long handle, int encoder, 
  double distPerTick, double encoder0DistPerTick, double encoder1DistPerTick, 
  double encoder2DistPerTick, double encoder3DistPerTick);

  /**
   * Java primitives are passed by value, so these distance and tick arguments are inputs to the
   * native side only.
   */
  public static native double c_Titan_getEncoderDistance(long handle, int encoder, 
  double encoder0DistPerTick, double encoder1DistPerTick, double encoder2DistPerTick, 
  double encoder3DistPerTick, int encoderTicks, double distance);
  
  public static native void c_Titan_resetEncoder(long handle, int encoder);

  public static native void c_Titan_setMotorSpeed(long handle, int motor, double speed);
}
