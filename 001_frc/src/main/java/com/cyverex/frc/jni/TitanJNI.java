/*
 * Native bindings for a motor controller created from an id and a frequency. c_Titan_create
 * returns a long, and every other method takes a long ptr as its first argument. A caller
 * therefore creates the controller first, passes that value to each call, and finishes with
 * c_Titan_destroy. Methods that act on one motor, encoder or switch also take a port.
 */
package com.cyverex.frc.jni;

public class TitanJNI extends StudicaJNIWrapper {
    // Constructor & Destructor
    public static native long c_Titan_create(int id, int frequency);
    public static native void c_Titan_destroy(long ptr);

    // Device Info
    public static native int c_Titan_getID(long ptr);
    public static native int c_Titan_getFrequency(long ptr);
    public static native String c_Titan_getFirmwareVersion(long ptr);
    public static native String c_Titan_getHardwareVersion(long ptr);
    public static native String c_Titan_getSerialNumber(long ptr);

    // Controller Status
    public static native double c_Titan_getControllerTemp(long ptr);

    // Motor Control
    public static native void c_Titan_setMotorSpeed(long ptr, int port, double speed);
    public static native void c_Titan_configureMotor(long ptr, int port, int frequency);
    public static native void c_Titan_disableMotor(long ptr, int port);
    public static native short c_Titan_getRPM(long ptr, int port);

    // Limit Switch
    public static native int c_Titan_getLimitSwitch(long ptr, int port, boolean reverse);

    // Encoder Control
    public static native double c_Titan_getCypherPosition(long ptr, int port);
    public static native void c_Titan_setEncoder(long ptr, int port, double distPerTick);
    public static native double c_Titan_getEncoderDistance(long ptr, int port);
    public static native void c_Titan_resetEncoder(long ptr, int port);
    public static native double c_Titan_getEncoderRaw(long ptr, int port);
    public static native short c_Titan_getEncoderSpeed(long ptr, int port);
    public static native int c_Titan_getEncoderCount(long ptr, int port);

    // Position Control
    public static native void c_Titan_setTargetVelocity(long ptr, int port, short velocity);
    public static native void c_Titan_setTargetDistance(long ptr, int port, int distance);
    public static native void c_Titan_setTargetAngle(long ptr, int port, double angle);

    // PID Control
    public static native void c_Titan_setPositionHold(long ptr, int port, boolean enable);
    public static native void c_Titan_setCurrentLimit(long ptr, int port, float limit);
    public static native void c_Titan_setCurrentLimitMode(long ptr, int port, int mode);
    /**
     * Stop mode and PID type take no port, so each one is set for the controller as a whole.
     */
    public static native void c_Titan_setMotorStopMode(long ptr, int stopMode);
    public static native void c_Titan_setPIDType(long ptr, int type);
    public static native void c_Titan_autotuneAll(long ptr);
    public static native void c_Titan_setSensitivity(long ptr, int port, int sensitivity);
    public static native void c_Titan_setEncoderResolution(long ptr, int port, int resolution);

    // RPM Operations
    public static native boolean c_Titan_tryGetRPM(long ptr, int port, short[] rpm);
    /**
     * Takes no port and returns a short array instead of a single value.
     */
    public static native short[] c_Titan_getTargetRPMFromDevice(long ptr);
}
