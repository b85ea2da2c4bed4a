/*
 * Checks that CAN_S1 reads CLASSIC at first, that a requested FD mode reads back on that port
 * only, and that CLASSIC is requested again at the end. The mode is not a sim property, so
 * clearing those properties would not reset it.
 */
package com.cyverex.frc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.wpilib.hardware.bus.CANPort;

class CanBusTest {
  @Test
  void requestedModeReadsBack() {
    assertEquals(Optional.of(CanBus.Mode.CLASSIC), CanBus.getMode(CANPort.CAN_S1));
    assertEquals(Status.OK, CanBus.requestMode(CANPort.CAN_S1, CanBus.Mode.FD_5MBPS));
    assertEquals(Optional.of(CanBus.Mode.FD_5MBPS), CanBus.getMode(CANPort.CAN_S1));
    assertEquals(Optional.of(CanBus.Mode.CLASSIC), CanBus.getMode(CANPort.CAN_S0));
    assertEquals(Status.OK, CanBus.requestMode(CANPort.CAN_S1, CanBus.Mode.CLASSIC));
  }
}
