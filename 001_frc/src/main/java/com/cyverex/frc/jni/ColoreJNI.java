/*
 * Declares the native calls behind Colore: each Colore method forwards its long handle, taken from
 * c_Colore_create or c_Colore_createUsb, to one of these, and Colore throws when either create
 * returns 0.
 */
package com.cyverex.frc.jni;

import com.cyverex.frc.Colore;

public class ColoreJNI extends StudicaJNIWrapper {
  public static native long c_Colore_create(int canID);

  public static native long c_Colore_createUsb(String devicePath, int sampleMs);

  /**
   * Colore hands the returned path straight to c_Colore_createUsb.
   */
  public static native String c_Colore_findDevicePath(int port);

  public static native void c_Colore_destroy(long handle);

  public static native Colore.ColorData c_Colore_getColor(long handle);

  public static native boolean c_Colore_setColorFormat(long handle, int format);

  public static native boolean c_Colore_setSampleTimeMs(long handle, int sampleTimeMs);

  public static native boolean c_Colore_setBrightness(long handle, int percent);

  public static native boolean c_Colore_setStatusLed(long handle, boolean enable, int brightness);

  public static native boolean c_Colore_setMeasureMode(long handle, int mode, float zUserMm);

  public static native boolean c_Colore_setZmm(long handle, float zUserMm);

  public static native boolean c_Colore_setUsbOverride(long handle, boolean enable);

  public static native boolean c_Colore_setCanId(long handle, int newCanID);

  /**
   * Writes into valueOut[0]; Colore.getConfig reads that slot only when this returns true and
   * otherwise gives -1.
   */
  public static native boolean c_Colore_getConfig(long handle, int item, long[] valueOut);

  public static native int c_Colore_getCanID(long handle);

  /**
   * Colore maps 1 to kUSB and every other value to kCAN.
   */
  public static native int c_Colore_getTransport(long handle);
}
