package com.cyverex.frc;

/** USB port selection for USB attached sensors. */
public enum UsbPort {
  USB0(0),
  USB1(1),
  USB2(2),
  USB3(3);

  /**
   * Passed to the native createUsb call. The factories pass -1 instead to select the default port.
   */
  final int value;

  UsbPort(int value) {
    this.value = value;
  }
}
