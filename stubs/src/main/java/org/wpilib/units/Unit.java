// Stand-in for WPILib's units: a unit is its size in the base unit of its measure M.
package org.wpilib.units;

import java.util.function.DoubleFunction;

public final class Unit<M extends Measure<M>> {
  final double m_size;
  private final DoubleFunction<M> m_make;

  Unit(double size, DoubleFunction<M> make) {
    m_size = size;
    m_make = make;
  }

  /** The measure of {@code magnitude} of this unit. */
  public M of(double magnitude) {
    return m_make.apply(magnitude * m_size);
  }
}
