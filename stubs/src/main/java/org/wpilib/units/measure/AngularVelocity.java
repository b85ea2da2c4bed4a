// Stand-in for WPILib's AngularVelocity measure.
package org.wpilib.units.measure;

import org.wpilib.units.Measure;

public final class AngularVelocity extends Measure<AngularVelocity> {
  public AngularVelocity(double base) {
    super(base);
  }
}
