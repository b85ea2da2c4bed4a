package com.cyverex.frc;

import com.cyverex.frc.jni.TitanJNI;

import edu.wpi.first.wpilibj.CounterBase;
import edu.wpi.first.wpilibj.SpeedController;

public class Titan {
  /**
   * This is the native handle from c_Titan_create. Every call passes it, including those from the
   * inner Motor and Encoder instances.
   */
  final long m_handle;

  // Default frequency. Override via the 2-arg constructor.
  public static final int DEFAULT_FREQUENCY = 15600;

  // Number of motor/encoder channels on the device.
  public static final int NUM_MOTORS   = 4;
  public static final int NUM_ENCODERS = 4;

  // Instantiated on demand.
  private final Motor[]   motors   = new Motor[NUM_MOTORS];
  /**
   * Slots stay null until first requested. Entries are never cleared, not even by destroy.
   */
  private final Encoder[] encoders = new Encoder[NUM_ENCODERS];

  // Cached device info. populateDeviceInfo() fills them in on first use.
  // `canID == 0` doubles as the "not yet populated" sentinel.
  private int    canID     = 0;
  private String fwVersion = null;
  private String hwVersion = null;

  /**
   * deviceID and frequency are passed to the native layer without any range check.
   */
  public Titan(int deviceID, int frequency) {
      this.m_handle = TitanJNI.c_Titan_create(deviceID, frequency);
  }

  public Titan(int deviceID) {
      this(deviceID, DEFAULT_FREQUENCY);
  }

  /**
   * Returns the requested motor. The instance is created on first use
   * and then cached, so callers can invoke this every loop without
   * paying an allocation cost.
   *
   * @param motorIndex motor channel in {@code [0, NUM_MOTORS)}; other
   *                   indices throw IllegalArgumentException.
   */
  public Motor getMotor(int motorIndex) {
    checkMotorIndex(motorIndex);
    if (motors[motorIndex] == null) {
      motors[motorIndex] = new Motor(motorIndex);
    }
    return motors[motorIndex];
  }

  /**
   * Returns the requested encoder. On first use it is configured with the
   * supplied distance scaling; same cache-on-miss behaviour as {@link #getMotor}.
   *
   * @param encoderIndex encoder channel in {@code [0, NUM_ENCODERS)}.
   * @param distPerTick  user-defined scale factor applied to raw ticks.
   */
  public Encoder getEncoder(int encoderIndex, double distPerTick) {
    checkEncoderIndex(encoderIndex);
    // distPerTick is applied only when the slot is first created. Later calls with a different
    // value return the cached encoder, and the new scale is ignored.
    if (encoders[encoderIndex] == null) {
      // Push the distPerTick down to the core so getEncoderDistance()
      // returns scaled values.
      TitanJNI.c_Titan_setEncoder(m_handle, encoderIndex, distPerTick);
      encoders[encoderIndex] = new Encoder(encoderIndex);
    }
    return encoders[encoderIndex];
  }

  // -- Device identity / internal state ---------------------------------------

  /** CAN ID of this device. */
  public int getID() {
    populateDeviceInfo();
    return canID;
  }

  /** Frequency of this device. */
  public int getFrequency() {
    return TitanJNI.c_Titan_getFrequency(m_handle);
  }

  /** Firmware version string. */
  public String getFirmwareVersion() {
    populateDeviceInfo();
    return fwVersion;
  }

  /** Hardware version string. */
  public String getHardwareVersion() {
    populateDeviceInfo();
    return hwVersion;
  }

  /** Serial number of the device. */
  public String getSerialNumber() {
    return TitanJNI.c_Titan_getSerialNumber(m_handle);
  }

  /** Controller temperature. */
  public double getControllerTemp() {
    return TitanJNI.c_Titan_getControllerTemp(m_handle);
  }

  // -- Device-level actions --------------------------------------------------

  /**
   * Release this Titan's native resources.
   *
   * <p>Note: this does NOT drop Java-side {@link Motor}/{@link Encoder}
   * references that may still be cached.
   */
  public void destroy() {
    // After this call, cached Motor and Encoder objects still hold m_handle and keep passing it to
    // native calls.
    TitanJNI.c_Titan_destroy(m_handle);
  }

  /**
   * Select the behaviour when the motors are stopped.
   * Applies to every motor on this device.
   */
  public void setMotorStopMode(int stopMode) {
    TitanJNI.c_Titan_setMotorStopMode(m_handle, stopMode);
  }

  /** Select which PID algorithm the device applies. */
  public void setPIDType(int type) {
    TitanJNI.c_Titan_setPIDType(m_handle, type);
  }

  /** Kick off the auto-tune routine for every motor on this device. */
  public void autotuneAll() {
    TitanJNI.c_Titan_autotuneAll(m_handle);
  }

  /** Reads back the target RPM values held by the device. */
  public short[] getTargetRPMFromDevice() {
    return TitanJNI.c_Titan_getTargetRPMFromDevice(m_handle);
  }

  // -- Cached device info setup ---------------------------------------------

  /**
   * Fills the ID, firmware and hardware fields from the core.
   * No-op once they're populated, so repeated {@link #getID},
   * {@link #getFirmwareVersion} and {@link #getHardwareVersion} calls cost
   * a field read rather than a JNI round-trip.
   */
  private void populateDeviceInfo() {
    // If any field is missing, all three are fetched again. A device whose ID reads back as 0 is
    // therefore queried on every call.
    if (fwVersion == null || hwVersion == null || canID == 0) {
      canID     = TitanJNI.c_Titan_getID(m_handle);
      fwVersion = TitanJNI.c_Titan_getFirmwareVersion(m_handle);
      hwVersion = TitanJNI.c_Titan_getHardwareVersion(m_handle);
    }
  }

  // -- Bounds checks ---------------------------------------------------

  private static void checkMotorIndex(int motorIndex) {
    if (motorIndex < 0 || motorIndex >= NUM_MOTORS) {
      throw new IllegalArgumentException(
        "Motor index must be in [0, " + (NUM_MOTORS - 1) + "], got: " + motorIndex);
    }
  }

  private static void checkEncoderIndex(int encoderIndex) {
    if (encoderIndex < 0 || encoderIndex >= NUM_ENCODERS) {
      throw new IllegalArgumentException(
        "Encoder index must be in [0, " + (NUM_ENCODERS - 1) + "], got: " + encoderIndex);
    }
  }

  // -- Motor ----------------------------------------------------------------

  /** One of the four motor channels on a Titan device. */
  public class Motor implements SpeedController {
    private final int m_motorIndex;
    // Last commanded speed (before inversion), returned by get().
    private double  m_speed     = 0.0;
    // Inversion from WPILib's generic SpeedController contract
    // (setInverted + getInverted). When true, set(x) is sent as -x.
    private boolean m_isInverted = false;
    // Reverses the rpm value returned to the user
    private boolean m_invertRPM = false;

    Motor(int motorIndex) {
      m_motorIndex = motorIndex;
    }

    public void set(double speed) {
      // m_speed keeps the commanded value. With inversion on, set(0.5) sends -0.5 and get()
      // returns 0.5.
      double out = m_isInverted ? -speed : speed;
      m_speed = speed;
      TitanJNI.c_Titan_setMotorSpeed(m_handle, m_motorIndex, out);
    }

    /**
     * Changing inversion resends nothing. It takes effect from the next set() call.
     */
    public double get() { return m_speed; }

    /** WPILib {@link SpeedController} contract: invert the sign of {@code set()} writes. */
    public void setInverted(boolean isInverted) { m_isInverted = isInverted; }

    /** WPILib {@link SpeedController} contract: current sign-inversion state. */
    public boolean getInverted() { return m_isInverted; }

    /**
     * This goes straight to the native layer and leaves m_speed at its last commanded value.
     */
    public void disable() {
      TitanJNI.c_Titan_disableMotor(m_handle, m_motorIndex);
    }

    /**
     * Routing through set records 0 as the last speed, unlike disable.
     */
    public void stopMotor() { set(0.0); }

    /**
     * PID output is handled like a direct speed command, and inversion applies to it.
     */
    public void pidWrite(double output) { set(output); }

    public void configure(int freq) {
      TitanJNI.c_Titan_configureMotor(m_handle, m_motorIndex, freq);
    }

    /** Flips the sign of {@link #getRPM()} and {@link #tryGetRPM()} reads. */
    public void invertRPM() { m_invertRPM = true; }

    // -- Encoder-coupled operations (live on Motor) --------------------

    /**
     * Most recent RPM reading for this motor, negated if
     * {@link #invertRPM()} has been called.
     */
    public int getRPM() {
      // invertRPM only ever sets the flag, so once it is called, reads stay negated. The short is
      // promoted to int before negation, so -32768 becomes 32768 instead of wrapping.
      short rpm = TitanJNI.c_Titan_getRPM(m_handle, m_motorIndex);
      return m_invertRPM ? -rpm : rpm;
    }

    /**
     * Like {@link #getRPM()}, but reports when no reading is available.
     *
     * @return the rpm when available; {@code Integer.MIN_VALUE}
     *         when the native call reports no reading.
     */
    public int tryGetRPM() {
      // The one-element array receives the native out value.
      short[] buf = new short[1];
      boolean ok  = TitanJNI.c_Titan_tryGetRPM(m_handle, m_motorIndex, buf);
      // Integer.MIN_VALUE cannot be a real reading, because any short, even negated as an int,
      // lies within -32768..32768.
      if (!ok) return Integer.MIN_VALUE;
      int rpm = buf[0];
      return m_invertRPM ? -rpm : rpm;
    }

    /**
     * @return the limit-switch state for this motor in the given direction.
     */
    public int getLimitSwitch(boolean direction) {
      return TitanJNI.c_Titan_getLimitSwitch(m_handle, m_motorIndex, direction);
    }

    /** Cypher position reported for this motor. */
    public double getCypherPosition() {
      return TitanJNI.c_Titan_getCypherPosition(m_handle, m_motorIndex);
    }

    /** This motor's channel index. */
    public int getMotorIndex() { return m_motorIndex; }

    // -- Setpoints (run-to-velocity / dist / angle) -------------------

    /** Command a target velocity in RPM. */
    public void setTargetVelocity(short rpm) {
      TitanJNI.c_Titan_setTargetVelocity(m_handle, m_motorIndex, rpm);
    }

    /** Command a target end position in encoder counts. */
    public void setTargetDistance(int encoderClicks) {
      TitanJNI.c_Titan_setTargetDistance(m_handle, m_motorIndex, encoderClicks);
    }

    /**
     * Command a target end angle in degrees.
     */
    public void setTargetAngle(double degrees) {
      TitanJNI.c_Titan_setTargetAngle(m_handle, m_motorIndex, degrees);
    }

    /** Toggle whether the device should hold position. */
    public void setPositionHold(boolean enable) {
      TitanJNI.c_Titan_setPositionHold(m_handle, m_motorIndex, enable);
    }

    /** Set sensitivity in [0, 10]; out-of-range values are rejected with a message. */
    public void setSensitivity(int sensitivity) {
      // The range 0 through 10 is inclusive. Rejected values print a message and never reach the
      // device.
      if (sensitivity < 0 || sensitivity > 10) {
        System.out.println("[Titan] Sensitivity must be in [0, 10], got: " + sensitivity);
        return;
      }
      TitanJNI.c_Titan_setSensitivity(m_handle, m_motorIndex, sensitivity);
    }

    /** Sets the current limit for this motor to {@code limitAmps}. */
    public void setCurrentLimit(float limitAmps) {
      TitanJNI.c_Titan_setCurrentLimit(m_handle, m_motorIndex, limitAmps);

    }

    /**
     * Select the current limiting mode for this motor.
     *
     * @param mode current limit mode.
     */
    public void setCurrentLimitMode(int mode) {
      TitanJNI.c_Titan_setCurrentLimitMode(m_handle, m_motorIndex, mode);
    }

    /** Set this motor's encoder counts-per-revolution value. */
    public void setEncoderResolution(int counts) {
      TitanJNI.c_Titan_setEncoderResolution(m_handle, m_motorIndex, counts);
    }
  }

  // -- Encoder --------------------------------------------------------------

  /**
   * A wrapper for the encoder on one of the device's channels.
   *
   * <p>{@link Titan} caches one instance per encoder slot, so two
   * {@link Encoder} references for the same slot are the same instance.
   */
  public class Encoder implements CounterBase {
    /**
     * Apart from reset and getDirection, the CounterBase methods return fixed values or do nothing.
     */
    private final int m_encoderIndex;
    // Reverses the direction of the encoder.
    private boolean m_reverseDirection = false;
    // Similarly we can invert the returned velocity of the encoder
    // with this flag
    private boolean m_invertSpeed = false;

    Encoder(int encoderIndex) {
      m_encoderIndex = encoderIndex;
    }

    /**
     * Returns the scaled movement of the encoder, negated if
     * {@link #setReverseDirection()} has been called.
     */
    public double getDistance() {
      // returning a double value that represents the encoder's value multiplied by the
      // distance per tick (set in Titan.getEncoder). The multiplication is
      // done inside the native code.
      double d = TitanJNI.c_Titan_getEncoderDistance(m_handle, m_encoderIndex);
      // Reversal affects only getDistance. getRaw and getCount are never flipped.
      return m_reverseDirection ? -d : d;
    }

    /* Gets the raw unscaled encoder distance. */
    public double getRaw() {
      return TitanJNI.c_Titan_getEncoderRaw(m_handle, m_encoderIndex);
    }

    /* The function calls and gives the user access to the raw unscaled encoder count */
    public int getCount() {
      return TitanJNI.c_Titan_getEncoderCount(m_handle, m_encoderIndex);
    }

    /** Flip the sign of {@link #getSpeed()}. {@link #getDistance()}
     *  sign-flipping is handled by {@code setReverseDirection}. */
    public void invertSpeed() { m_invertSpeed = true; }

    /**
     * @return the current speed of this encoder, negated if
     *         {@link #invertSpeed()} has been called.
     */
    public double getSpeed() {
      short s = TitanJNI.c_Titan_getEncoderSpeed(m_handle, m_encoderIndex);
      // Like m_reverseDirection, this flag can only be turned on. The short is promoted to int
      // before negation, so -32768 becomes 32768.
      return m_invertSpeed ? -s : s;
    }

    /** Reverses the direction of the encoders. */
    public void setReverseDirection() {
      // Flips the sign of getDistance().
      m_reverseDirection = true;
    }

    /** This encoder's channel index (matches the parent motor's channel). */
    public int getEncoderIndex() { return m_encoderIndex; }

    // CounterBase methods; apart from reset() and getDirection() these are simply fillers for the
    // WPI encoder type

    /* Gets the CounterBase edge-count but returns 0 for this encoder. */
    public int get() { return 0; }
    /* Resets the encoder. */
    public void reset() { TitanJNI.c_Titan_resetEncoder(m_handle, m_encoderIndex); }
    /* Returns 0 for this encoder. */
    public double getPeriod() { return 0; }
    /* A no-op for this encoder. */
    public void setMaxPeriod(double maxPeriod) {}
    /* Returns false for this encoder. */
    public boolean getStopped() { return false; }

    /**
     * @return true while {@link #getDistance()} grows: the sign of the speed, flipped by
     *         {@link #setReverseDirection()}.
     */
    public boolean getDirection() {
      return (TitanJNI.c_Titan_getEncoderSpeed(m_handle, m_encoderIndex) >= 0) != m_reverseDirection;
    }

  }
}
