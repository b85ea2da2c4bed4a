package com.cyverex.frc;

import com.cyverex.frc.jni.TitanQuadJNI;

import edu.wpi.first.wpilibj.SpeedController;

/**
 * The Titan Quad Motor controller interface.
 */
public class TitanQuad implements SpeedController {

  // The address of our Titan, used for JNI indexing
  long m_titan;

  /**
   * Zero and empty strings mark the cached device info as not yet read.
   */
  private int canID = 0;
  private String fw_version = "";
  private String hw_version = "";

  // Last speed commanded through set(), returned by get()
  private double speed;
  /**
   * Nothing assigns this field, so create always receives false.
   */
  private boolean stop;
  /**
   * Default used by the two-argument constructor. getFrequency() asks the device rather than
   * reading this field.
   */
  private int frequency = 15600;
  private int motor;
  private boolean invertRPM = false;

  private boolean isInverted = false;

  /**
   * Configure a TitanQuad.
   * 
   * @param deviceID   The device id configured using the web interface.
   * @param frequency  The PWM frequency in Hz.
   * @param motor      The motor output to control.
   */
  public TitanQuad(int deviceID, int frequency, int motor) {
    this.motor = motor;
    this.frequency = frequency;
    // The returned handle is shared with TitanQuadEncoder, which copies it in its constructor.
    m_titan = TitanQuadJNI.c_TitanQuad_create(deviceID, frequency, stop, motor);
  }

  /**
   * Configure a TitanQuad object with a default frequency (15600 Hz).
   * 
   * @param deviceID  The device id configured using the web interface.
   * @param motor     The motor output to control.
   */
  public TitanQuad(int deviceID, int motor) {
    this.motor = motor;
    m_titan = TitanQuadJNI.c_TitanQuad_create(deviceID, frequency, stop, motor);
  }

  /**
   * Gets the device ID of the TitanQuad.
   * 
   * @return  The device ID.
   */
  public int getID() {
    // All three values are re-read while any is still at its initial value. After that, no JNI
    // call is made.
    if (canID == 0 || "".equals(fw_version) || "".equals(hw_version)){
      canID = TitanQuadJNI.c_TitanQuad_getID(m_titan);
      fw_version = TitanQuadJNI.c_TitanQuad_getFirmwareVersion(m_titan);
      hw_version = TitanQuadJNI.c_TitanQuad_getHardwareVersion(m_titan);
    }
    return canID;
  }

  /**
   * Sets the speed of the motor on a range of -1.0 to 1.0.
   * 
   * @param speed The speed of the motor.
   */
  public void set(double speed) {
    // Inversion is applied when the speed is sent, so calling setInverted later takes effect on
    // the next set(). The stored speed is the value commanded, before inversion.
    if(isInverted) {
      this.speed = speed; 
      TitanQuadJNI.c_TitanQuad_setMotorSpeed(m_titan, motor, -speed);
    } else {
      this.speed = speed;
      TitanQuadJNI.c_TitanQuad_setMotorSpeed(m_titan, motor, speed);
    }
  }

  /**
   * Sets the invert state of the motor.
   * 
   * @param isInverted  The bool to set the invert state.
   */
  public void setInverted(boolean isInverted) {
    this.isInverted = isInverted;
  }

  /**
   * Gets the invert state of the motor.
   * 
   * @return  The bool of the invert state.
   */
  public boolean getInverted() {
    return isInverted;
  }

  /**
   * Gets the PWM frequency.
   * 
   * @return  The PWM frequency is Hz.
   */
  public int getFrequency() {
    return TitanQuadJNI.c_TitanQuad_getFrequency(m_titan);
  }

  /**
   * Gets firmware version of the TitanQuad.
   * 
   * @return  The firmware version.
   */
  public String getFirmwareVersion() {
    // Same lazy refresh as getID(). One query fills all three cached values.
    if (canID == 0 || "".equals(fw_version) || "".equals(hw_version)){
      canID = TitanQuadJNI.c_TitanQuad_getID(m_titan);
      fw_version = TitanQuadJNI.c_TitanQuad_getFirmwareVersion(m_titan);
      hw_version = TitanQuadJNI.c_TitanQuad_getHardwareVersion(m_titan);
    }
    return fw_version;
  }

  /**
   * Gets the hardware version of the TitanQuad.
   * 
   * @return  The hardware version.
   */
  public String getHardwareVersion() {
    if (canID == 0 || "".equals(fw_version) || "".equals(hw_version)){
      canID = TitanQuadJNI.c_TitanQuad_getID(m_titan);
      fw_version = TitanQuadJNI.c_TitanQuad_getFirmwareVersion(m_titan);
      hw_version = TitanQuadJNI.c_TitanQuad_getHardwareVersion(m_titan);
    }
    return hw_version;
  }

  /**
   * Gets the TitanQuad's controller temperature.
   * 
   * @return  The controller temperature.
   */
  public double getControllerTemp() {
    return TitanQuadJNI.c_TitanQuad_getControllerTemp(m_titan);
  }

  /**
   * Gets the state of the specified limit switch.
   * 
   * @param motor       The motor to get the limit switch state from.
   * @param direction   The direction of the limit switch to get the state of.
   * 
   * @return  The state of the limit switch.
   */
  public double getLimitSwitch(int motor, boolean direction) {
    return TitanQuadJNI.c_TitanQuad_getLimitSwitch(m_titan, motor, direction);
  }

  /**
   * Inverts the sign of the value returned by getRPM().
   */
  public void invertRPM() {
    // This is one-way. Nothing clears the flag once set.
    invertRPM = true;
  }

  /**
   * This will only work if the encoder is installed.
   * 
   * @return  The encoders velocity.
   */
  public int getRPM() {
    // The native short is widened to int before negation, so -32768 becomes 32768 without
    // overflow.
    if(invertRPM) {
      return TitanQuadJNI.c_TitanQuad_getRPM(m_titan, motor) * -1;
    } else {
      return TitanQuadJNI.c_TitanQuad_getRPM(m_titan, motor);
    }
  }

  /**
   * Gets the serial number of the TitanQuad.
   * 
   * @return  The serial number.
   */
  public String getSerialNumber() {
    return TitanQuadJNI.c_TitanQuad_getSerialNumber(m_titan);
  }

  /**
   * Not applicable for the TitanQuad.
   * 
   * @param output The value to write (-1.0 to 1.0)
   */
  public void pidWrite(double output){

  }

  /**
   * Gets the current speed of the motor on a range of -1.0 to 1.0.
   * 
   * @return  The speed of the motor.
   */
  public double get() {
    return speed;
  }

  /**
   * Disables the motor output.
   */
  public void disable() {
    // Does not change the speed returned by get().
    TitanQuadJNI.c_TitanQuad_disableMotor(m_titan, motor);
  }

  /**
   * Sets the motor output to 0.
   */
  public void stopMotor() {
    // Does not change the speed returned by get().
    TitanQuadJNI.c_TitanQuad_setMotorSpeed(m_titan, motor, 0);
  }
}
