// Stand-in for WPILib's Distance measure.
package org.wpilib.units.measure;

import org.wpilib.units.Measure;

public final class Distance extends Measure<Distance> {
  public Distance(double base) {
    super(base);
  }
}
