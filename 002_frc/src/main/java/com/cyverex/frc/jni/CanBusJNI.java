package com.cyverex.frc.jni;

/**
 * JNI wrapper for shared Studica CAN bus mode management.
 */
public final class CanBusJNI extends StudicaJNIWrapper {

  /**
   * UNKNOWN is -1, so it stays apart from the non-negative values below.
   */
  public static final int UNKNOWN = -1;
  public static final int CLASSIC = 0;

  /** Enable 5 Mbps CAN-FD for this bus. */
  public static final int FD_5MBPS = 1;

  /**
   * Only static members are used, so no instances are made.
   */
  private CanBusJNI() {}

  public static native int requestMode(int busId, int mode, int timeoutMs);

  public static native int getMode(int busId);
}
