package com.cyverex.frc;

import edu.wpi.first.hal.HAL;
import edu.wpi.first.wpilibj.PWM;
import edu.wpi.first.wpilibj.PWMSpeedController;
import edu.wpi.first.wpilibj.smartdashboard.SendableRegistry;

/**
 * Continuous rotation servo driven as a PWM speed controller.
 */
public class ServoContinuous extends PWMSpeedController{
  /**
   * Constructor.
   *
   * @param channel The PWM channel that the servo is attached to.
   */
  public ServoContinuous(int channel) {
    super(channel);

    // Set minimum and maximum PWM values supported by the servo
    setBounds(2.5, 1.55, 1.5, 1.45, 0.5);    

    setPeriodMultiplier(PWM.PeriodMultiplier.k4X);
    // Starts at center before latching, so the servo does not move on creation.
    setSpeed(0.0);
    setZeroLatch();

    HAL.report(33, getChannel() + 1);
    SendableRegistry.setName(this, "ServoContinuous", getChannel());
  }
}
