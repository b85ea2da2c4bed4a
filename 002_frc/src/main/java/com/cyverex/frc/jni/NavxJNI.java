package com.cyverex.frc.jni;

/**
 * JNI wrapper for Navx
 */
public final class NavxJNI extends StudicaJNIWrapper {

  // =========================================================================
  // data_size indices for getData / the double[] output array
  // =========================================================================

  // Euler angles [degrees]
  public static final int YAW   = 0;
  public static final int PITCH = 1;
  public static final int ROLL  = 2;

  public static final int ANGLE = 3;

  // Orientation dynamic state
  public static final int QUAT6 = 4; // 4 values, 4-7
  /**
   * Starts right after the four QUAT6 slots: 4 + 4 = 8.
   */
  public static final int QUAT9 = 8; // 4 values, 8-11

  //  Angular velocity [deg/s]
  public static final int ANGULAR_VEL = 12; // x, y, z (3 values, 12-14)

  // Linear acceleration [m/s^2] 
  public static final int LINEAR_ACCEL = 15; // x, y, z (3 values, 15-17)

  // Magnetic field [µT] 
  public static final int MAG = 18; // x, y, z (3 values, 18-20)

  // Bias (Gyro calibration offsets) [deg/s]
  public static final int GYRO_BIAS = 22; // x, y, z (3 values, 22-24)

  // Boolean flags
  public static final int AT_REST = 25;

  // Magnetometer calibration values
  public static final int MAG_UNDISTURBED    = 26;
  /**
   * MAG ends at 20 and GYRO_BIAS starts at 22, so no constant names index 21.
   */
  public static final int MAG_REF_NORM       = 27;
  public static final int MAG_CANDIDATE_NORM = 28;
  public static final int MAG_REF_DIP        = 29;
  public static final int MAG_CANDIDATE_DIP  = 30;

  // Temperature [°C]
  public static final int TEMPERATURE = 31;

  // Timestamp & time-sync
  public static final int TIME_SYNCED     = 33; // 0.0 = not synced, 1.0 = synced
  /**
   * Declared after TIME_SYNCED but sits at 32, one below it. The values set the layout, not the
   * order of the lines.
   */
  public static final int TIMESTAMP_NS    = 32; // nanoseconds
  /**
   * One past TIME_SYNCED (33), so an out array of DATA_SIZE doubles covers every named index,
   * including the unnamed 21.
   */
  public static final int DATA_SIZE = 34;

  /** Accept a Navx on any available USB port. */
  public static final int USB_ANY = -1;

  /**
   * Only static members are used, so no instances are made.
   */
  private NavxJNI() {}

  public static native int createCan(int busId, int deviceId, int updateRateHz);
  public static native int createUsb(int portNumber, int updateRateHz);
  public static native int createSerial(String port, int updateRateHz);

  public static native void destroy(int handle);
  public static native boolean isConnected(int handle);

  public static native int getData(int handle, double[] out);

  public static native int resetYaw(int handle);
  public static native int setOutputRate(int handle, int rateHz);
  public static native int enableMessages(int handle, int messageBitfield);
  public static native int setYawAxes(int handle, int axes);

  public static native int getFirmwareVersion(int handle, int[] out);
  public static native int getSensorUuid(int handle, int[] out);
  public static native int selfTest(int handle, int[] out);
}
