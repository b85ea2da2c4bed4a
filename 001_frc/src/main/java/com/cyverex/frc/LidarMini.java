package com.cyverex.frc;

import com.cyverex.frc.jni.LidarMiniJNI;

/**
 * Java bindings for the <b>Lidar Mini</b>.
 *
 * <ul>
 *   <li>Default frequency: <b>6 Hz</b>. Frequency steps are
 *       1&nbsp;Hz or 0.1&nbsp;Hz, kept within
 *       [{@link #FREQ_MIN_HZ}, {@link #FREQ_MAX_HZ}].</li>
 * </ul>
 *
 * <p>Typical usage 
 * <pre>{@code
 *   LidarMini t = new LidarMini(LidarMini.Port.kUSB1);
 *   t.start();
 *   for (int i = 0; i < 50; i++) {
 *       LidarMini.ScanData s = t.getData();
 *       System.out.println(s.size() + " pts, front=" + s.getDistanceAt(0, 5f));
 *       t.increaseFrequencyHz();
 *       Thread.sleep(100);
 *   }
 *   t.stop();
 *   t.destroy();
 * }</pre>
 */
public class LidarMini {

    /* -- Enums / value types -- */

    /**
     * Serial port the lidar is attached to.
     */
    public enum Port {
        /** Roborio USB port 1. */
        kUSB1(2),
        /** Roborio USB port 2. */
        kUSB2(3);
        /**
         * The value is the native port code, so kUSB1 sends 2 and kUSB2 sends 3.
         */
        public final int value;

        private Port(int value) {
            this.value = value;
        }
    }

    /** Minimum configurable rotation rate, in Hz. */
    public static final float FREQ_MIN_HZ     = 6.0f;
    /** Maximum configurable rotation rate, in Hz. */
    public static final float FREQ_MAX_HZ     = 12.0f;
    /** Default rotation rate, in Hz. */
    public static final float FREQ_DEFAULT_HZ = 6.0f;

    /**
     * A snapshot of scan data.
     *
     * <p>The three arrays are <b>parallel</b> - the i&#8209;th sample lives at
     * {@code angle[i]}, {@code distance[i]}, {@code intensity[i]}.
     *
     * <ul>
     *   <li>{@code angle} - degrees.</li>
     *   <li>{@code distance} - a value of <b>{@code 0} or less is treated as
     *       no return</b> by {@link #getDistanceAt}.</li>
     *   <li>{@code intensity} - signal strength.</li>
     * </ul>
     *
     * An empty snapshot has {@code null} arrays and a zero timestamp.
     */
    public static class ScanData {
        /**
         * distance must be at least as long as angle, because getDistanceAt indexes distance using
         * angle's bounds.
         */
        public float[] angle;
        public float[] distance;
        public float[] intensity;
        /** Timestamp at capture. */
        public long timestamp;

        /** Number of samples in this snapshot. */
        public int size() { return angle == null ? 0 : angle.length; }

        /**
         * Return the distance of the valid return closest in angle, within
         * {@code tolDeg} degrees of {@code angleDeg}. Wraparound around
         * 0/360 is handled correctly.
         *
         * @return distance, or {@code -1} if nothing was found.
         */
        public float getDistanceAt(float angleDeg, float tolDeg) {
            if (size() == 0) return -1f;
            float best   = -1f;
            float bestΔ  = Float.MAX_VALUE;
            for (int i = 0; i < angle.length; ++i) {
                // Differences over 180 degrees are folded the short way round. For example, a
                // sample at 359 and a target of 1 differ by 358, which folds to 2.
                float Δ = Math.abs(angle[i] - angleDeg);
                if (Δ > 180f) Δ = 360f - Δ;
                // Ties keep the earlier sample because the comparison is strict. A negative tolDeg
                // matches nothing, so the result is -1.
                if (Δ <= tolDeg && Δ < bestΔ && distance[i] > 0f) {
                    bestΔ = Δ;
                    best  = distance[i];
                }
            }
            return best;
        }
    }

    /**
    * Block of device identification information.

    */
    public static class LidarInfo {
        /** Model ID. */
        public int model;
        /** Packed firmware version - low byte = major, next byte = minor. Call {@link #getFirmwareMajor()} and {@link #getFirmwareMinor()} instead. */
        public int firmwareVersion;
        /** Hardware revision. */
        public int hardwareVersion;
        /** Device serial number. Use {@link #getSerialString()} for a hex view. */
        public byte[] serialnum;

        /** Major firmware version (low byte). */
        public int getFirmwareMajor() { return firmwareVersion & 0xFF; }
        /** Minor firmware version (second byte). */
        public int getFirmwareMinor() { return (firmwareVersion >> 8) & 0xFF; }

        /** Serial number as a contiguous uppercase hex string. Empty if unavailable. */
        public String getSerialString() {
            if (serialnum == null) return "";
            StringBuilder sb = new StringBuilder(32);
            for (byte b : serialnum) {
                // Masking to 0..255 keeps every byte at exactly two digits, so byte -1 prints as
                // FF.
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        }

        @Override
        public String toString() {
            // A firmwareVersion of 0x0203 prints as firmware=3.2, because the low byte is the
            // major version.
            return String.format(
                "LidarInfo{model=%d, firmware=%d.%d, hardware=%d, serial=%s}",
                model, getFirmwareMajor(), getFirmwareMinor(),
                hardwareVersion, getSerialString());
        }
    }

    /**
     * Snapshot of the lidar's health/status word.
     * All {@code is*Ok} helpers return {@code true} when the corresponding
     * bit is cleared (i.e. no fault reported).
     */
    public static class LidarHealth {
        /** Raw status word (bit set = fault). */
        public int status;
        /** Error code reported by the device. */
        public int errorCode;

        /**
         * Each helper tests a single bit, and a set bit means fault: 0x01 is the sensor through
         * 0x20 for data.
         */
        public boolean isSensorOk() { return (status & 0x01) == 0; }
        public boolean isEncoderOk() { return (status & 0x02) == 0; }
        public boolean isWirelessPowerOk() { return (status & 0x04) == 0; }
        public boolean isPDOk() { return (status & 0x08) == 0; }
        public boolean isLDOk() { return (status & 0x10) == 0; }
        public boolean isDataOk() { return (status & 0x20) == 0; }

        /** Convenience: every health bit is OK. */
        public boolean isHealthy() { return (status & 0x3F) == 0; }

        @Override
        public String toString() {
            // healthy only checks the low six bits. So a status of 0x40 reads healthy while 0x41
            // does not.
            return String.format(
                "LidarHealth{healthy=%b, sensor=%b, encoder=%b, wirelessPower=%b, pd=%b, ld=%b, data=%b, errorCode=0x%04X}",
                isHealthy(), isSensorOk(), isEncoderOk(), isWirelessPowerOk(), isPDOk(), isLDOk(), isDataOk(), errorCode);
        }
    }

    /**
     * This is tracked only in Java and is never read back from the device. It assumes the device
     * starts at FREQ_DEFAULT_HZ and changes frequency only through this class.
     */
    private float currentFrequencyHz = FREQ_DEFAULT_HZ;

    /**
     * Construct a new binding on the given port.
     */
    public LidarMini(final Port port) {
        LidarMiniJNI.c_LidarMini_create(port.value);
    }

    /**
     * Start acquiring data.
     */
    public void start() {
        LidarMiniJNI.c_LidarMini_start();
    }

    /**
     * Stop acquiring data.
     * This does not destroy the instance.
     */
    public void stop() {
        LidarMiniJNI.c_LidarMini_stop();
    }

    /**
     * Tear down the instance and release all native resources.
    */
    public void destroy() {
        LidarMiniJNI.c_LidarMini_destroy();
    }

    /** Increase scan frequency by exactly 1 Hz. Capped at
     *  {@link #FREQ_MAX_HZ}; over-range requests are rejected. */
    public void increaseFrequencyHz() { applyFrequencyChange( 1.0f, true ); }

    /** Increase scan frequency by 0.1 Hz. Capped at
     *  {@link #FREQ_MAX_HZ}; over-range requests are rejected. */
    public void increaseFrequencyTenthHz() { applyFrequencyChange( 0.1f, true ); }

    /** Decrease scan frequency by exactly 1 Hz. Floored at
     *  {@link #FREQ_MIN_HZ}; under-range requests are rejected. */
    public void decreaseFrequencyHz() { applyFrequencyChange( 1.0f, false ); }

    /** Decrease scan frequency by 0.1 Hz. Floored at
     *  {@link #FREQ_MIN_HZ}; under-range requests are rejected. */
    public void decreaseFrequencyTenthHz() { applyFrequencyChange( 0.1f, false ); }

    private void applyFrequencyChange(final float step, final boolean increase) {
        final float nextFreq = increase ?
            currentFrequencyHz + step :
            currentFrequencyHz - step;

        // The 0.001 slack absorbs float rounding from tenth steps. A sum such as 11.9 + 0.1 that
        // lands a hair above 12 is still allowed.
        if (increase && nextFreq > FREQ_MAX_HZ + 0.001f) {
            System.out.printf("[LidarMini] Frequency increase blocked: %.1f + %.1f Hz would exceed maximum %.0f Hz%n",
                currentFrequencyHz, step, FREQ_MAX_HZ);
            return;
        }

        // The same slack applies at the floor, so 6.1 - 0.1 landing just under 6 is still allowed.
        if (!increase && nextFreq < FREQ_MIN_HZ - 0.001f) {
            System.out.printf("[LidarMini] Frequency decrease blocked: %.1f - %.1f Hz would go below minimum %.0f Hz%n",
                currentFrequencyHz, step, FREQ_MIN_HZ);
            return;
        }

        if (increase) {
            // true selects a whole-hertz step. Any other step value is sent as a tenth step.
            LidarMiniJNI.c_LidarMini_increaseFrequency(step == 1.0f);
        } else {
            LidarMiniJNI.c_LidarMini_decreaseFrequency(step == 1.0f);
        }

        // The tracked value changes only after the native call. Blocked requests return early and
        // leave it unchanged.
        currentFrequencyHz = nextFreq;
        System.out.printf("[LidarMini] Scan frequency â†’ %.1f Hz%n", currentFrequencyHz);
    }

    /** Current frequency as tracked by the Java wrapper. */
    public float getCurrentFrequency() {
        return currentFrequencyHz;
    }

    /**
     * Fetch model/firmware/hardware/serial information.
     *
     * @return the info block.
     */
    public LidarInfo getInfo() {
        return LidarMiniJNI.c_LidarMini_getInfo();
    }

    /**
     * Fetch device health/status word.
     */
    public LidarHealth getHealth() {
        return LidarMiniJNI.c_LidarMini_getHealth();
    }

    /**
     * Snapshot the latest scan data.
     *
     * @return a {@link ScanData} object. The return value is <i>never</i>
     *         {@code null}; if the native layer returns no data, an empty
     *         {@link ScanData} is returned.
     */
    public ScanData getData() {
        ScanData val = LidarMiniJNI.c_LidarMini_getData();
        // An empty snapshot has size 0, so getDistanceAt returns -1 without touching its null
        // arrays.
        return val != null ? val : new ScanData();
    }
}
