package com.cyverex.frc;

import com.cyverex.frc.jni.TitanSmallEncoderJNI;

import edu.wpi.first.wpilibj.CounterBase;

/** Titan Small Encoder class.
 * 
 * <p> This class implements the edu.wpi.first.wpilibj.CounterBase interface.
 * This class should be used to gather data from an encoder attached to the Titan Small.
 */
public class TitanSmallEncoder implements CounterBase {
    /** Distance per tick. */
    private double encoder0DistPerTick;

    /** Total encoder ticks */
    private int encoderTicks;

    /** Total distance traveled. */
    private double distance;

    private long handle;
    /**
     * Object Constructor.
     * 
     * <p> Constructs a Titan Small Encoder object.
     * 
     * <pre><code>
     * public CommandBase() {
     *    TitanSmall titan = new TitanSmall(0);
     *    TitanSmallEncoder encoder = new TitanSmallEncoder(titan, 1);
     * }
     * </code></pre>
     *
     * @param titan Pointer to the Titan Small Motor Controller.
     * @param distPerTick Distance per Tick.
     */
    public TitanSmallEncoder(TitanSmall titan, double distPerTick) {
        // A null controller is only reported on the console. The handle stays 0 and distance per
        // tick stays 0.0, and later calls still pass that 0 to native code.
        if (titan == null) {
            System.out.println("Titan is null");
        } else {
            // The encoder shares the controller's native handle; nothing in this class releases
            // it.
            handle = titan.m_titan;
            this.encoder0DistPerTick = distPerTick;
        }
    }

    /**
     * Get the encoder distance.
     * 
     * @return distance.
     * @see TitanSmallEncoderJNI#c_TitanSmallEncoder_getEncoderDistance
     */
    public double getEncoderDistance() {
        // The int tick count is widened to double to match the native signature.
        return TitanSmallEncoderJNI.c_TitanSmallEncoder_getEncoderDistance(handle, 
        encoder0DistPerTick, encoderTicks, distance);
    }

    /** Get the encoder position.
     * 
     * @return encoder position
     * @see TitanSmallEncoderJNI#c_TitanSmallEncoder_getRaw
     */
    public double getRaw() {
        return TitanSmallEncoderJNI.c_TitanSmallEncoder_getRaw(handle);
    }  

    /** Get the RPM.
     * 
     * @return RPM
     * @see TitanSmallEncoderJNI#c_TitanSmallEncoder_getRPM
     */
     public double getRPM() {
        return TitanSmallEncoderJNI.c_TitanSmallEncoder_getRPM(handle);
    }
    
    /** Get the speed.
     * 
     * @return speed.
     * @see TitanSmallEncoderJNI#c_TitanSmallEncoder_getSpeed
     */
    public double getSpeed(){
        return TitanSmallEncoderJNI.c_TitanSmallEncoder_getSpeed(handle);
    }

    /** Reverse the direction of the encoder.
     * 
     * @see TitanSmallEncoderJNI#c_TitanSmallEncoder_setReverseDirection
     */
    public void setReverseDirection(){
        TitanSmallEncoderJNI.c_TitanSmallEncoder_setReverseDirection(handle);
    }

     /**
     * @return 0
     */
    @Override
    public int get() {
        // This always returns 0; getRaw() reads the tick count from the board.
        return 0;
    }

    /** Resets the counter of the ticks of the encoder to 0.
     *
     * @see TitanSmallEncoderJNI#c_TitanSmallEncoder_resetEncoder
     */
    @Override
    public void reset() {
        TitanSmallEncoderJNI.c_TitanSmallEncoder_resetEncoder(handle);
    }

     /**
     * @return 0.0
     */
    @Override
    public double getPeriod() {
        // The period is not tracked here, so this is a fixed value, and setMaxPeriod() has no
        // effect on it.
        return 0;
    }

     /**
     * Does nothing.
     *
     * @param maxPeriod ignored.
     */
    @Override
    public void setMaxPeriod(double maxPeriod) {
        
    }

   /**
     * @return false
     */
    @Override
    public boolean getStopped() {
        return false;
    }

    /** Get the direction of the encoder.
     * 
     * @return true if the encoder is reversed, false if not.
     * @see TitanSmallEncoderJNI#c_TitanSmallEncoder_getDirection
     */
    @Override
    public boolean getDirection() {
        return TitanSmallEncoderJNI.c_TitanSmallEncoder_getDirection(handle);
    }   
}
