// Stand-in for WPILib's Units: the units the parts use. Base units: ns, mm, degree, deg/s,
// m/s^2, degree Celsius.
package org.wpilib.units;

import org.wpilib.units.measure.Angle;
import org.wpilib.units.measure.AngularVelocity;
import org.wpilib.units.measure.Distance;
import org.wpilib.units.measure.LinearAcceleration;
import org.wpilib.units.measure.Temperature;
import org.wpilib.units.measure.Time;

public final class Units {
  public static final Unit<Time> Nanoseconds = new Unit<>(1, Time::new);
  public static final Unit<Time> Milliseconds = new Unit<>(1e6, Time::new);
  public static final Unit<Distance> Millimeters = new Unit<>(1, Distance::new);
  public static final Unit<Angle> Degrees = new Unit<>(1, Angle::new);
  public static final Unit<AngularVelocity> DegreesPerSecond = new Unit<>(1, AngularVelocity::new);
  public static final Unit<LinearAcceleration> MetersPerSecondPerSecond =
      new Unit<>(1, LinearAcceleration::new);
  /**
   * Celsius here is a plain unit of size 1, whereas WPILib's is offset from kelvin.
   */
  public static final Unit<Temperature> Celsius = new Unit<>(1, Temperature::new);

  private Units() {
  }
}
