// Stand-in for WPILib's PWMSpeedController: a PWM output driven as a speed controller.
package edu.wpi.first.wpilibj;

public abstract class PWMSpeedController extends PWM implements SpeedController {
  private boolean m_isInverted;

  protected PWMSpeedController(int channel) {
    super(channel);
  }

  @Override
  public void set(double speed) {
    setSpeed(m_isInverted ? -speed : speed);
  }

  @Override
  public double get() {
    return getSpeed();
  }

  @Override
  public void setInverted(boolean isInverted) {
    m_isInverted = isInverted;
  }

  @Override
  public boolean getInverted() {
    return m_isInverted;
  }

  /**
   * disable sets speed 0 here; WPILib's disables the PWM output instead.
   */
  @Override
  public void disable() {
    setSpeed(0.0);
  }

  @Override
  public void stopMotor() {
    disable();
  }

  @Override
  public void pidWrite(double output) {
    set(output);
  }
}
