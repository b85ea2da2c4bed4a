// Stand-in for WPILib's Angle measure.
package org.wpilib.units.measure;

import org.wpilib.units.Measure;

public final class Angle extends Measure<Angle> {
  public Angle(double base) {
    super(base);
  }
}
