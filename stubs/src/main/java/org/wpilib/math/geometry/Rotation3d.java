// Stand-in for WPILib's Rotation3d: an orientation given by its quaternion.
package org.wpilib.math.geometry;

public class Rotation3d {
  private final Quaternion m_q;

  public Rotation3d(Quaternion q) {
    m_q = q;
  }

  public Quaternion getQuaternion() {
    return m_q;
  }
}
