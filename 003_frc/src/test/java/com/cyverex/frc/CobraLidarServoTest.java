/*
 * Checks the Cobra's scaling of sim.cobra volts to 12-bit readings against its reference, the
 * Lidar's copying of sim.lidar angle and distance pairs into arrays the caller sizes, and the
 * servo's inverting, clamping speed control.
 */
package com.cyverex.frc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CobraLidarServoTest extends SimTest {
  @Test
  void cobraReadsVoltsOnItsReference() {
    Cobra cobra = new Cobra();
    assertEquals(0, cobra.getVoltage(0));
    sim("cobra", "2.5,1.65,0,5");
    assertEquals(2.5f, cobra.getVoltage(0));
    // 2.5 V of the default 5 V reference is 2.5 / 5 × 4095 = 2047.5, expected as 2048; 5 V gives
    // the full 4095, and channel 4, past the four listed values, reads 0.
    assertEquals(2048, cobra.getRawValue(0));
    assertEquals(4095, cobra.getRawValue(3));
    assertEquals(0, cobra.getRawValue(4));
    Cobra low = new Cobra(3.3f);
    assertEquals(2048, low.getRawValue(1));
    assertEquals(1.65f, low.getVoltage(1));
  }

  @Test
  void lidarFillsTheCallersArrays() {
    Lidar lidar = new Lidar(Lidar.Port.kUSB1);
    sim("lidar", "0,500,90,750,180,1000");
    float[] angle = new float[2];
    float[] distance = new float[2];
    lidar.getData(angle, distance);
    assertArrayEquals(new float[] {0, 90}, angle);
    assertArrayEquals(new float[] {500, 750}, distance);
    angle = new float[4];
    distance = new float[4];
    // Only three pairs are listed, so the fourth slot of each array is left 0.
    lidar.getData(angle, distance);
    assertArrayEquals(new float[] {0, 90, 180, 0}, angle);
    assertArrayEquals(new float[] {500, 750, 1000, 0}, distance);
  }

  @Test
  void servoIsASpeedController() {
    ServoContinuous servo = new ServoContinuous(4);
    assertEquals(4, servo.getChannel());
    assertEquals(0, servo.get());
    servo.set(0.5);
    assertEquals(0.5, servo.get());
    servo.setInverted(true);
    assertTrue(servo.getInverted());
    servo.set(0.5);
    assertEquals(-0.5, servo.get());
    // Still inverted, -2 becomes 2 and is clamped to 1.
    servo.set(-2);
    assertEquals(1, servo.get());
    servo.stopMotor();
    assertEquals(0, servo.get(), 0);
  }
}
