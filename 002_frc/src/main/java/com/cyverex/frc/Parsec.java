package com.cyverex.frc;

import com.cyverex.frc.jni.ParsecJNI;

import java.util.Arrays;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.OptionalLong;

import org.wpilib.hardware.bus.CANPort;
import org.wpilib.units.Units;
import org.wpilib.units.measure.Distance;

/**
 * Parsec multi-zone ranging sensor (8x8 or 4x4).
 */
public class Parsec implements AutoCloseable {
  private int m_handle;

  /** Scan resolution. */
  public enum Resolution {
    ZONES_4X4(16),
    ZONES_8X8(64);

    /**
     * Zone count sent by setResolution: 16 or 64.
     */
    private final int m_zones;

    Resolution(int zones) {
      m_zones = zones;
    }
  }

  /**
   * Depth scan result.
   *
   * <p>Zone distances are millimeters, or negative where the zone is invalid.
   */
  public static final class Scan {
    private final int m_sequence;
    private final short[] m_distanceMm;

    private Scan(int sequence, short[] distanceMm) {
      m_sequence = sequence;
      m_distanceMm = distanceMm;
    }

    /** Scan sequence number. */
    public int getSequence() {
      return m_sequence;
    }

    /** Zone count: 16 (4x4) or 64 (8x8). */
    public int getZoneCount() {
      return m_distanceMm.length;
    }

    /** Grid edge size: 4 or 8. */
    public int getGridSize() {
      // Any length other than 16 is reported as an 8-wide grid.
      return m_distanceMm.length == 16 ? 4 : 8;
    }

    /**
     * Distance for one zone, or empty if the zone is invalid or out of range.
     *
     * <p>Index is row-major {@code row*grid + column}.
     */
    public Optional<Distance> getDistance(int zone) {
      // Negative entries mark invalid zones.
      if (zone < 0 || zone >= m_distanceMm.length || m_distanceMm[zone] < 0) {
        return Optional.empty();
      }
      return Optional.of(Units.Millimeters.of(m_distanceMm[zone]));
    }

    /** Distance for a (row, column) position. */
    public Optional<Distance> getDistance(int row, int column) {
      int size = getGridSize();
      if (row < 0 || row >= size || column < 0 || column >= size) {
        return Optional.empty();
      }
      // Row-major, so row 2, column 3 on an 8x8 grid is zone 19.
      return getDistance(row * size + column);
    }

    /** The nearest valid zone distance. Empty if nothing was in range. */
    public Optional<Distance> getClosest() {
      // No short can reach this sentinel, so it still holds only when every zone is negative.
      int closest = Integer.MAX_VALUE;
      for (short d : m_distanceMm) {
        if (d >= 0 && d < closest) {
          closest = d;
        }
      }
      return closest == Integer.MAX_VALUE
          ? Optional.empty()
          : Optional.of(Units.Millimeters.of(closest));
    }

    /** Copy of the raw zone distances; each entry is mm, or negative if invalid. */
    public short[] getRawMillimeters() {
      // Returns a copy so callers cannot alter the scan.
      return m_distanceMm.clone();
    }
  }

  /** Device configuration. */
  public record Config(
      int version,
      boolean distanceEnabled,
      boolean canFd,
      boolean canBitRateSwitch,
      int canId,
      OptionalLong zoneMask,
      Optional<FirmwareVersion> firmware,
      OptionalInt outputRateHz,
      OptionalInt zones) {}

  /**
   * Sized for the 8x8 maximum and reused on every scan. Access goes through synchronized methods.
   */
  private final short[] m_distance = new short[ParsecJNI.MAX_ZONES];
  /**
   * The native getScan fills this. Index 0 holds the scan sequence.
   */
  private final long[] m_info = new long[ParsecJNI.INFO_SIZE];

  /**
   * Creates a new Parsec instance on the default CAN bus.
   *
   * @param canId The CAN ID of the device.
   */
  public Parsec(int canId) {
    this(canId, CANPort.CAN_S0);
  }

  /**
   * Creates a new Parsec instance with a CAN ID and bus.
   *
   * @param canId The CAN ID of the device.
   * @param bus The CAN bus ({@link CANPort#CAN_S0} or {@link CANPort#CAN_S1}).
   */
  public Parsec(int canId, CANPort bus) {
    this(new Created(ParsecJNI.createCan(bus.value, canId)));
  }

  /** Creates a new Parsec instance with a USB device on the default port. */
  public static Parsec usb() {
    return new Parsec(new Created(ParsecJNI.createUsb(ParsecJNI.USB_ANY)));
  }

  /** Creates a new Parsec instance with a USB device on a specific port. */
  public static Parsec usb(UsbPort port) {
    return new Parsec(new Created(ParsecJNI.createUsb(port.value)));
  }

  /** Creates a new Parsec instance with a serial device. */
  public static Parsec fromSerialDevice(String devicePath) {
    return new Parsec(new Created(ParsecJNI.createSerial(devicePath)));
  }

  private record Created(int handleOrStatus) {}

  private Parsec(Created created) {
    m_handle = Math.max(created.handleOrStatus(), 0);
  }

  /** Destroys the Parsec instance. */
  @Override
  public synchronized void close() {
    ParsecJNI.destroy(m_handle);
    m_handle = 0;
  }

  /** Returns whether the Parsec instance is open. */
  public synchronized boolean isOpen() {
    return m_handle != 0;
  }

  /** Returns whether the device is still responding. */
  public synchronized boolean isConnected() {
    return ParsecJNI.isConnected(m_handle);
  }

  /** Latest depth scan, or empty if no scan is available yet. */
  public synchronized Optional<Scan> getScan() {
    // The result is the number of zones filled. Zero or negative means no scan.
    int zones = ParsecJNI.getScan(m_handle, m_distance, m_info);
    if (zones <= 0) {
      return Optional.empty();
    }
    // The copy trims the array to the zone count and gives Scan its own storage, so later scans do
    // not change it.
    return Optional.of(new Scan((int) m_info[ParsecJNI.SEQUENCE], Arrays.copyOf(m_distance, zones)));
  }

  /** The nearest valid zone distance from the latest scan. */
  public Optional<Distance> getClosestDistance() {
    return getScan().flatMap(Scan::getClosest);
  }

  /** Set the scan output rate (scans per second). */
  public synchronized Status setOutputRate(int hz) {
    return Status.of(ParsecJNI.setOutputRate(m_handle, hz));
  }

  /** Set the zone resolution. */
  public synchronized Status setResolution(Resolution resolution) {
    return Status.of(ParsecJNI.setResolution(m_handle, resolution.m_zones));
  }

  /** Set the ranging frequency (Hz). */
  public synchronized Status setRangingFrequency(int hz) {
    return Status.of(ParsecJNI.setRangingFrequency(m_handle, hz));
  }

  /** A zone mask where bit *n* enables zone *n*. The result is read back from
   * {@link Config#zoneMask()}.
   */
  public synchronized Status setZoneMask(long mask) {
    return Status.of(ParsecJNI.setZoneMask(m_handle, mask));
  }

  /** Read the device configuration. */
  public synchronized Optional<Config> getConfig() {
    // Layout: version, distance, FD and bit-rate-switch flags, CAN id, mask-present flag, mask,
    // packed firmware, output rate, zones.
    long[] c = new long[ParsecJNI.CONFIG_SIZE];
    if (ParsecJNI.getConfig(m_handle, c) != 0) {
      return Optional.empty();
    }
    return Optional.of(new Config(
        (int) c[ParsecJNI.CONFIG_VERSION],
        c[ParsecJNI.CONFIG_DISTANCE_ENABLED] != 0,
        c[ParsecJNI.CONFIG_CAN_FD] != 0,
        c[ParsecJNI.CONFIG_CAN_BRS] != 0,
        (int) c[ParsecJNI.CONFIG_CAN_ID],
        c[ParsecJNI.CONFIG_HAS_ZONE_MASK] != 0
            ? OptionalLong.of(c[ParsecJNI.CONFIG_ZONE_MASK]) : OptionalLong.empty(),
        firmware(c[ParsecJNI.CONFIG_FIRMWARE]),
        positive(c[ParsecJNI.CONFIG_OUTPUT_RATE]),
        positive(c[ParsecJNI.CONFIG_ZONES])));
  }

  private static Optional<FirmwareVersion> firmware(long packed) {
    // A negative packed value means the firmware version is unknown.
    if (packed < 0) {
      return Optional.empty();
    }
    // The major part is not masked, so any bits above 16 stay in it. 0x010203 becomes 1.2.3.
    return Optional.of(new FirmwareVersion(
        (int) (packed >> 16), (int) (packed >> 8) & 0xFF, (int) packed & 0xFF));
  }

  private static OptionalInt positive(long value) {
    // Zero or negative means unset.
    return value > 0 ? OptionalInt.of((int) value) : OptionalInt.empty();
  }
}
