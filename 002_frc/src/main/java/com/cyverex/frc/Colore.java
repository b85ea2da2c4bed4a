package com.cyverex.frc;

import com.cyverex.frc.jni.ColoreJNI;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;

import org.wpilib.hardware.bus.CANPort;
import org.wpilib.units.Units;
import org.wpilib.units.measure.Distance;
import org.wpilib.units.measure.Time;
import org.wpilib.util.Color;

/**
 * Colore color sensor.
 */
public class Colore implements AutoCloseable {
  /**
   * Zero means no device: either creation failed or close() has run.
   */
  private int m_handle;

  /** Measurement modes. */
  public enum MeasureMode {
    OFF(0),
    /** Fixed-distance measurement. Use {@link #setFixedDistance(Distance)} to set the distance. */
    FIXED(2);

    /**
     * Code passed to the native setMeasureMode call.
     */
    private final int m_value;
    MeasureMode(int value) {
      m_value = value; 
    }
  }

  /**
   * Configuration items that may be queried via {@link #getConfigValue(ConfigItem)}.
   *
   * <p>Value semantics are defined by the firmware; {@code FIRMWARE_VERSION}
   * is packed as {@code (major << 16) | (minor << 8) | patch}. Prefer
   * {@link #getFirmwareVersion()} for firmware version data.
   */
  public enum ConfigItem {
    COLOR_FORMAT(1),
    SAMPLE_TIME(2),
    MEASURE_MODE(3),
    LED_BRIGHTNESS(4),
    USB_OVERRIDE(5),
    STATUS_LED(6),
    CAN_ID(7),
    FIRMWARE_VERSION(8);

    /**
     * Passed unchanged to the native getConfigValue call as the item id.
     */
    private final int m_value;
    ConfigItem(int value) {
      m_value = value; 
    }
  }

  /** CIE 1931 xy chromaticity coordinates. */
  public record Chromaticity(double x, double y) {}

  /** A color sample in CIE 1931 XYZ tristimulus values. */
  public record Reading(double x, double y, double z, int sequence) {
    /**
     * Approximate D65 sRGB color derived from the CIE XYZ tristimulus values,
     * with each channel clamped to 0-1.
     */
    public Color toColor() {
      // Linear sRGB (D65) from XYZ. A channel can come out negative or above 1 for colors outside
      // sRGB, so encodeSrgb clamps it.
      double linearR = 3.2406 * x - 1.5372 * y - 0.4986 * z;
      double linearG = -0.9689 * x + 1.8758 * y + 0.0415 * z;
      double linearB = 0.0557 * x - 0.2040 * y + 1.0570 * z;
      return new Color(encodeSrgb(linearR), encodeSrgb(linearG), encodeSrgb(linearB));
    }

    /**
     * The xy chromaticity of this reading, or empty if the reading is black (no
     * light) and has no defined chromaticity.
     */
    public Optional<Chromaticity> getChromaticity() {
      double sum = x + y + z;
      // Guards the divide below. A zero or near-zero sum, including negative sums, is treated as
      // black.
      if (sum <= 1.0e-6) {
        return Optional.empty();
      }
      // For example, XYZ (0.3, 0.3, 0.4) has sum 1.0 and gives xy (0.3, 0.3).
      return Optional.of(new Chromaticity(x / sum, y / sum));
    }

    /**
     * Distance from this reading's chromaticity to a reference chromaticity, in
     * xy space. Returns infinity for a black reading.
     */
    public double distanceTo(Chromaticity reference) {
      // Infinity means a black reading never falls within any threshold in getMatch.
      return getChromaticity()
          .map(c -> Math.hypot(c.x() - reference.x(), c.y() - reference.y()))
          .orElse(Double.POSITIVE_INFINITY);
    }

    private static double encodeSrgb(double linear) {
      // Clamping before the gamma step keeps Math.pow from seeing a negative base. For example,
      // 0.5 encodes to about 0.735.
      double c = Math.min(Math.max(linear, 0.0), 1.0);
      return c <= 0.0031308 ? 12.92 * c : 1.055 * Math.pow(c, 1.0 / 2.4) - 0.055;
    }
  }

  /** The closest learned color to a reading, with its distance. */
  public record Match(String name, double confidence, double distance) {}

  /**
   * Shared output buffer for the native getColor. Indices 0-2 hold XYZ and index 3 the sequence.
   * Access goes through synchronized methods.
   */
  private final double[] m_data = new double[ColoreJNI.COLOR_SIZE];
  /**
   * Insertion order is kept, so among equal distances getMatch picks the color added first.
   */
  private final Map<String, Chromaticity> m_colors = new LinkedHashMap<>();
  /**
   * Must stay positive because getMatch divides by it.
   */
  private double m_matchThreshold = 0.05;

  /**
   * Creates a new instance of Colore with the given CAN ID.
   * 
   * <p>This constructor uses the default CAN bus.
   *
   * @param canId The CAN ID to use.
   */
  public Colore(int canId) {
    this(canId, CANPort.CAN_S0);
  }

  /**
   * Creates a new instance of Colore with the given CAN ID and CAN bus.
   *
   * @param canId The CAN ID to use.
   * @param bus The CAN bus to use.
  */
  public Colore(int canId, CANPort bus) {
    // The Created wrapper exists because a private Colore(int) constructor would clash with the
    // public Colore(int canId).
    this(new Created(ColoreJNI.createCan(bus.value, canId)));
  }

  /**
   * Creates a new instance of Colore and the default USB port.
   *
   * @return An instance of Colore.
   */
  public static Colore usb() {
    // -1 asks the native side for its default USB port.
    return new Colore(new Created(ColoreJNI.createUsb(ColoreJNI.USB_ANY)));
  }

  /**
   * Creates a new instance of Colore with the given USB port.
   *
   * @param port The USB port to use.
   * @return An instance of Colore.
   */
  public static Colore usb(UsbPort port) {
    return new Colore(new Created(ColoreJNI.createUsb(port.value)));
  }

  /**
   * Creates a new instance of Colore with the given serial port.
   *
   * @param devicePath The serial port to use.
   * @return An instance of Colore.
   */
  public static Colore fromSerialDevice(String devicePath) {
    return new Colore(new Created(ColoreJNI.createSerial(devicePath)));
  }

  private record Created(int handleOrStatus) {}

  private Colore(Created created) {
    // A negative result is stored as 0. The object is still built, so callers must check isOpen().
    m_handle = Math.max(created.handleOrStatus(), 0);
  }

  /**
   * Destroys the Colore instance.
   */
  @Override
  public synchronized void close() {
    // Called even when the handle is already 0. Resetting to 0 afterwards makes isOpen() report
    // false.
    ColoreJNI.destroy(m_handle);
    m_handle = 0;
  }

  /**
   * Returns whether the Colore instance is open.
   *
   * @return Whether the Colore instance is open.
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
    return ColoreJNI.isConnected(m_handle);
  }

  /**
   * Latest color sample. Empty on transport/sensor error.
   *
   * @return Optional color sample.
   */
  public synchronized Optional<Reading> getColor() {
    // Only a result of exactly 1 counts as a valid sample. Any other value gives empty.
    if (ColoreJNI.getColor(m_handle, m_data) != 1) {
      return Optional.empty();
    }
    // The sequence arrives as a double in the shared buffer and is truncated to int.
    return Optional.of(new Reading(m_data[ColoreJNI.X], m_data[ColoreJNI.Y], m_data[ColoreJNI.Z],
        (int) m_data[ColoreJNI.SEQUENCE]));
  }

  /**
   * Set the target sample time (how often the sensor takes color samples).
   *
   * @param time Sample time.
   * @return Status.
   */
  public synchronized Status setSampleTime(Time time) {
    return Status.of(
      ColoreJNI.setSampleTime(m_handle, (int) Math.round(time.in(Units.Milliseconds)))
    );
  }

  /**
   * Set LED brightness.
   *
   * @param percent LED brightness percentage.
   * @return Status.
   */
  public synchronized Status setLedBrightness(int percent) {
    return Status.of(ColoreJNI.setLedBrightness(m_handle, percent));
  }

  /**
   * Override the status LED and set its brightness.
   *
   * @param enable Whether to enable the status LED.
   * @param percent brightness percentage.
   * @return Status.
   */
  public synchronized Status setStatusLed(boolean enable, int percent) {
    return Status.of(ColoreJNI.setStatusLed(m_handle, enable, percent));
  }

  /**
   * Set measure mode.
   *
   * @param mode Measure mode.
   * @return Status.
   */
  public synchronized Status setMeasureMode(MeasureMode mode) {
    // The distance argument is 0.0 here. Only setFixedDistance supplies a real one.
    return Status.of(ColoreJNI.setMeasureMode(m_handle, mode.m_value, 0.0));
  }

  /**
   * Use the {@link MeasureMode#FIXED} measurement mode with the given fixed distance.
   * 
   * @param fixedDistance The fixed distance to use.
   * @return Status.
   */
  public synchronized Status setFixedDistance(Distance fixedDistance) {
    // The distance is sent to the native side in millimeters.
    return Status.of(ColoreJNI.setMeasureMode(m_handle, MeasureMode.FIXED.m_value, fixedDistance.in(Units.Millimeters)));
  }

  /**
   * Read a configuration item.
   *
   * <p>The value semantics are firmware-defined and data widths differ; this returns the value
   * as a 64-bit raw number.
   *
   * @param item Configuration item.
   * @return Optional long.
   */
  public synchronized OptionalLong getConfigValue(ConfigItem item) {
    long[] out = new long[1];
    // The single-element array is the native output slot. Only a status of 0 makes its value
    // meaningful.
    return ColoreJNI.getConfigValue(m_handle, item.m_value, out) == 0
        ? OptionalLong.of(out[0])
        : OptionalLong.empty();
  }

  /**
   * The sensor's firmware version, returned as a {@link FirmwareVersion}.
   *
   * @return Optional FirmwareVersion.
   */
  public synchronized Optional<FirmwareVersion> getFirmwareVersion() {
    OptionalLong packed = getConfigValue(ConfigItem.FIRMWARE_VERSION);
    if (packed.isEmpty()) {
      return Optional.empty();
    }
    long v = packed.getAsLong();
    // Unpacks (major << 16) | (minor << 8) | patch, so 0x010203 becomes 1.2.3. Each part is masked
    // to 8 bits.
    return Optional.of(new FirmwareVersion(
        (int) (v >> 16) & 0xFF, (int) (v >> 8) & 0xFF, (int) v & 0xFF));
  }

  /**
   * Capture the current reading as a named reference color, storing its chromaticity. Returns
   * empty if no reading is available or the reading is black.
   *
   * @param name The name to store the color under.
   * @return Optional chromaticity.
   */
  public synchronized Optional<Chromaticity> learnColor(String name) {
    // Nothing is stored when there is no sample or the sample is black. An existing name is
    // overwritten.
    Optional<Chromaticity> chromaticity = getColor().flatMap(Reading::getChromaticity);
    chromaticity.ifPresent(c -> m_colors.put(name, c));
    return chromaticity;
  }

  /**
   * Store a named reference color at a known chromaticity.
   * 
   * @param name The name to store the color under.
   * @param chromaticity The chromaticity of the color to store.
   */
  public synchronized void addColor(String name, Chromaticity chromaticity) {
    m_colors.put(name, chromaticity);
  }

  /**
   * Remove a named reference color.
   * 
   * @param name The name to remove.
   */
  public synchronized void removeColor(String name) {
    m_colors.remove(name);
  }

  /**
   * Remove all named reference colors.
   */
  public synchronized void clearColors() {
    m_colors.clear();
  }

  /**
   * Set the maximum chromaticity distance that counts as a match (defaults to 0.05).
   * 
   * @param threshold The distance threshold to use, must be positive.
   */
  public synchronized void setMatchThreshold(double threshold) {
    // Zero, negative and NaN values are ignored, which keeps the divide in getMatch away from
    // zero.
    if (threshold > 0) {
      m_matchThreshold = threshold;
    }
  }

  /**
   * The closest learned color within the threshold, as computed in xy chromaticity space
   * (not perceptual).
   *
   * @return Optional Match. Confidence is a simple closeness value (0-1).
   */
  public synchronized Optional<Match> getMatch() {
    // One sample is read and compared against every stored color.
    Optional<Reading> reading = getColor();
    if (reading.isEmpty()) {
      return Optional.empty();
    }
    Match best = null;
    for (Map.Entry<String, Chromaticity> entry : m_colors.entrySet()) {
      double distance = reading.get().distanceTo(entry.getValue());
      // Strict less-than keeps the earlier entry on a tie.
      if (distance <= m_matchThreshold
          && (best == null || distance < best.distance())) {
        // Confidence is 1 at distance 0 and 0 at the threshold. A distance of 0.01 with a
        // threshold of 0.05 gives 0.8.
        best = new Match(entry.getKey(), 1.0 - distance / m_matchThreshold, distance);
      }
    }
    return Optional.ofNullable(best);
  }

}
