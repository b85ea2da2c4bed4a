/*
 * Declares native entry points for a Parsec device; a handle from createCan, createUsb or
 * createSerial is passed to the scan, configuration and destroy calls. getScan fills a short array
 * of distances and a long array of INFO_SIZE slots (SEQUENCE, TIMESTAMP_NS). getConfig fills a
 * long array indexed by the CONFIG_ constants, of which CONFIG_SIZE is one past the last.
 */
package com.cyverex.frc.jni;

/**
 * JNI wrapper for Parsec.
 */
public final class ParsecJNI extends StudicaJNIWrapper {
  /** Accept a Parsec on any available USB port. */
  public static final int USB_ANY = -1;
  public static final int MAX_ZONES = 64;
  /**
   * As a short, 0xFFFF is -1 in Java, so compare array values with NO_READING itself; comparing
   * them with the int 0xFFFF (65535) never matches.
   */
  public static final short NO_READING = (short)0xFFFF;
  public static final int SEQUENCE = 0;
  public static final int TIMESTAMP_NS = 1;
  public static final int INFO_SIZE = 2;

  public static final int CONFIG_VERSION = 0;
  public static final int CONFIG_DISTANCE_ENABLED = 1;
  public static final int CONFIG_CAN_FD = 2;
  public static final int CONFIG_CAN_BRS = 3;
  public static final int CONFIG_CAN_ID = 4;
  public static final int CONFIG_HAS_ZONE_MASK = 5;
  public static final int CONFIG_ZONE_MASK = 6;
  public static final int CONFIG_FIRMWARE = 7;
  public static final int CONFIG_OUTPUT_RATE = 8;
  public static final int CONFIG_ZONES = 9;
  public static final int CONFIG_SIZE = 10;

  private ParsecJNI() {}

  public static native int createCan(int busId, int deviceId);
  public static native int createUsb(int portNumber);
  public static native int createSerial(String port);
  public static native void destroy(int handle);
  public static native boolean isConnected(int handle);

  public static native int getScan(int handle, short[] distancesMm, long[] info);
  public static native int setOutputRate(int handle, int rate);
  public static native int setResolution(int handle, int zones);
  public static native int setRangingFrequency(int handle, int frequencyHz);
  public static native int setZoneMask(int handle, long zoneMask);
  public static native int getConfig(int handle, long[] out);
}
