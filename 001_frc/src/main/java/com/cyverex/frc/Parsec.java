package com.cyverex.frc;

import com.cyverex.frc.jni.ParsecJNI;

/**
 * Wrapper for the Parsec multi-zone distance sensor.
 *
 * <p>{@link #getData()} snapshots the most recent scan; {@link ScanData#getDistance}
 * picks out a single zone if you only care about one direction.
 *
 * <p>Distance is reported in millimeters. A zone returning
 * {@link #INVALID_DISTANCE} had no valid reading.
 */
public class Parsec {
  /** Maximum number of zones a scan can contain. */
  public static final int MAX_ZONES = 64;

  /** Distance reported when a zone has no valid reading. */
  public static final int INVALID_DISTANCE = -1;

  /**
   * The value, not the ordinal, is passed to c_Parsec_findDevicePath.
   */
  public enum Port {
    kUSB1(2),
    kUSB2(3);

    public final int value;

    Port(int value) {
      this.value = value;
    }
  }

  public enum Transport { kCAN, kUSB }

  /** Latest scan snapshot. */
    public static class ScanData {
        public int sequence;
        public int[] distance; // mm; INVALID_DISTANCE = no reading

        public int size() {
            // A null array, as in a default-constructed ScanData, counts as zero zones.
            return distance != null ? distance.length : 0;
        }

        public int getDistance(int zone) {
            // An out-of-range or missing zone gives INVALID_DISTANCE rather than throwing.
            if (distance == null || zone < 0 || zone >= distance.length) return INVALID_DISTANCE;
            return distance[zone];
        }

        /** Minimum valid range in the scan, or {@link #INVALID_DISTANCE} if no zone returned a distance. */
        public int getClosest() {
            // MAX_VALUE stands in for "nothing seen yet". For example, {-1, 250, 120} gives 120,
            // and {-1, -1} gives INVALID_DISTANCE.
            int closest = Integer.MAX_VALUE;
            if (distance != null) {
                for (int d : distance) {
                    if (d != INVALID_DISTANCE && d < closest) closest = d;
                }
            }
            return closest == Integer.MAX_VALUE ? INVALID_DISTANCE : closest;
        }

        @Override
        public String toString() {
            return String.format(
                "ScanData{sequence=%d, zones=%d, closest=%d mm}",
                sequence, size(), getClosest()
            );
        }
    }

  /** Runtime configuration snapshot. */
    public static class Config {
        public int version;
        public boolean distanceEnabled;
        public boolean canFdEnabled;
        public boolean canBrsEnabled;
        public int canID;

        @Override
        public String toString() {
            return String.format(
                "Config{version=%d, distanceEnabled=%b, canFd=%b, canBrs=%b, canID=%d}",
                version, distanceEnabled, canFdEnabled, canBrsEnabled, canID
            );
        }
    }

  private final long m_handle;

    /** Open a Parsec on the default CAN ID (0x00). */
    public Parsec() {
        this(0);
    }

    /** Open a Parsec at the given CAN ID. */
    public Parsec(int canID) {
        if (canID < 0 || canID > 63) {
            throw new IllegalArgumentException(
                "Parsec CAN ID must be in [0, 63], got: " + canID);
        }
        m_handle = ParsecJNI.c_Parsec_create(canID);
        if (m_handle == 0) {
            throw new IllegalStateException(
                "Failed to open Parsec on CAN ID " + canID);
        }
    }

  /** Open a USB Parsec on the given port. */
  public Parsec(Port port) {
    this(port, 0);
  }

  /** Open a USB Parsec on the given port with the given output data rate. */
  public Parsec(Port port, int odrHz) {
    this(ParsecJNI.c_Parsec_findDevicePath(port.value), odrHz);
  }

  /** Open a USB Parsec on the given device path with the given output data rate. */
  public Parsec(String devicePath, int odrHz) {
    m_handle = ParsecJNI.c_Parsec_createUsb(devicePath, odrHz);
    if (m_handle == 0) {
      throw new IllegalStateException("Failed to open Parsec on " + devicePath);
    }
  }

  /** Open a USB Parsec on the given device path with the default output data rate. */
  public Parsec(String devicePath) {
    this(devicePath, 0);
  }

    /** Snapshot the most recent scan. Returns an empty ScanData if none is available. */
    public ScanData getData(int maxZones) {
        // The request is clamped to [1, MAX_ZONES], so 0 becomes 1 and 100 becomes 64.
        if (maxZones < 1) maxZones = 1;
        if (maxZones > MAX_ZONES) maxZones = MAX_ZONES;
        ScanData data = ParsecJNI.c_Parsec_getData(m_handle, maxZones);
        // This never returns null. The substitute has sequence 0 and size() 0.
        return data != null ? data : new ScanData();
    }

    public ScanData getData() {
        return getData(MAX_ZONES);
    }

  /** Read back the sensor's runtime config, waiting up to {@code timeoutMs}. */
  public Config getConfig(int timeoutMs) {
    return ParsecJNI.c_Parsec_getConfig(m_handle, timeoutMs);
  }

  public Config getConfig() {
    // The default wait is 100 ms.
    return getConfig(100);
  }

  /** CAN ID this handle is bound to. */
  public int getCanID() {
    return ParsecJNI.c_Parsec_getCanID(m_handle);
  }

  /** Which transport carries this sensor. */
  public Transport getTransport() {
    // A native code of 1 means kUSB, and anything else means kCAN.
    return ParsecJNI.c_Parsec_getTransport(m_handle) == 1 ? Transport.kUSB : Transport.kCAN;
  }

  /**
   * There is no finalizer, so the native handle is released only when this is called.
   */
  public void destroy() {
        ParsecJNI.c_Parsec_destroy(m_handle);
  }
}
