// Stand-in for WPILib's HAL: usage reports go nowhere.
package edu.wpi.first.hal;

public final class HAL {
  private HAL() {
  }

  public static void report(int resource, int instanceNumber) {
  }
}
