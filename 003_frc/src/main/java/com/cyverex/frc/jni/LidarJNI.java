/*
 * Native LIDAR calls: Lidar calls create in its constructor, then getData fills caller-supplied
 * angle and distance arrays.
 */
package com.cyverex.frc.jni;

public class LidarJNI extends StudicaJNIWrapper {
  public static native void c_Lidar_create(int port);

  public static native void c_Lidar_getData(float[] angle, float[] distance);

  public static native void c_Lidar_destroy();
}
