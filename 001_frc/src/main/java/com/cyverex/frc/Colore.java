package com.cyverex.frc;

import com.cyverex.frc.jni.ColoreJNI;

/**
 * Wrapper for the Colore color sensor.
 *
 * <p>Readings are CIE XYZ tristimulus values, so they can be converted to standard
 * sRGB for display or compared against chromaticity references via
 * {@link ColorData#getChromaticity()}.
 *
 * <p>Configuration is exposed through {@link #setColorFormat}, {@link #setSampleTimeMs},
 * {@link #setBrightness}, {@link #setStatusLed}, {@link #setMeasureMode},
 * {@link #setZmm}, {@link #setUsbOverride}, {@link #setCanId}, {@link #getConfig}.
 */
public class Colore {
    /**
     * The numeric value, not the ordinal, is what c_Colore_findDevicePath receives, so constants
     * may be reordered but their values must stay as they are.
     */
    public enum Port {
      kUSB1(2),
      kUSB2(3);

      public final int value;

      Port(int value) {
        this.value = value;
      }
    }

    /**
     * getTransport maps a native code of 1 to kUSB and every other code to kCAN.
     */
    public enum Transport { kCAN, kUSB }

    /**
     * Each value is the code sent by setColorFormat, so the numbers must keep matching what the
     * sensor expects.
     */
    public enum ColorFormat {
    kRGB(0),
    kRaw(1),
    kSRGB(2),
    kHex(3),
    kXYZ(4);

    public final int value;

    ColorFormat(int value) {
      this.value = value;
    }
  }

  public enum MeasureMode {
    kOff(0),
    kAuto(1),
    kFixed(2);

    public final int value;

    MeasureMode(int value) {
      this.value = value;
    }
  }

  /**
   * Codes start at 1 and are passed straight to c_Colore_getConfig as the item selector.
   */
  public enum ConfigItem {
    kColorFormat(1),
    kSampleTime(2),
    kMeasureModeFlags(3),
    kBrightness(4),
    kUsbOverride(5),
    kStatusLed(6),
    kCanID(7);

    public final int value;

    ConfigItem(int value) {
      this.value = value;
    }
  }

    public static class ColorData {
        public int sequence;
        /** CIE XYZ tristimulus values. */
        public float x, y, z;

        public float[] toRGB() {
            // Standard XYZ-to-linear-sRGB matrix, which expects Y = 1 for full white. For example,
            // X=0.9505, Y=1.0, Z=1.089 gives rl ≈ 1.0, and gl and bl also come out near 1.0, so
            // the result is white.
            float rl =  3.2406f * x - 1.5372f * y - 0.4986f * z;
            float gl = -0.9689f * x + 1.8758f * y + 0.0415f * z;
            float bl =  0.0557f * x - 0.2040f * y + 1.0570f * z;
            return new float[] { encodeSRGB(rl), encodeSRGB(gl), encodeSRGB(bl) };
        }

        private static float encodeSRGB(float c) {
            // Clamping before the gamma curve keeps Math.pow away from negative bases.
            // Out-of-gamut channels are clipped one at a time, which can shift the hue.
            if (c < 0f) c = 0f;
            if (c > 1f) c = 1f;
            // The sRGB transfer curve is linear near zero and a power curve above the threshold.
            // For example, c=0.5 gives 1.055·0.5^(1/2.4) − 0.055 ≈ 0.735.
            return (c <= 0.0031308f)
                ? 12.92f * c
                : (float)(1.055f * Math.pow(c, 1.0/2.4) - 0.055f);
        }

        /**
         * Chromaticity (x, y) on the CIE 1931 plane. Returns null if
         * the X+Y+Z sum is essentially zero.
         */
        public float[] getChromaticity() {
            float sum = x + y + z;
            // This threshold avoids dividing by a near-zero sum, and it also returns null when the
            // sum is negative.
            if (sum <= 1e-6f) return null;
            return new float[] { x / sum, y / sum };
        }

        /**
         * Euclidean distance to a target chromaticity. Returns Float.MAX_VALUE if
         * the reading has no chromaticity (zero sum).
         */
        public float distanceTo(float refX, float refY) {
            float[] xy = getChromaticity();
            // MAX_VALUE means a dark reading never wins a nearest-reference comparison.
            if (xy == null) return Float.MAX_VALUE;
            return (float) Math.hypot(xy[0] - refX, xy[1] - refY);
        }

        public int toHex() {
            float[] rgb = toRGB();
            // Each channel is in [0,1], so it scales to 0–255 and fits in 8 bits. For example,
            // 0.735·255 rounds to 187. The packed result is 0xRRGGBB, with the bits above 23
            // always zero.
            int r = Math.round(rgb[0] * 255);
            int g = Math.round(rgb[1] * 255);
            int b = Math.round(rgb[2] * 255);
            return (r << 16) | (g << 8) | b;
        }

        @Override
        public String toString() {
            // This runs the full XYZ-to-sRGB conversion each time, through toHex.
            return String.format(
                "ColorData{sequence=%d, X=%.4f, Y=%.4f, Z=%.4f, hex=#%06X}",
                sequence, x, y, z, toHex()
            );
        }
    }

  private final long m_handle;

    /** Open a Colore on the default CAN ID (0x00). */
    public Colore() {
        this(0);
    }

    /** Open a Colore at the given CAN ID. */
    public Colore(int canID) {
        // The 0–63 range is checked only here. setCanId passes its argument on unchecked.
        if (canID < 0 || canID > 63) {
            throw new IllegalArgumentException(
                "Colore CAN ID must be in [0, 63], got: " + canID);
        }
        // A zero handle is the failure signal from native code, so the object is never built
        // around it.
        m_handle = ColoreJNI.c_Colore_create(canID);
        if (m_handle == 0) {
            throw new IllegalStateException(
                "Failed to open Colore on CAN ID " + canID);
        }
    }

  /** Open a USB Colore on the given port. */
  public Colore(Port port) {
    this(port, 0);
  }

  /** Open a USB Colore on the given port with the given sample time. */
  public Colore(Port port, int sampleMs) {
    // The looked-up path goes straight to createUsb. A failed lookup therefore surfaces as the
    // IllegalStateException below.
    this(ColoreJNI.c_Colore_findDevicePath(port.value), sampleMs);
  }

  /** Open a USB Colore on the given device path with the given sample time. */
  public Colore(String devicePath, int sampleMs) {
    // A sampleMs of 0 is what the shorter constructors pass for the default.
    m_handle = ColoreJNI.c_Colore_createUsb(devicePath, sampleMs);
    if (m_handle == 0) {
      throw new IllegalStateException("Failed to open Colore on " + devicePath);
    }
  }

  /** Open a USB Colore on the given device path with the default sample time. */
  public Colore(String devicePath) {
    this(devicePath, 0);
  }

    /** Most recent colour reading. */
    public ColorData getColor() {
        return ColoreJNI.c_Colore_getColor(m_handle);
    }

  /** Choose the colour representation. */
  public boolean setColorFormat(ColorFormat format) {
    return ColoreJNI.c_Colore_setColorFormat(m_handle, format.value);
  }

  /** Set the sample time in milliseconds. */
  public boolean setSampleTimeMs(int ms) {
    return ColoreJNI.c_Colore_setSampleTimeMs(m_handle, ms);
  }

  /** Set LED brightness in percent. */
  public boolean setBrightness(int percent) {
    return ColoreJNI.c_Colore_setBrightness(m_handle, percent);
  }

  /** Enable or disable the onboard status LED and set its brightness. */
  public boolean setStatusLed(boolean enable, int brightness) {
    return ColoreJNI.c_Colore_setStatusLed(m_handle, enable, brightness);
  }

  /** Switch the sensor's measurement mode. */
  public boolean setMeasureMode(MeasureMode mode, float zUserMm) {
    return ColoreJNI.c_Colore_setMeasureMode(m_handle, mode.value, zUserMm);
  }

  public boolean setMeasureMode(MeasureMode mode) {
    return setMeasureMode(mode, 0f);
  }

  /** Set the target distance in millimetres. */
  public boolean setZmm(float zUserMm) {
    return ColoreJNI.c_Colore_setZmm(m_handle, zUserMm);
  }

  /** Enable or disable the USB override. */
  public boolean setUsbOverride(boolean enable) {
    return ColoreJNI.c_Colore_setUsbOverride(m_handle, enable);
  }

  /** Re-bind the sensor's CAN node to a new CAN ID. */
  public boolean setCanId(int canID) {
    return ColoreJNI.c_Colore_setCanId(m_handle, canID);
  }

  /** Read one runtime config field. Returns -1 on failure. */
  public long getConfig(ConfigItem item) {
    long[] out = new long[1];
    // The native call writes into out[0] only when it returns true.
    if (!ColoreJNI.c_Colore_getConfig(m_handle, item.value, out)) return -1;
    return out[0];
  }

  /** CAN ID this handle is bound to. */
  public int getCanID() {
    return ColoreJNI.c_Colore_getCanID(m_handle);
  }

  /** Which transport carries this sensor. */
  public Transport getTransport() {
    return ColoreJNI.c_Colore_getTransport(m_handle) == 1 ? Transport.kUSB : Transport.kCAN;
  }

  /**
   * There is no finalizer, so the native handle is released only when this is called.
   */
  public void destroy() {
        ColoreJNI.c_Colore_destroy(m_handle);
  }
}
