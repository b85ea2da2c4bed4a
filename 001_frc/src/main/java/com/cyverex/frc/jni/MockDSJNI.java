/*
 * Native controls for a mock driver station: create it, enable or disable it, then destroy it. No
 * call takes arguments or returns a result.
 */
package com.cyverex.frc.jni;

public class MockDSJNI extends StudicaJNIWrapper {
    public static native void c_MockDS_create();
    public static native void c_MockDS_destroy();
    public static native void c_MockDS_enable();
    public static native void c_MockDS_disable();
}
