// Stand-in for WPILib's Time measure.
package org.wpilib.units.measure;

import org.wpilib.units.Measure;

public final class Time extends Measure<Time> {
  public Time(double base) {
    super(base);
  }
}
