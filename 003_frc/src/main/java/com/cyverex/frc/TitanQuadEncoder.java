package com.cyverex.frc;

import com.cyverex.frc.jni.TitanQuadEncoderJNI;

import edu.wpi.first.wpilibj.CounterBase;

public class TitanQuadEncoder implements CounterBase {
  private long handle;
  private int encoder;
  private int encoderTicks;
  private double distance;
  private double encoderDistPerTick;
  private boolean invertSpeed = false;
  private boolean reverseDirection = false;

  /**
   * With a null titan, every field stays at its default. The handle is then 0 and the distance per
   * tick is 0.
   */
  public TitanQuadEncoder(TitanQuad titan, int encoder, double distPerTick) {
    if(titan == null) {
      System.out.println("Titan is null");
    } else {
      this.encoder = encoder;
      // Copies the native handle. The encoder reads through the same controller instance as the
      // TitanQuad.
      this.handle = titan.m_titan;
      this.encoderDistPerTick = distPerTick;
    }
  }

  /**
   * The amount encoder has traveled.
   * 
   * @return The current distance the encoder has traveled.
   */
  public double getEncoderDistance() {
    // Distance per tick is passed on each call, so the scaling is done natively.
    if(reverseDirection) {
      return TitanQuadEncoderJNI.c_TitanQuadEncoder_getEncoderDistance(handle, encoder, encoderDistPerTick, encoderTicks, distance) * -1;
    } else {
      return TitanQuadEncoderJNI.c_TitanQuadEncoder_getEncoderDistance(handle, encoder, encoderDistPerTick, encoderTicks, distance);
    }
  }

  /**
   * Returns the raw encoder value.
   * 
   * @return The raw encoder value.
   */
  public double getRaw() {
    return TitanQuadEncoderJNI.c_TitanQuadEncoder_getRaw(handle, encoder);
  }

  /*
   * Not supported; always returns 0.
   **/
  public int get(){
    return 0;
  }

  /**
   * Resets the encoder.
   * 
   */
  public void reset() {
    TitanQuadEncoderJNI.c_TitanQuadEncoder_resetEncoder(handle, encoder);
  }

  /*
   * Not supported; always returns 0.0.
   */
  public double getPeriod(){
    return 0.0;
  }
  
  /*
   * Not supported; does nothing.
   */
  public void setMaxPeriod(double maxPeriod) {
    
  }

  /*
   * Not supported; always returns false.
   **/
  public boolean getStopped() {
    return false;
  }

  /*
   * Get the current direction of the encoder.
   * 
   * @return The current direction of the encoder (boolean): true while the distance grows
   **/
  public boolean getDirection() {
    // The sign of the measured speed, flipped like the distance by setReverseDirection().
    return (TitanQuadEncoderJNI.c_TitanQuadEncoder_getSpeed(handle, encoder) >= 0) != reverseDirection;
  }

  // Negates the values returned by getSpeed()
  public void invertSpeed() {
    // This is one-way. Nothing clears the flag once set.
    invertSpeed = true;
  }

  public double getSpeed() {
    if(invertSpeed) {
      // Multiplying the short by -1 gives an int, so negating -32768 does not overflow.
      return TitanQuadEncoderJNI.c_TitanQuadEncoder_getSpeed(handle, encoder) * -1;
    } else {
      return TitanQuadEncoderJNI.c_TitanQuadEncoder_getSpeed(handle, encoder);
    }
  }

  // Negates the values returned by getEncoderDistance()
  public void setReverseDirection() {
    // This is one-way, and it does not affect getSpeed() or getRaw().
    reverseDirection = true;
  }
}
