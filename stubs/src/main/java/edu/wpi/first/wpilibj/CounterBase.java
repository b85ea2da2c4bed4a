// Stand-in for WPILib's CounterBase: only the members the parts implement.
package edu.wpi.first.wpilibj;

public interface CounterBase {
  int get();

  void reset();

  double getPeriod();

  void setMaxPeriod(double maxPeriod);

  boolean getStopped();

  boolean getDirection();
}
