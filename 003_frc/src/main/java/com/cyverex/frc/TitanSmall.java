package com.cyverex.frc;

import com.cyverex.frc.jni.TitanSmallJNI;

import edu.wpi.first.wpilibj.SpeedController;

/** Titan Small class.
 * 
 * This class is the object definition for the Titan Small motor controller.
 *
 * The Titan Small Objects within the Java API of the Titan are intended wrappers of the
 * underlying C API.
 */
public class TitanSmall implements SpeedController {
    /** Titan pointer. */
    long m_titan;

    /** Last speed commanded.
     * 
     * Holds the value commanded through set(), before inversion.
     */
    private double speed;   

    /** Inversion value.
     * 
     * "true" if the motor will spin in the opposite direction than commanded.
     * "false" if the motor will spin in the commanded direction.
     */
    private boolean isInverted = false;  

    private boolean stop; // passed to the native constructor; never set, so always false
    /** PWM frequency.
     * 
     * Value storing the frequency of the PWM signal being sent from
     *  the Titan Small Motor Controller to the motor.
     */    
    private int frequency = 15600;

    /**Object Constructor Titan Small Motor Controller Constructor.
     * 
     * This Object is a Java wrapper of a Titan Small Object that is defined within the C API
     *
     * @param deviceID Titan Device ID
     * @param frequency The frequency of the PWM signal.
     */
    public TitanSmall(int deviceID, int frequency) {
        // This field is not read back; getFrequency() asks the device for its frequency instead.
        this.frequency = frequency;

        // Every other method passes this handle to native code, and TitanSmallEncoder reads it
        // directly, so it is set once, here.
        m_titan = TitanSmallJNI.c_TitanSmall_create(deviceID, frequency, stop);
    }
    
    /** Object Constructor Titan Small Motor Controller with default PWM settings.
     *
     * This Object is a Java wrapper of a Titan Small Object that is defined within the C API
     *
     * @param deviceID Titan Device ID
     * @see TitanSmallJNI#c_TitanSmall_create
     */
    public TitanSmall(int deviceID) {
        // The field initializer has already run, so the device is created with the default 15600
        // PWM frequency.
        m_titan = TitanSmallJNI.c_TitanSmall_create(deviceID, frequency, stop);
    }

    /** Get the device ID.
     * 
     * @return The device ID of the Titan Small Motor Controller.
     * @see TitanSmallJNI#c_TitanSmall_getID
     */
    public int getID() {
        return TitanSmallJNI.c_TitanSmall_getID(m_titan);
    }

    /** Get the frequency of the PWM signal.
     * 
     * This is the frequency coming from the Titan Small Motor Controller 
     * to the motor.
     *
     * @return current frequency setting.
     * @see TitanSmallJNI#c_TitanSmall_getFrequency
     */
    public int getFrequency() {
        return TitanSmallJNI.c_TitanSmall_getFrequency(m_titan);
    }

    /** Get the current firmware version of Titan Small.
     *
     * @return Firmware version.
     * @see TitanSmallJNI#c_TitanSmall_getFirmwareVersion
     */
    public String getFirmwareVersion(){
        return TitanSmallJNI.c_TitanSmall_getFirmwareVersion(m_titan);
    }

    /** Get the current hardware revision of Titan Small.
     *
     * @return Hardware version.
     * @see TitanSmallJNI#c_TitanSmall_getHardwareVersion
     */
    public String getHardwareVersion(){
        return TitanSmallJNI.c_TitanSmall_getHardwareVersion(m_titan);
    }

    /** Get the current draw.
     *
     * @return current.
     * @see TitanSmallJNI#c_TitanSmall_getCurrent
     */
    public double getCurrent(){
        return TitanSmallJNI.c_TitanSmall_getCurrent(m_titan);
    }

    /** Sets the motor speed.
     * 
     * The speed commanded to Titan Small follows the convention set by WPI. 
     *  Where:
     *  * 1.0 is full speed forward.
     *  * 0.0 is stop.
     *  * -1.0 is full speed reverse.
     *
     * @param speed The motor speed between -1.0-1.0
     * @see TitanSmallJNI#c_TitanSmall_setMotorSpeed
     */
    public void setMotorSpeed(double speed) 
    {
        // This sends the speed as given: no inversion, and the stored speed is not updated, so
        // get() does not reflect it.
        TitanSmallJNI.c_TitanSmall_setMotorSpeed(m_titan, speed);
    }
    /** Sets the current limit.
     *
     * @see TitanSmallJNI#c_TitanSmall_setCurrentLimit
     */
    public void setCurrentLimit(){
        TitanSmallJNI.c_TitanSmall_setCurrentLimit(m_titan);
    }
    /** Get the hardware limit switch status.
     *
     * @param direction Which limit switch to read.
     *
     * @return Status of the limit switch.
     * @see TitanSmallJNI#c_TitanSmall_getLimitSwitch
     */
    public double getLimitSwitch(boolean direction){
        return TitanSmallJNI.c_TitanSmall_getLimitSwitch(m_titan, direction);
    }
    /** Get the fault status.
     *
     * @return integer representation of fault status.
     * @see TitanSmallJNI#c_TitanSmall_getFaults
     */
    public int getFaults(){
        return TitanSmallJNI.c_TitanSmall_getFaults(m_titan);
    }
    /** Clear faults.
     *
     * @see TitanSmallJNI#c_TitanSmall_clearFaults
     */
    public void clearFaults(){
        TitanSmallJNI.c_TitanSmall_clearFaults(m_titan);
    }
    /** Enable soft limits.
     *
     * Returns whether or not the activation of the soft limit was successful.
     *
     * @return activated.
     * @see TitanSmallJNI#c_TitanSmall_enableSoftLimit
     */
    public boolean enableSoftLimit(){
        return TitanSmallJNI.c_TitanSmall_enableSoftLimit(m_titan);
    }
    /** Get the serial number.
     *
     * If the serial number is needed, please save this off and don't rely on this getter to be used every time.
     *
     * @return serial number.
     * @see TitanSmallJNI#c_TitanSmall_getSerialNumber
     */
    public String getSerialNumber(){
        return TitanSmallJNI.c_TitanSmall_getSerialNumber(m_titan);
    }

    /** PID output; does nothing.
     *
     * @param output ignored.
     */
    public void pidWrite(double output) {
    }
    /** Set the speed of the motor.
     * 
     * <p> The speed is negated before being sent when the motor is inverted.
     * 
     * @param speed The desired speed of the motor between -1.0 and 1.0
     * @see TitanSmallJNI#c_TitanSmall_setMotorSpeed
     */
    public void set(double speed) {
        // Inversion is applied here and nowhere else. The stored speed is the value commanded,
        // so set(0.5) on an inverted motor sends -0.5 and get() returns 0.5.
        if(isInverted){
            this.speed = speed;
            TitanSmallJNI.c_TitanSmall_setMotorSpeed(m_titan, -speed);
        }
        else{
            this.speed = speed;
            TitanSmallJNI.c_TitanSmall_setMotorSpeed(m_titan, speed);
        }   
    }
    /** Get the speed of the motor.
     *
     * @return The last speed commanded through set(), between -1.0 and 1.0.
     * @see TitanSmallJNI#c_TitanSmall_setMotorSpeed
     */
    public double get() {
        return speed;
    }
    /** Inversion setter.
     *
     * @param isInverted direction of the PWM signal.
     */
    public void setInverted(boolean isInverted)
    {
        // Changing inversion does not resend the current speed; it takes effect on the next set()
        // call.
        this.isInverted = isInverted;
    }

    /** Inversion getter.
     *
     * @return True if the motor will spin in the opposite direction than commanded by the speed setter.
     */
    public boolean getInverted()
    {
        return isInverted;
    }

    /**
     * This uses the native disable call rather than a zero speed. The stored speed is left as it
     * was, so get() still returns the last set() value.
     */
    public void disable()
    {
        TitanSmallJNI.c_TitanSmall_disableMotor(m_titan);
    }

    /**
     * Zero is sent directly, bypassing set(), so the stored speed is not cleared.
     */
    public void stopMotor() {
        TitanSmallJNI.c_TitanSmall_setMotorSpeed(m_titan, 0);
    }
}
