// Stand-in for WPILib's Temperature measure.
package org.wpilib.units.measure;

import org.wpilib.units.Measure;

public final class Temperature extends Measure<Temperature> {
  public Temperature(double base) {
    super(base);
  }
}
