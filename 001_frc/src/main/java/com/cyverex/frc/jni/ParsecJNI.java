/*
 * Declares the native calls behind Parsec, which forwards the long handle from c_Parsec_create or
 * c_Parsec_createUsb and throws when either returns 0.
 */
package com.cyverex.frc.jni;

import com.cyverex.frc.Parsec;

public class ParsecJNI extends StudicaJNIWrapper {
  public static native long c_Parsec_create(int canID);

  public static native long c_Parsec_createUsb(String devicePath, int odrHz);

  public static native String c_Parsec_findDevicePath(int port);

  public static native void c_Parsec_destroy(long handle);

  /**
   * Parsec clamps maxZones to 1..64 first and replaces a null result with an empty ScanData.
   */
  public static native Parsec.ScanData c_Parsec_getData(long handle, int maxZones);

  public static native Parsec.Config c_Parsec_getConfig(long handle, int timeoutMs);

  public static native int c_Parsec_getCanID(long handle);

  public static native int c_Parsec_getTransport(long handle);
}
