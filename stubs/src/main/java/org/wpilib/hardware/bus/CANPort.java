// Stand-in for WPILib's CANPort: the two CAN buses and their native numbers.
package org.wpilib.hardware.bus;

public enum CANPort {
  CAN_S0(0),
  CAN_S1(1);

  public final int value;

  CANPort(int value) {
    this.value = value;
  }
}
