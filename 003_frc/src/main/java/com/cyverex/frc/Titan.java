package com.cyverex.frc;

import com.cyverex.frc.jni.TitanJNI;

@SuppressWarnings("PMD.TooManyMethods")
public class Titan {

  /**
   * Native handle returned by c_Titan_create. Every call below passes it, and it is assigned only
   * in the constructor.
   */
  private long m_titan;
  private int frequency = 15600;
  private double encoder0DistPerTick;
  private double encoder1DistPerTick;
  private double encoder2DistPerTick;
  private double encoder3DistPerTick;
  private int encoderTicks;
  private double distance;

  /**
   * Constructs a Titan Quad.
   * @param deviceID The CAN ID of the TitanQuad
   * @param motor The motor to configure
   * @param frequency The frequency to configure the motor to
   */

  public Titan(int deviceID, int motor, int frequency) {
    System.out.println("Version: 0.0.1");
    m_titan = TitanJNI.c_Titan_create(deviceID, motor, frequency);  // Create native Titan handle
    if (m_titan != 0) {
      System.out.println("created");
    }
    // The frequency is cached before configuring so that later configureMotor calls apply the same
    // value the constructor used.
    this.frequency = frequency;
    TitanJNI.c_Titan_configureMotor(m_titan, frequency, motor);
  }

  /**
 * Gets ID of Titan board
 */
  public int getID() {
    return TitanJNI.c_Titan_getID(m_titan);
  }

  /**
 * Gets frequency of Titan motor driver
 */
  public int getFrequency() {
    // This reads from the board through the handle, not from the cached frequency field.
    return TitanJNI.c_Titan_getFrequency(m_titan);
  }

  /**
 * Gets the firmware version of Titan Quad
 */
  public String getFirmwareVersion() {
    return TitanJNI.c_Titan_getFirmwareVersion(m_titan);
  }

  /**
 * Gets the hardware version of Titan Quad
 */
  public String getHardwareVersion() {
    return TitanJNI.c_Titan_getHardwareVersion(m_titan);
  }

  /**
 * Configures the motor
 * @param motor switch and configure the driver
 */
  public void configureMotor(int motor) {
    // This uses the cached constructor frequency, so every channel configured later gets that same
    // frequency.
    TitanJNI.c_Titan_configureMotor(m_titan, frequency, motor);
  }

  /**
 * Disables the motor
 * @param motor switch and disable the driver
 */
  public void disableMotor(int motor) {
    TitanJNI.c_Titan_disableMotor(m_titan, motor);
  }

  /**
 * Gets the current of the motor
 * @param motor switch and get the driver
 */
  public double getCurrent(int motor) {
    return TitanJNI.c_Titan_getCurrent(m_titan, motor);
  }

  /**
 * Set encoder for motor
 * @param encoder switch and which encoder to set
 * @param distPerTick sets the distance per encoder tick
 */
  public void setEncoder(int encoder, double distPerTick) {
    TitanJNI.c_Titan_setEncoder(m_titan, encoder, distPerTick,
    encoder0DistPerTick, encoder1DistPerTick, encoder2DistPerTick, encoder3DistPerTick);
  }

  /**
 * Gets the distance for the selected encoder
 * @param encoder switch and which encoder to get distance for
 */
  public double getEncoderDistance(int encoder) {
    // The stored per-tick values, tick count and distance are passed in along with the encoder
    // index.
    return TitanJNI.c_Titan_getEncoderDistance(m_titan, encoder, 
    encoder0DistPerTick, encoder1DistPerTick, encoder2DistPerTick, 
    encoder3DistPerTick, encoderTicks, distance);
  }

  /**
 * Resets the cumulative count and distance parameters
 * @param encoder switch and which encoder to reset
 */
  public void resetEncoder(int encoder) {
    TitanJNI.c_Titan_resetEncoder(m_titan, encoder);
  }

  /**
 * Sets the speed of the motor
 * @param motor the motor channel, zero-based (0 = channel 1, 1 = channel 2 etc.)
 * @param speed the speed to set
 */
  public void setMotorSpeed(int motor, double speed) {
    TitanJNI.c_Titan_setMotorSpeed(m_titan, motor, speed);
  }
}
