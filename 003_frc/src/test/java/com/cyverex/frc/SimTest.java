package com.cyverex.frc;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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

  /** What the action prints to System.out. */
  static String printed(Runnable action) {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try {
      action.run();
    } finally {
      System.setOut(out);
    }
    return buffer.toString();
  }
}
