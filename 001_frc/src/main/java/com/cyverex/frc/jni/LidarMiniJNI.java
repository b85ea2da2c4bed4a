/*
 * Native entry points for a lidar on a port, again with no handle: create it, start it, read info,
 * health and scan data as LidarMini objects, adjust its frequency, then stop and destroy it.
 */
package com.cyverex.frc.jni;

import com.cyverex.frc.LidarMini;

public class LidarMiniJNI extends StudicaJNIWrapper {
    public static native void c_LidarMini_create(int port);
    public static native void c_LidarMini_destroy();
    public static native void c_LidarMini_start();
    public static native void c_LidarMini_stop();
    public static native void c_LidarMini_increaseFrequency(boolean wholeHertz);
    public static native void c_LidarMini_decreaseFrequency(boolean wholeHertz);
    public static native LidarMini.LidarInfo c_LidarMini_getInfo();
    public static native LidarMini.LidarHealth c_LidarMini_getHealth();
    public static native LidarMini.ScanData c_LidarMini_getData();
}
