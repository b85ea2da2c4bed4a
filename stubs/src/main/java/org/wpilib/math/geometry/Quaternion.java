// Stand-in for WPILib's Quaternion: holds w, x, y, z.
package org.wpilib.math.geometry;

public class Quaternion {
  private final double m_w;
  private final double m_x;
  private final double m_y;
  private final double m_z;

  public Quaternion(double w, double x, double y, double z) {
    m_w = w;
    m_x = x;
    m_y = y;
    m_z = z;
  }

  public double getW() {
    return m_w;
  }

  public double getX() {
    return m_x;
  }

  public double getY() {
    return m_y;
  }

  public double getZ() {
    return m_z;
  }
}
