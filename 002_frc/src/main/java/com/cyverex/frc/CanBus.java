package com.cyverex.frc;

import com.cyverex.frc.jni.CanBusJNI;

import java.util.Optional;

import org.wpilib.hardware.bus.CANPort;

/**
 * CAN bus mode configuration for CAN devices.
 *
 * <p>Two static methods wrap the native calls:
 * <ul>
 *   <li>{@code requestMode}</li>
 *   <li>{@code getMode}</li>
 * </ul>
 * </p>
 */
public final class CanBus {
  /** Default timeout (milliseconds) used by mode switch operations. */
  private static final int DEFAULT_TIMEOUT_MS = 3000;

  /**
   * CAN bus modes.
   */
  public enum Mode {
    /** Classic CAN (2.0). */
    CLASSIC(0),
    /** CAN FD with 5 Mb/s data rate. */
    FD_5MBPS(1);

    /**
     * Native code sent by requestMode. It must stay in step with the cases getMode switches on.
     */
    private final int m_value;

    Mode(int value) {
      m_value = value;
    }
  }

  private CanBus() {
  }

  /**
   * Request a mode switch.
   *
   * @param port CAN port ({@link CANPort#CAN_S0} or {@link CANPort#CAN_S1}).
   * @param mode Requested mode.
   * @return Status.
   */
  public static Status requestMode(CANPort port, Mode mode) {
    // Any result code that has no Status constant comes back as DEVICE_ERROR.
    return Status.of(
      CanBusJNI.requestMode(port.value, mode.m_value, DEFAULT_TIMEOUT_MS)
    );
  }

  /**
   * Query the current mode from the bus.
   *
   * <p>Returns empty on failure.
   *
   * @param port CAN port ({@link CANPort#CAN_S0} or {@link CANPort#CAN_S1}).
   * @return Mode, or empty if it is unknown.
   */
  public static Optional<Mode> getMode(CANPort port) {
    // Any code other than 0 or 1 gives empty rather than an exception.
    return switch (CanBusJNI.getMode(port.value)) {
      case CanBusJNI.CLASSIC -> Optional.of(Mode.CLASSIC);
      case CanBusJNI.FD_5MBPS -> Optional.of(Mode.FD_5MBPS);
      default -> Optional.empty();
    };
  }
}
