// Stand-in for WPILib's SpeedController: only the members the parts call or implement.
package edu.wpi.first.wpilibj;

public interface SpeedController {
  void set(double speed);

  double get();

  void setInverted(boolean isInverted);

  boolean getInverted();

  void disable();

  void stopMotor();

  void pidWrite(double output);
}
