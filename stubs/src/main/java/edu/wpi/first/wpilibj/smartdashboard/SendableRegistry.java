// Stand-in for WPILib's SendableRegistry: there is no dashboard to name things for.
package edu.wpi.first.wpilibj.smartdashboard;

public final class SendableRegistry {
  private SendableRegistry() {
  }

  public static void setName(Object sendable, String moduleType, int channel) {
  }
}
