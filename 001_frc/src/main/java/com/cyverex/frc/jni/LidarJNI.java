/*
 * Native entry points for a lidar on a port: create it, start it, poll getData for a
 * Lidar.ScanData, then stop and destroy it. No handle is returned or passed, so all of these calls
 * act on device state held on the native side.
 */
package com.cyverex.frc.jni;

import com.cyverex.frc.Lidar;

public class LidarJNI extends StudicaJNIWrapper {

    public static native void c_Lidar_create(int port);
    public static native void c_Lidar_destroy();
    public static native void c_Lidar_start();
    public static native void c_Lidar_stop();
    public static native Lidar.ScanData c_Lidar_getData();
    /**
     * Filters are switched on or off by an integer type, and the config methods below set the
     * parameters for each kind of filter.
     */
    public static native void c_Lidar_enableFilter(int filterType, boolean enable);
    public static native void c_Lidar_clusterConfig(float tolerance, int minClusterSize);
    public static native void c_Lidar_kalmanConfig(float processNoise, float measurementNoise, float estimationError);
    public static native void c_Lidar_movingAverageConfig(int windowSize);
    public static native void c_Lidar_medianConfig(int windowSize);
    public static native void c_Lidar_jitterConfig(float threshold);
}
