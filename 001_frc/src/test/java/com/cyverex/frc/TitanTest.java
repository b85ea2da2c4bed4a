/*
 * Tests the Titan motor controller: device info, per-motor commands and readings, encoders, and
 * the effect of a driver station. Readings come from sim properties holding one value per motor
 * across four channels, or two limit values per motor. Motor and Encoder objects are cached by
 * index in the Titan, so state such as inversion or a reset offset persists between calls for that
 * index.
 */
package com.cyverex.frc;

import static org.junit.jupiter.api.Assertions.*;

import com.cyverex.frc.jni.MockDSJNI;

import org.junit.jupiter.api.Test;

class TitanTest extends SimTest {
  /**
   * A new Titan with id 42 at 20000 per test method.
   */
  private final Titan titan = new Titan(42, 20000);

  @Test
  void readsDeviceInfo() {
    sim("titan.firmware", "1.4.2");
    sim("titan.hardware", "rev B");
    sim("titan.serial", "T-0042");
    sim("titan.temp", "36.5");
    assertEquals(42, titan.getID());
    assertEquals(20000, titan.getFrequency());
    // The one-argument constructor falls back to DEFAULT_FREQUENCY.
    assertEquals(Titan.DEFAULT_FREQUENCY, new Titan(5).getFrequency());
    assertEquals("1.4.2", titan.getFirmwareVersion());
    assertEquals("rev B", titan.getHardwareVersion());
    assertEquals("T-0042", titan.getSerialNumber());
    assertEquals(36.5, titan.getControllerTemp());
    titan.setMotorStopMode(1);
    titan.setPIDType(2);
    titan.autotuneAll();
    titan.destroy();
    // After destroy, the frequency reads -1 and the target RPM read gives null.
    assertEquals(-1, titan.getFrequency());
    assertNull(titan.getTargetRPMFromDevice());
  }

  @Test
  void targetVelocitiesReadBackFromTheDevice() {
    titan.getMotor(1).setTargetVelocity((short) 1500);
    titan.getMotor(3).setTargetVelocity((short) -200);
    // Targets set on motors 1 and 3 come back in index order, and unset motors read 0.
    assertArrayEquals(new short[] {0, 1500, 0, -200}, titan.getTargetRPMFromDevice());
  }

  @Test
  void motorsAreCachedAndIndexChecked() {
    // getMotor returns the same cached object for an index. Valid indices are 0..3.
    assertSame(titan.getMotor(2), titan.getMotor(2));
    assertEquals(2, titan.getMotor(2).getMotorIndex());
    assertThrows(IllegalArgumentException.class, () -> titan.getMotor(4));
    assertThrows(IllegalArgumentException.class, () -> titan.getMotor(-1));
  }

  @Test
  void motorSpeedFollowsInversion() {
    Titan.Motor motor = titan.getMotor(0);
    motor.configure(15600);
    motor.set(0.5);
    // get returns the commanded value. Inversion does not flip it, and pidWrite sets it like set.
    // disable keeps the last value, while stopMotor sets it to 0.
    assertEquals(0.5, motor.get());
    motor.setInverted(true);
    assertTrue(motor.getInverted());
    motor.set(0.5);
    assertEquals(0.5, motor.get());
    motor.pidWrite(0.25);
    assertEquals(0.25, motor.get());
    motor.disable();
    assertEquals(0.25, motor.get());
    motor.stopMotor();
    assertEquals(0, motor.get(), 0);
  }

  @Test
  void readsRpmLimitsAndCypher() {
    Titan.Motor motor = titan.getMotor(1);
    assertEquals(0, motor.getRPM());
    // With no rpm sim value, getRPM returns 0, while tryGetRPM returns Integer.MIN_VALUE to mark
    // the missing reading.
    assertEquals(Integer.MIN_VALUE, motor.tryGetRPM());
    sim("titan.rpm", "0,1200,0,0");
    // Two limit entries per motor: motor 1 owns entries 2 and 3. getLimitSwitch(false) reads entry
    // 2 (1) and true reads entry 3 (0).
    sim("titan.limit", "0,0,1,0,0,0,0,0");
    sim("titan.cypher", "0,90.5,0,0");
    assertEquals(1200, motor.getRPM());
    // invertRPM negates later readings for both getRPM and tryGetRPM.
    motor.invertRPM();
    assertEquals(-1200, motor.getRPM());
    assertEquals(-1200, motor.tryGetRPM());
    assertEquals(1, motor.getLimitSwitch(false));
    assertEquals(0, motor.getLimitSwitch(true));
    assertEquals(90.5, motor.getCypherPosition());
  }

  @Test
  void motorCommandsAndSensitivityRange() {
    Titan.Motor motor = titan.getMotor(3);
    motor.setTargetDistance(4096);
    motor.setTargetAngle(90);
    motor.setPositionHold(true);
    motor.setCurrentLimit(20f);
    motor.setCurrentLimitMode(1);
    motor.setEncoderResolution(1024);
    // Values 0..10 are accepted silently, and anything outside prints the range message.
    assertEquals("", printed(() -> motor.setSensitivity(10)));
    assertTrue(printed(() -> motor.setSensitivity(11)).contains("Sensitivity must be in [0, 10]"));
    assertTrue(printed(() -> motor.setSensitivity(-1)).contains("Sensitivity must be in [0, 10]"));
  }

  @Test
  void disabledDriverStationStopsMotors() {
    sim("titan.rpm", "800,0,0,0");
    Titan.Motor motor = titan.getMotor(0);
    MockDS ds = new MockDS();
    try {
      // With the MockDS present but not enabled, RPM reads 0 even though the sim says 800.
      assertEquals(0, motor.getRPM());
      assertEquals(0, motor.tryGetRPM());
      ds.enable();
      assertEquals(800, motor.getRPM());
      ds.disable();
      assertEquals(0, motor.getRPM());
    } finally {
      // Destroyed in finally so a failed assertion cannot leave the driver station in place for
      // later tests. Once it is gone, RPM reads 800 again.
      MockDSJNI.c_MockDS_destroy();
    }
    assertEquals(800, motor.getRPM());
  }

  @Test
  void encoderScalesCountsOnceSet() {
    // getEncoder caches per index, so the second call's scale 2.0 is ignored. Distance is 100
    // counts × 0.5 = 50.
    Titan.Encoder encoder = titan.getEncoder(0, 0.5);
    assertSame(encoder, titan.getEncoder(0, 2.0));
    assertThrows(IllegalArgumentException.class, () -> titan.getEncoder(4, 1.0));
    // Raw and count both read 100 from the sim, so raw is the unscaled count.
    sim("titan.count", "100,0,0,0");
    sim("titan.speed", "250,0,0,0");
    assertEquals(50, encoder.getDistance());
    assertEquals(100, encoder.getRaw());
    assertEquals(100, encoder.getCount());
    assertEquals(250, encoder.getSpeed());
    encoder.invertSpeed();
    assertEquals(-250, encoder.getSpeed());
  }

  @Test
  void encoderReverseAndReset() {
    Titan.Encoder encoder = titan.getEncoder(2, 0.5);
    sim("titan.count", "0,0,100,0");
    sim("titan.speed", "0,0,40,0");
    // Direction follows the sign of the speed, and setReverseDirection flips it. Speed -40 then
    // reads true, and distance becomes -100 × 0.5 = -50, while raw stays 100.
    assertTrue(encoder.getDirection());
    encoder.setReverseDirection();
    assertFalse(encoder.getDirection());
    sim("titan.speed", "0,0,-40,0");
    assertTrue(encoder.getDirection());
    assertEquals(-50, encoder.getDistance());
    assertEquals(100, encoder.getRaw());
    // Reset makes the current count 100 the new zero. A count of 130 then reads 30, and the
    // distance is -30 × 0.5 = -15.
    encoder.reset();
    assertEquals(0, encoder.getCount());
    sim("titan.count", "0,0,130,0");
    assertEquals(30, encoder.getCount());
    assertEquals(-15, encoder.getDistance());
  }
}
