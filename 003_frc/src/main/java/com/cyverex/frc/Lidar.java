package com.cyverex.frc;

import com.cyverex.frc.jni.LidarJNI;

/**
 * This class represents a LIDAR sensor.
 */
public class Lidar {
  /**
   * USB port location of the LIDAR sensor.
   */
  public static enum Port {
    /**
     * The constructor passes these values to native code as the port identifier.
     */
    kUSB1(2),
    kUSB2(3);

    public final int value;
    private Port(int value){
      this.value = value;
    }
  }

  /**
   * Constructs the Lidar object.
   * @param port Port of the connected LIDAR sensor.
   */
  public Lidar(Port port) {
    // No handle is kept. Later LidarJNI calls take no port, so each instance reads whatever sensor
    // native code last created.
    LidarJNI.c_Lidar_create(port.value);
  }

  /**
   * Returns LIDAR scan data. The first array is an array of the angle values of the scan.
   * The second array is an array of the distance values corresponding to the angle values
   * in the first array.
   * 
   * @param angle Empty float array to fill with angle data from the LIDAR scan.
   * @param distance Empty float array to fill with distance data from the LIDAR scan.
   */
  public void getData(float[] angle, float[] distance) {
    // The caller allocates both arrays. Angle and distance values pair up by index.
    LidarJNI.c_Lidar_getData(angle, distance);
  }
}
