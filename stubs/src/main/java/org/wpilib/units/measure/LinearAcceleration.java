// Stand-in for WPILib's LinearAcceleration measure.
package org.wpilib.units.measure;

import org.wpilib.units.Measure;

public final class LinearAcceleration extends Measure<LinearAcceleration> {
  public LinearAcceleration(double base) {
    super(base);
  }
}
