// Stand-in for WPILib's measures: a magnitude held in the base unit of its kind.
package org.wpilib.units;

public abstract class Measure<M extends Measure<M>> {
  private final double m_base;

  protected Measure(double base) {
    m_base = base;
  }

  /** This measure as a number of {@code unit}. */
  public double in(Unit<M> unit) {
    return m_base / unit.m_size;
  }
}
