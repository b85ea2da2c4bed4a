package com.cyverex.frc;

import org.junit.jupiter.api.AfterEach;

/** Feeds the device stand-ins through the sim.* properties, cleared after each test. */
abstract class SimTest {
  @AfterEach
  void clearSim() {
    System.getProperties().keySet().removeIf(k -> k.toString().startsWith("sim."));
  }

  static void sim(String name, String value) {
    System.setProperty("sim." + name, value);
  }
}
