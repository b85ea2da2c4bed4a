// Stand-in for WPILib's PWM: keeps the channel, bounds, period multiplier and speed; drives no
// hardware.
package edu.wpi.first.wpilibj;

public class PWM {
  /** How many base periods one output period spans. */
  public enum PeriodMultiplier { k1X, k2X, k4X }

  private final int m_channel;
  private final double[] m_bounds = new double[5];
  private PeriodMultiplier m_periodMultiplier = PeriodMultiplier.k1X;
  private double m_speed;

  public PWM(int channel) {
    m_channel = channel;
  }

  public int getChannel() {
    return m_channel;
  }

  /** Pulse widths in ms: max, deadband max, center, deadband min, min. */
  public void setBounds(double max, double deadbandMax, double center, double deadbandMin,
      double min) {
    m_bounds[0] = max;
    m_bounds[1] = deadbandMax;
    m_bounds[2] = center;
    m_bounds[3] = deadbandMin;
    m_bounds[4] = min;
  }

  public void setPeriodMultiplier(PeriodMultiplier mult) {
    m_periodMultiplier = mult;
  }

  public void setSpeed(double speed) {
    m_speed = Math.max(-1.0, Math.min(1.0, speed));
  }

  public double getSpeed() {
    return m_speed;
  }

  /** With no output hardware there is no pulse to latch. */
  public void setZeroLatch() {
  }
}
