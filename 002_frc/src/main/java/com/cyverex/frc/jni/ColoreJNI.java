/*
 * Declares native entry points for a Colore device. A handle from createCan, createUsb or
 * createSerial is passed to the query, configuration and destroy calls. The first use of this
 * class runs the base class's static initializer, which loads the native library unless extraction
 * on static load was turned off.
 */
package com.cyverex.frc.jni;

/**
 * JNI wrapper for Colore
 */
public final class ColoreJNI extends StudicaJNIWrapper {
  /** Accept a Colore on any available USB port. */
  public static final int USB_ANY = -1;

  /**
   * Slots 0 to 4 follow one another, so a double array of length COLOR_SIZE (5) has room for every
   * one of them.
   */
  public static final int X = 0;
  public static final int Y = 1;
  public static final int Z = 2;
  public static final int SEQUENCE = 3;
  public static final int TIMESTAMP_NS = 4;
  public static final int COLOR_SIZE = 5;

  private ColoreJNI() {}
  public static native int createCan(int busId, int deviceId);
  public static native int createUsb(int portNumber);
  public static native int createSerial(String port);

  public static native void destroy(int handle);
  public static native boolean isConnected(int handle);

  public static native int getColor(int handle, double[] out);

  public static native int setSampleTime(int handle, int sampleTime);
  public static native int setLedBrightness(int handle, int brightness);
  public static native int setStatusLed(int handle, boolean enable, int brightness);
  public static native int setMeasureMode(int handle, int mode, double distanceMm);
  public static native int getConfigValue(int handle, int configId, long[] out);
}
