/*
 * Tests LidarMini scanning, frequency stepping, and decoding of info and health against sim
 * properties. Scans are returned only between start and stop. getDistanceAt returns the distance
 * of a point whose angle lies within the given tolerance, and -1 when there is none.
 */
package com.cyverex.frc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LidarMiniTest extends SimTest {
  /**
   * JUnit creates a new test instance per test method, so each test gets a fresh lidar.
   */
  private final LidarMini lidar = new LidarMini(LidarMini.Port.kUSB2);

  @Test
  void scansWhileStarted() {
    // Triples of angle, distance and intensity: points at 359°, 90° and 180°, the last with
    // distance 0.
    sim("lidarmini", "359,800,10,90,600,20,180,0,5");
    LidarMini.ScanData idle = lidar.getData();
    assertEquals(0, idle.size());
    assertEquals(-1f, idle.getDistanceAt(0, 5));
    lidar.start();
    LidarMini.ScanData scan = lidar.getData();
    assertEquals(3, scan.size());
    assertArrayEquals(new float[] {10, 20, 5}, scan.intensity);
    assertTrue(scan.timestamp > 0);
    // Angle 1 with tolerance 3 matches the point at 359, because the difference wraps across 0°: 2
    // degrees.
    assertEquals(800f, scan.getDistanceAt(1, 3));
    assertEquals(600f, scan.getDistanceAt(92, 5));
    // The point at 180 has distance 0, which reads as -1, the same as no point near 45.
    assertEquals(-1f, scan.getDistanceAt(180, 5));
    assertEquals(-1f, scan.getDistanceAt(45, 5));
    lidar.stop();
    assertEquals(0, lidar.getData().size());
    lidar.destroy();
  }

  @Test
  void frequencyStepsStayWithinBounds() {
    for (int i = 0; i < 6; i++) {
      lidar.increaseFrequencyHz();
    }
    // Six 1 Hz steps reach the 12 Hz ceiling. A further 0.1 Hz step prints "increase blocked" and
    // leaves the value unchanged.
    assertEquals(12f, lidar.getCurrentFrequency());
    assertTrue(printed(lidar::increaseFrequencyTenthHz).contains("increase blocked"));
    lidar.decreaseFrequencyTenthHz();
    assertEquals(11.9f, lidar.getCurrentFrequency(), 1e-4);
    lidar.increaseFrequencyTenthHz();
    assertEquals(12f, lidar.getCurrentFrequency(), 1e-4);
    for (int i = 0; i < 6; i++) {
      lidar.decreaseFrequencyHz();
    }
    // Six 1 Hz decreases from 12 reach the 6 Hz floor, and a seventh is blocked.
    assertEquals(6f, lidar.getCurrentFrequency(), 1e-4);
    assertTrue(printed(lidar::decreaseFrequencyHz).contains("decrease blocked"));
    assertEquals(6f, lidar.getCurrentFrequency(), 1e-4);
  }

  @Test
  void readsInfoAndHealth() {
    assertNull(lidar.getInfo());
    assertNull(lidar.getHealth());
    // Fields are model, firmware word, hardware and serial. Model 0x12 is 18, and the firmware
    // word 0x0203 yields major 3 and minor 2.
    sim("lidarmini.info", "0x12,0x0203,4,0AFF10");
    // Health is a status value and an error code. With status 0x21, only the encoder reports ok.
    sim("lidarmini.health", "0x21,0x0105");
    LidarMini.LidarInfo info = lidar.getInfo();
    assertEquals(18, info.model);
    assertEquals(3, info.getFirmwareMajor());
    assertEquals(2, info.getFirmwareMinor());
    assertEquals("0AFF10", info.getSerialString());
    assertEquals("LidarInfo{model=18, firmware=3.2, hardware=4, serial=0AFF10}", info.toString());
    LidarMini.LidarHealth health = lidar.getHealth();
    assertFalse(health.isSensorOk());
    assertFalse(health.isDataOk());
    assertTrue(health.isEncoderOk());
    assertFalse(health.isHealthy());
    assertEquals(0x105, health.errorCode);
    lidar.destroy();
  }
}
