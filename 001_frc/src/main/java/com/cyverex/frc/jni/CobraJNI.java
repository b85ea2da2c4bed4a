/*
 * Java declarations of native routines for an I2C bus, which is started with a clock rate and
 * closed, and for analog channels, which read back as either a raw integer or a voltage.
 */
package com.cyverex.frc.jni;

public class CobraJNI extends StudicaJNIWrapper {
    //--------------------------------------------------
    // I2C
    //--------------------------------------------------
    public static native void c_initializeI2C(float clockRate);
    public static native void c_closeI2C();

    //--------------------------------------------------
    // Analog
    //--------------------------------------------------
    public static native int c_getRawValue(int channel);
    public static native float c_getVoltage(int channel);
}
