package com.cyverex.frc.jni;

/** Titan JNI Wrapper.
 *
 * This class is the JNI wrapper for the Titan Small encoder-relevant APIs.
 *
 * Each of these methods calls out to a native C interface to the Java Virtual Machine.
 *
 * @see TitanSmallJNI
 */
public class TitanSmallEncoderJNI extends StudicaJNIWrapper {

    /** Encoder setup.
     *
     * @param handle A created Titan device.
     * @param distPerTick Distance your robot travels while the encoder goes through one full tick.
     * @param value Additional encoder setting.
     */
    public static native void c_TitanSmallEncoder_setEncoder(long handle, double distPerTick, double value);

    /** Get the encoder distance.
     *
    * @return The distance the robot has driven since the last reset.
    */
    public static native double c_TitanSmallEncoder_getEncoderDistance(long handle, double distPerTick, double ticks, double distance);

    /**  Resets the encoder to 0.
     */
    public static native void c_TitanSmallEncoder_resetEncoder(long handle);

    /**  Get the encoder value in ticks recorded by the board.
     *
     * @return Encoder ticks.
     */
     public static native double c_TitanSmallEncoder_getRaw(long handle);

    /**  Get the encoder value in rpm.
    *
    * @return rpm.
    */
    public static native double c_TitanSmallEncoder_getRPM(long handle);

    /**  Get the speed of the encoder.
     *
     * @return speed.
     */
      public static native double c_TitanSmallEncoder_getSpeed(long handle);

    /**  Get the direction of the encoder
     *
     * @return false if regular direction; true if inverted.
     */
    public static native boolean c_TitanSmallEncoder_getDirection(long handle);

    /**  Reverses the direction of the encoder
     */
    public static native void c_TitanSmallEncoder_setReverseDirection(long handle);
}
