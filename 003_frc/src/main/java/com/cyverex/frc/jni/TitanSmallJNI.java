package com.cyverex.frc.jni;

/** Titan JNI Wrapper.
 * 
 * This class is the JNI wrapper for each of the APIs that are related to 
 * the Titan Small Motor Controller.
 * 
 * Each of these methods calls out to a native C interface to the Java Virtual Machine.
 *
 * @see StudicaJNIWrapper 
 */
public class TitanSmallJNI extends StudicaJNIWrapper {
    /** Titan Small constructor.
     *
     * @param deviceID ID of the TitanSmall device.
     * @param frequency The frequency of the PWM signal.
     * @param dummy Unused flag.
     * @return Pointer to the created device.
     */
    public static native long c_TitanSmall_create(int deviceID, int frequency, boolean dummy);

    /** Titan Small destructor.
     *
     * Releases/Frees memory allocated to the Titan Motor Control Device.
     *
     * @param handle Pointer to the Titan Small Motor Controller Device.
     */
     public static native void c_TitanSmall_destroy(long handle);

    /** Gets the device ID.
     *
     * @param handle Pointer to the Titan Small Motor Controller Device.
    */
    public static native int c_TitanSmall_getID(long handle);

    /** Gets the frequency.
     *
     * @param handle Pointer to the Titan Small Motor Controller Device.
     */
    public static native int c_TitanSmall_getFrequency(long handle);

    /**  Get the current firmware version of the Titan Small.
     *
     * @param handle Pointer to the Titan Small Motor Controller Device.
     *
     *  @return The current firmware version of the Titan Small.
    */
    public static native String c_TitanSmall_getFirmwareVersion(long handle);

    /**  Get the current hardware revision of the Titan Small.
     *
     * @param handle Pointer to the Titan Small Motor Controller Device.
     *
     * @return The current hardware revision of the Titan Small.
    */
    public static native String c_TitanSmall_getHardwareVersion(long handle);

    /** Activates the respective motor.
     *
     * Enables the Motor and configures the PWM to talk to the motor.
     *
     * @param handle Pointer to the Titan Small Motor Controller Device.
     * @param frequency The frequency of the PWM signal.
     */
    public static native void c_TitanSmall_configureMotor(long handle, int frequency);

    /** Disables the respective motor.
     *
     * Stops the PWM signal from talking to the motor.
     */
    public static native void c_TitanSmall_disableMotor(long handle);

    /** Gets the current draw.
     *
     * @return Current draw of the motor.
    */
    public static native double c_TitanSmall_getCurrent(long handle);

    /**  Sets the motor speed from -1.0 to 1.0.
     *
     * @param speed The commanded speed to be sent to the Motor Controller as a value from -1.0 to 1.0.
    */
    public static native void c_TitanSmall_setMotorSpeed(long handle, double speed);

    /**  Activates Titan Small current limiting.
    */
    public static native void c_TitanSmall_setCurrentLimit(long handle);

    /** Gets the status of the limit switch.
    *
    * @param direction Which limit switch to read.
    * @return Status of a limit switch.
    */
    public static native double c_TitanSmall_getLimitSwitch(long handle, boolean direction);


    /**  Gets the status of the faults from last control loop.
    *
    * @return An integer representing a set of bitwise flags.
    */
    public static native int c_TitanSmall_getFaults(long handle);

    /**  Clears all of the faults from last control loop.
     */
    public static native void c_TitanSmall_clearFaults(long handle);

    /**  Enables soft limits on the Titan board.
     *
     * @return true on success.
     */
    public static native boolean c_TitanSmall_enableSoftLimit(long handle);

    /**  Gets the serial number of the board.
     *
     * @return The serial number.
     */
    public static native String c_TitanSmall_getSerialNumber(long handle);
}
