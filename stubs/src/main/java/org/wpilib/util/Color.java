// Stand-in for WPILib's Color: an RGB colour with channels in 0..1.
package org.wpilib.util;

public class Color {
  public final double red;
  public final double green;
  public final double blue;

  public Color(double red, double green, double blue) {
    this.red = red;
    this.green = green;
    this.blue = blue;
  }
}
