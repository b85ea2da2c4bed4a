/*
 * Tests the Lidar filters by feeding scans through the sim property and checking the filtered
 * distances. The scan helper turns a list of distances into one scan at 10° steps and returns what
 * getData yields. Each call therefore passes one scan through every filter enabled at that point,
 * and Kalman and jitter carry state from one call to the next.
 */
package com.cyverex.frc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LidarTest extends SimTest {
  private final Lidar lidar = new Lidar(Lidar.Port.kUSB1);

  /**
   * For example, "100,300" becomes the sim value "0,100,10,300", that is angle 0 at 100 and angle
   * 10 at 300.
   */
  private float[] scan(String distances) {
    StringBuilder pairs = new StringBuilder();
    String[] d = distances.split(",");
    for (int i = 0; i < d.length; i++) {
      pairs.append(i > 0 ? "," : "").append(i * 10).append(',').append(d[i]);
    }
    sim("lidar", pairs.toString());
    return lidar.getData().distance;
  }

  @Test
  void scansWhileStarted() {
    sim("lidar", "0,500,90,750");
    assertEquals(0, lidar.getData().angle.length);
    lidar.start();
    Lidar.ScanData scan = lidar.getData();
    assertArrayEquals(new float[] {0, 90}, scan.angle);
    assertArrayEquals(new float[] {500, 750}, scan.distance);
    lidar.stop();
    assertEquals(0, lidar.getData().distance.length);
  }

  @Test
  void medianAndMovingAverageSmoothOverTheirWindow() {
    lidar.start();
    lidar.enableFilter(Lidar.Filter.kMEDIAN, true);
    lidar.medianConfig(3);
    // A median over a window of 3 replaces the 2000 spike with 500, the middle value of 500, 2000,
    // 500.
    assertArrayEquals(new float[] {500, 500, 500, 500}, scan("500,500,2000,500"));
    lidar.enableFilter(Lidar.Filter.kMEDIAN, false);
    lidar.enableFilter(Lidar.Filter.kMOVINGAVERAGE, true);
    lidar.movingAverageConfig(2);
    // A moving average over 2: the first point stays 100, then (100+300)/2 = 200 and (300+500)/2 =
    // 400.
    assertArrayEquals(new float[] {100, 200, 400}, scan("100,300,500"));
  }

  @Test
  void windowConfigsOutOfRangeAreNotSent() {
    lidar.start();
    lidar.enableFilter(Lidar.Filter.kMOVINGAVERAGE, true);
    lidar.movingAverageConfig(2);
    // Windows 11 and 0 are printed as out of bounds and not applied, so the average still uses 2:
    // 100, then (100+300)/2 = 200.
    assertTrue(printed(() -> lidar.movingAverageConfig(11)).contains("out of bounds"));
    assertTrue(printed(() -> lidar.medianConfig(0)).contains("out of bounds"));
    assertArrayEquals(new float[] {100, 200}, scan("100,300"));
  }

  @Test
  void clusterDropsClustersBelowTheMinimumSize() {
    lidar.start();
    lidar.enableFilter(Lidar.Filter.kCLUSTER, true);
    // Distance 50, minimum size 2: 500/510 and 900/905 form clusters. The lone 2000 at angle 20 is
    // dropped, which the angles 0, 10, 30, 40 confirm. The size 11 is refused.
    lidar.clusterConfig(50, 2);
    assertTrue(printed(() -> lidar.clusterConfig(50, 11)).contains("out of bounds"));
    assertArrayEquals(new float[] {500, 510, 900, 905}, scan("500,510,2000,900,905"));
    assertArrayEquals(new float[] {0, 10, 30, 40}, lidar.getData().angle);
  }

  @Test
  void kalmanAndJitterFollowTheScans() {
    lidar.start();
    lidar.enableFilter(Lidar.Filter.kKALMAN, true);
    // With this config, the first scan passes through at 100 and the next lands halfway toward
    // 200, at 150.
    lidar.kalmanConfig(0, 1, 1);
    assertArrayEquals(new float[] {100}, scan("100"));
    assertArrayEquals(new float[] {150}, scan("200"));
    lidar.enableFilter(Lidar.Filter.kKALMAN, false);
    lidar.enableFilter(Lidar.Filter.kJITTER, true);
    // Threshold 10: a change of 5 (100 to 105) is held at 100, while a change of 30 passes through
    // as 130.
    lidar.jitterConfig(10);
    assertArrayEquals(new float[] {100}, scan("100"));
    assertArrayEquals(new float[] {100}, scan("105"));
    assertArrayEquals(new float[] {130}, scan("130"));
  }
}
