package com.cyverex.frc;

import com.cyverex.frc.jni.NavxJNI;

import java.util.Optional;
import java.util.function.Function;

import org.wpilib.hardware.bus.CANPort;
import org.wpilib.math.geometry.Quaternion;
import org.wpilib.math.geometry.Rotation2d;
import org.wpilib.math.geometry.Rotation3d;
import org.wpilib.units.Units;
import org.wpilib.units.measure.Angle;
import org.wpilib.units.measure.AngularVelocity;
import org.wpilib.units.measure.LinearAcceleration;
import org.wpilib.units.measure.Temperature;
import org.wpilib.units.measure.Time;

/**
 * NavX inertial measurement unit (IMU).
 */
public class Navx implements AutoCloseable {
  /**
   * Used by every constructor and factory that does not take a rate.
   */
  private static final int DEFAULT_RATE_HZ = 100;
  private int m_handle;

  /** Message families in the published data packet. */
  public enum Message {
    /**
     * Each message is one bit. enableMessages ORs them together, and read tests them against the
     * valid mask returned by getData.
     */
    YAW(1 << 0),
    PITCH_ROLL(1 << 1),
    ANGLE(1 << 2),
    QUATERNION_6D(1 << 3),
    QUATERNION_9D(1 << 4),
    ANGULAR_VELOCITY(1 << 5),
    LINEAR_ACCELERATION(1 << 6),
    COMPASS(1 << 7),
    ALGORITHM_STATE(1 << 8),
    TEMPERATURE(1 << 9);

    /**
     * read ANDs this with the valid mask, and enableMessages ORs it into the requested mask.
     */
    private final int m_mask;

    Message(int mask) {
      m_mask = mask;
    }
  }

  /** Three axis angular velocity. */
  public record AngularVelocity3d(
      AngularVelocity x, AngularVelocity y, AngularVelocity z) {
  }

  /** Three axis linear acceleration in body frame. */
  public record Acceleration3d(
      LinearAcceleration x, LinearAcceleration y, LinearAcceleration z) {
  }

  /** Compass field and its norm. */
  public record MagneticField(
      double x, double y, double z, double norm) {
  }

  /** Fusion algorithm diagnostics. */
  public record AlgorithmState(
      double gyroBiasX,
      double gyroBiasY,
      double gyroBiasZ,
      boolean atRest,
      boolean magUndisturbed,
      double magRefNorm,
      double magCandidateNorm,
      double magRefDip,
      double magCandidateDip) {
  }

  /** Per-axis built-in self-test status from the sensor. */
  public record SelfTestResult(
      int gyro,
      int gyroX,
      int gyroY,
      int gyroZ,
      int accel,
      int accelX,
      int accelY,
      int accelZ) {
  }

  /**
   * Shared native buffer. 0 yaw, 1 pitch, 2 roll, 3 angle, 4-7 6D quaternion, 8-11 9D quaternion,
   * 12-14 angular velocity, 15-17 acceleration, 18-21 compass, 22-30 algorithm state, 31
   * temperature, 32 timestamp, 33 sync flag.
   */
  private final double[] m_data = new double[NavxJNI.DATA_SIZE];

  /**
   * Creates an instance of a navX inertial navigation unit (IMU) on the default CAN bus.
   *
   * @param canId CAN ID.
   */
  public Navx(int canId) {
    this(canId, CANPort.CAN_S0, DEFAULT_RATE_HZ);
  }

  /**
   * Creates an instance of a navX inertial navigation unit (IMU).
   *
   * @param canId CAN ID.
   * @param bus CAN bus ({@link CANPort#CAN_S0} or {@link CANPort#CAN_S1})
   */
  public Navx(int canId, CANPort bus) {
    this(canId, bus, DEFAULT_RATE_HZ);
  }

  /**
   * Creates an instance of a navX inertial navigation unit (IMU).
   *
   * @param canId CAN ID.
   * @param bus CAN bus ({@link CANPort#CAN_S0} or {@link CANPort#CAN_S1})
   * @param updateRateHz Desired update rate in Hz.
   */
  public Navx(int canId, CANPort bus, int updateRateHz) {
    this(new Created(NavxJNI.createCan(bus.value, canId, updateRateHz)));
  }

  /**
   * Creates an instance of a navX inertial navigation unit (IMU) on default USB.
   *
   * @return navx instance. 
   */
  public static Navx usb() {
    return usb(DEFAULT_RATE_HZ);
  }

  /**
   * Creates an instance of a navX inertial navigation unit (IMU) on the default USB.
   *
   * @param updateRateHz Desired update rate in Hz.
   * @return navx instance. 
   */
  public static Navx usb(int updateRateHz) {
    // -1 asks the native side for its default USB port.
    return new Navx(new Created(NavxJNI.createUsb(NavxJNI.USB_ANY, updateRateHz)));
  }

  /**
   * Creates an instance of a navX inertial navigation unit (IMU).
   *
   * @param port USB port (USB0-USB3).
   */
  public static Navx usb(UsbPort port) {
    return usb(port, DEFAULT_RATE_HZ);
  }

  /**
   * Creates an instance of a navX inertial navigation unit (IMU).
   *
   * @param port USB port (USB0-USB3).
   * @param updateRateHz Desired update rate in Hz.
   */
  public static Navx usb(UsbPort port, int updateRateHz) {
    return new Navx(new Created(NavxJNI.createUsb(port.value, updateRateHz)));
  }

  /**
   * Creates an instance of a navX inertial navigation unit (IMU) from a serial
   * device path.
   *
   * @param devicePath Serial device path (e.g. {@code /dev/ttyACM0}).
   * @param updateRateHz Desired update rate in Hz.
   * @return The navx instance.
   */
  public static Navx fromSerialDevice(String devicePath, int updateRateHz) {
    return new Navx(new Created(NavxJNI.createSerial(devicePath, updateRateHz)));
  }

  private record Created(int handleOrStatus) {}

  private Navx(Created created) {
    // A negative result is stored as 0. The object is still built, so callers must check isOpen().
    m_handle = Math.max(created.handleOrStatus(), 0);
  }

  /** Destroy the IMU instance. */
  @Override
  public synchronized void close() {
    // Called even when the handle is already 0. Resetting to 0 afterwards makes isOpen() report
    // false.
    NavxJNI.destroy(m_handle);
    m_handle = 0;
  }

  /**
   * Returns whether the IMU instance is open.
   *
   * @return Whether the IMU instance is open.
   */
  public synchronized boolean isOpen() {
    return m_handle != 0;
  }

  /**
   * Returns whether the sensor responded recently.
   *
   * @return Whether the sensor responded recently.
   */
  public synchronized boolean isConnected() {
    return NavxJNI.isConnected(m_handle);
  }

  /**
   * Yaw angle (ZYX Euler).
   *
   * @return Yaw, or empty when the packet represents the {@link Message} not enabled yet.
   */
  public Optional<Angle> getYaw() {
    // Each getter fetches its own packet, so yaw and pitch read in two calls may come from
    // different packets.
    return read(Message.YAW, d -> Units.Degrees.of(d[NavxJNI.YAW]));
  }

  /**
   * Pitch angle.
   *
   * @return Pitch, or empty when the packet represents the {@link Message} not enabled yet.
   */
  public Optional<Angle> getPitch() {
    return read(Message.PITCH_ROLL, d -> Units.Degrees.of(d[NavxJNI.PITCH]));
  }

  /**
   * Roll angle.
   *
   * @return Roll, or empty when the packet represents the {@link Message} not enabled yet.
   */
  public Optional<Angle> getRoll() {
    return read(Message.PITCH_ROLL, d -> Units.Degrees.of(d[NavxJNI.ROLL]));
  }

  /**
   * Accumulated yaw angle.
   *
   * @return Accumulated yaw, or empty when the packet represents the 
   *         {@link Message} not enabled yet.
   */
  public Optional<Angle> getAngle() {
    return read(Message.ANGLE, d -> Units.Degrees.of(d[NavxJNI.ANGLE]));
  }

  /**
   * Yaw as 2d rotation (heading).
   *
   * @return Yaw rotation, or empty when the packet represents the {@link Message} not enabled yet.
   */
  public Optional<Rotation2d> getRotation2d() {
    return read(Message.YAW, d -> Rotation2d.fromDegrees(d[NavxJNI.YAW]));
  }

  /**
   * Orientation from the 6 axis quaternion.
   *
   * @return Orientation, or empty when the 6 axis quaternion message is not enabled yet.
   */
  public Optional<Rotation3d> getRotation3d() {
    // Built from the 6D quaternion, so it needs QUATERNION_6D enabled, not YAW or PITCH_ROLL.
    return getQuaternion6d().map(Rotation3d::new);
  }

  /**
   * 6 axis quaternion (primary orientation).
   *
   * @return Quaternion, or empty when the packet represents the {@link Message} not enabled yet.
   */
  public Optional<Quaternion> getQuaternion6d() {
    // Indices 4-7 are passed in order to Quaternion(w, x, y, z).
    return read(Message.QUATERNION_6D, d -> quaternion(d, NavxJNI.QUAT6));
  }

  /**
   * 9 axis quaternion.
   *
   * @return Quaternion, or empty when the packet represents the {@link Message} not enabled yet.
   */
  public Optional<Quaternion> getQuaternion9d() {
    return read(Message.QUATERNION_9D, d -> quaternion(d, NavxJNI.QUAT9));
  }

  /**
   * Body frame angular velocity.
   *
   * @return Angular velocity, or empty when the packet represents the {@link Message} not enabled yet.
   */
  public Optional<AngularVelocity3d> getAngularVelocity() {
    return read(Message.ANGULAR_VELOCITY, d -> new AngularVelocity3d(
        Units.DegreesPerSecond.of(d[NavxJNI.ANGULAR_VEL]),
        Units.DegreesPerSecond.of(d[NavxJNI.ANGULAR_VEL + 1]),
        Units.DegreesPerSecond.of(d[NavxJNI.ANGULAR_VEL + 2])));
  }

  /**
   * Body frame linear acceleration (no gravity).
   *
   * @return Linear acceleration, or empty when the packet represents the {@link Message} not enabled yet.
   */
  public Optional<Acceleration3d> getLinearAcceleration() {
    return read(Message.LINEAR_ACCELERATION, d -> new Acceleration3d(
        Units.MetersPerSecondPerSecond.of(d[NavxJNI.LINEAR_ACCEL]),
        Units.MetersPerSecondPerSecond.of(d[NavxJNI.LINEAR_ACCEL + 1]),
        Units.MetersPerSecondPerSecond.of(d[NavxJNI.LINEAR_ACCEL + 2])));
  }

  /**
   * Magnetometer field.
   *
   * @return Magnetic field, or empty when the packet represents the {@link Message} not enabled yet.
   */
  public Optional<MagneticField> getMagneticField() {
    return read(Message.COMPASS, d -> new MagneticField(
        d[NavxJNI.MAG], d[NavxJNI.MAG + 1], d[NavxJNI.MAG + 2], d[NavxJNI.MAG + 3]));
  }

  /**
   * Fusion algorithm state.
   *
   * @return Algorithm state, or empty when the packet represents the {@link Message} not enabled yet.
   */
  public Optional<AlgorithmState> getAlgorithmState() {
    return read(Message.ALGORITHM_STATE, d -> new AlgorithmState(
        d[NavxJNI.GYRO_BIAS], d[NavxJNI.GYRO_BIAS + 1], d[NavxJNI.GYRO_BIAS + 2],
        d[NavxJNI.AT_REST] != 0.0,
        d[NavxJNI.MAG_UNDISTURBED] != 0.0,
        d[NavxJNI.MAG_REF_NORM], d[NavxJNI.MAG_CANDIDATE_NORM],
        d[NavxJNI.MAG_REF_DIP], d[NavxJNI.MAG_CANDIDATE_DIP]));
  }

  /**
   * Sensor temperature.
   *
   * @return Temperature, or empty when the packet represents the {@link Message} not enabled yet.
   */
  public Optional<Temperature> getTemperature() {
    return read(Message.TEMPERATURE, d -> Units.Celsius.of(d[NavxJNI.TEMPERATURE]));
  }

  /**
   * Last packet timestamp (nanoseconds).
   *
   * @return Timestamp, or empty on transport/sensor error.
   */
  public synchronized Optional<Time> getTimestamp() {
    // A result of 0 also gives empty here, even though read only treats negative results as
    // failure.
    if (NavxJNI.getData(m_handle, m_data) <= 0) {
      return Optional.empty();
    }
    return Optional.of(Units.Nanoseconds.of(m_data[NavxJNI.TIMESTAMP_NS]));
  }

  /** Whether requested time synchronization has been acknowledged. */
  public synchronized boolean isTimeSynced() {
    // The sync flag is checked only after a positive getData result.
    return NavxJNI.getData(m_handle, m_data) > 0 && m_data[NavxJNI.TIME_SYNCED] != 0.0;
  }

  /**
   * Reset yaw to zero at the current vehicle heading.
   *
   * @return Status.
   */
  public synchronized Status resetYaw() {
    return Status.of(NavxJNI.resetYaw(m_handle));
  }

  /**
   * Set output data rate setting.
   *
   * @param hz Rate in Hz.
   * @return Status.
   */
  public synchronized Status setOutputRate(int hz) {
    return Status.of(NavxJNI.setOutputRate(m_handle, hz));
  }

  /**
   * Message families in the streamed packet.
   *
   * @param messages Messages to enable when updating packet.
   * @return Status.
   */
  public synchronized Status enableMessages(Message... messages) {
    // With no arguments the mask is 0. Repeated messages are harmless because the bits are ORed.
    int mask = 0;
    for (Message m : messages) {
      mask |= m.m_mask;
    }
    return Status.of(NavxJNI.enableMessages(m_handle, mask));
  }

  /**
   * Yaw heading axes used by the fusion algorithm.
   *
   * @param enable True for 9 axis (absolute heading), false for 6 axis.
   * @return Status.
   */
  public synchronized Status use9AxisYaw(boolean enable) {
    // Sends the axis count itself, 9 or 6, to the native call.
    return Status.of(NavxJNI.setYawAxes(m_handle, enable ? 9 : 6));
  }

  /**
   * The sensor's firmware version, returned as a {@link FirmwareVersion}.
   *
   * @return Firmware version, or empty on transport/sensor error.
   */
  public synchronized Optional<FirmwareVersion> getFirmwareVersion() {
    int[] fw = new int[3];
    // Any nonzero result is a failure, and the array is then ignored.
    if (NavxJNI.getFirmwareVersion(m_handle, fw) != 0) {
      return Optional.empty();
    }
    return Optional.of(new FirmwareVersion(fw[0], fw[1], fw[2]));
  }

  /** The sensor's unique 96-bit id, or empty on failure. */
  public synchronized Optional<int[]> getSensorUuid() {
    // Three 32-bit ints hold the 96 bits. A new array is returned on each call.
    int[] uuid = new int[3];
    return NavxJNI.getSensorUuid(m_handle, uuid) == 0 ? Optional.of(uuid) : Optional.empty();
  }

  /**
   * Initiate the device's built-in self-test for each axis of both sensors.
   *
   * @return Self-test result, or empty on failure.
   */
  public synchronized Optional<SelfTestResult> selfTest() {
    // Array order matches the SelfTestResult fields.
    int[] r = new int[8];
    if (NavxJNI.selfTest(m_handle, r) != 0) {
      return Optional.empty();
    }
    return Optional.of(new SelfTestResult(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7]));
  }

  /**
   * Synchronized because m_data is shared. make runs while the lock is held, so the buffer cannot
   * change under it. A mask of 0 yields empty for every message.
   */
  private synchronized <T> Optional<T> read(Message message, Function<double[], T> make) {
    int valid = NavxJNI.getData(m_handle, m_data);
    if (valid < 0 || (valid & message.m_mask) == 0) {
      return Optional.empty();
    }
    return Optional.of(make.apply(m_data));
  }

  /**
   * Reads four consecutive entries starting at the given index.
   */
  private static Quaternion quaternion(double[] d, int at) {
    return new Quaternion(d[at], d[at + 1], d[at + 2], d[at + 3]);
  }
}
