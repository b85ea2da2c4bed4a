// Stand-in for WPILib's Rotation2d: a heading in degrees.
package org.wpilib.math.geometry;

public class Rotation2d {
  private final double m_degrees;

  private Rotation2d(double degrees) {
    m_degrees = degrees;
  }

  public static Rotation2d fromDegrees(double degrees) {
    return new Rotation2d(degrees);
  }

  public double getDegrees() {
    return m_degrees;
  }
}
