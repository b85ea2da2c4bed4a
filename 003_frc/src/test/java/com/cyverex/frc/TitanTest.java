/*
 * Drives the Titan, TitanQuad, TitanSmall and their encoders through sim.titan.* properties, where
 * most comma lists hold one value per channel, and checks configuration, reads, encoder scaling
 * and reset, inversion and the null-controller case; SimTest clears the properties after each test
 * and captures what constructors print.
 */
package com.cyverex.frc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TitanTest extends SimTest {
  @Test
  void titanConfiguresAndReadsDevice() {
    sim("titan.firmware", "1.2");
    sim("titan.hardware", "rev C");
    sim("titan.current", "0,3.5,0,0");
    // A one-slot array lets the lambda hand out the new Titan, since a lambda cannot assign a
    // local variable; the constructor is expected to print a line containing "created".
    Titan[] created = new Titan[1];
    assertTrue(printed(() -> created[0] = new Titan(7, 1, 20000)).contains("created"));
    Titan titan = created[0];
    assertEquals(7, titan.getID());
    assertEquals(20000, titan.getFrequency());
    assertEquals("1.2", titan.getFirmwareVersion());
    assertEquals("rev C", titan.getHardwareVersion());
    titan.configureMotor(2);
    titan.setMotorSpeed(1, 0.7);
    titan.disableMotor(1);
    assertEquals(3.5, titan.getCurrent(1));
    assertEquals(0, titan.getCurrent(2));
  }

  @Test
  void titanEncoderUsesItsDistancePerTick() {
    Titan titan = new Titan(7, 0, 15600);
    sim("titan.count", "0,0,80,40");
    // Channel 2 counts 80 ticks at 0.5 each, so its distance is 40; channel 3, never passed to
    // setEncoder, is expected to read 0 despite its count of 40.
    titan.setEncoder(2, 0.5);
    assertEquals(40, titan.getEncoderDistance(2));
    assertEquals(0, titan.getEncoderDistance(3));
    // Reset takes the current count of 80 as zero, so a later count of 100 gives (100 - 80) × 0.5
    // = 10.
    titan.resetEncoder(2);
    assertEquals(0, titan.getEncoderDistance(2));
    sim("titan.count", "0,0,100,40");
    assertEquals(10, titan.getEncoderDistance(2));
  }

  @Test
  void titanQuadDrivesAndReads() {
    TitanQuad quad = new TitanQuad(3, 20000, 1);
    assertEquals(20000, quad.getFrequency());
    assertEquals(15600, new TitanQuad(3, 2).getFrequency());
    sim("titan.temp", "41.5");
    sim("titan.serial", "Q-3");
    // Two limit values per channel: the only 1, at position 2, is read back by getLimitSwitch(1,
    // true) and not by getLimitSwitch(1, false).
    sim("titan.limit", "0,0,1,0,0,0,0,0");
    sim("titan.rpm", "0,-900,0,0");
    assertEquals(41.5, quad.getControllerTemp());
    assertEquals("Q-3", quad.getSerialNumber());
    assertEquals(1, quad.getLimitSwitch(1, true));
    assertEquals(0, quad.getLimitSwitch(1, false));
    assertEquals(-900, quad.getRPM());
    quad.invertRPM();
    assertEquals(900, quad.getRPM());
    quad.set(0.4);
    assertEquals(0.4, quad.get());
    // Inverting does not change what get reports: the test expects the commanded 0.4, still 0.4
    // after disable and stopMotor.
    quad.setInverted(true);
    assertTrue(quad.getInverted());
    quad.set(0.4);
    assertEquals(0.4, quad.get());
    quad.disable();
    quad.stopMotor();
    assertEquals(0.4, quad.get());
  }

  @Test
  void titanQuadReadsItsInfoOnce() {
    TitanQuad quad = new TitanQuad(9, 0);
    sim("titan.firmware", "2.0");
    sim("titan.hardware", "rev A");
    assertEquals(9, quad.getID());
    // Firmware and hardware are set after construction and 3.0 is never seen, so the info is read
    // once, during getID.
    sim("titan.firmware", "3.0");
    assertEquals("2.0", quad.getFirmwareVersion());
    assertEquals("rev A", quad.getHardwareVersion());
  }

  @Test
  void titanQuadEncoderReadsThroughItsController() {
    TitanQuadEncoder encoder = new TitanQuadEncoder(new TitanQuad(3, 1), 1, 0.5);
    sim("titan.count", "0,200,0,0");
    sim("titan.speed", "0,120,0,0");
    assertEquals(100, encoder.getEncoderDistance());
    assertEquals(200, encoder.getRaw());
    assertEquals(120, encoder.getSpeed());
    // After invertSpeed, 120 reads as -120 and getDirection is true; setReverseDirection makes it
    // false, and a raw speed of -120 makes it true again.
    encoder.invertSpeed();
    assertEquals(-120, encoder.getSpeed());
    assertTrue(encoder.getDirection());
    encoder.setReverseDirection();
    assertFalse(encoder.getDirection());
    sim("titan.speed", "0,-120,0,0");
    assertTrue(encoder.getDirection());
    assertEquals(-100, encoder.getEncoderDistance());
    encoder.reset();
    assertEquals(0, encoder.getRaw());
    sim("titan.count", "0,260,0,0");
    // After reset at 200, a count of 260 gives (260 - 200) × 0.5 = 30, negated by the reversal.
    assertEquals(-30, encoder.getEncoderDistance());
  }

  @Test
  void encodersReportANullController() {
    TitanQuadEncoder[] quad = new TitanQuadEncoder[1];
    // A null controller is expected to print "Titan is null" and leave an encoder whose getRaw
    // returns -1.
    assertEquals("Titan is null", printed(() -> quad[0] = new TitanQuadEncoder(null, 0, 1)).trim());
    assertEquals(-1, quad[0].getRaw());
    TitanSmallEncoder[] small = new TitanSmallEncoder[1];
    assertEquals("Titan is null", printed(() -> small[0] = new TitanSmallEncoder(null, 1)).trim());
    assertEquals(-1, small[0].getRaw());
  }

  @Test
  void titanSmallDrivesAndReads() {
    TitanSmall small = new TitanSmall(5, 20000);
    assertEquals(20000, small.getFrequency());
    TitanSmall other = new TitanSmall(6);
    assertEquals(15600, other.getFrequency());
    assertEquals(6, other.getID());
    sim("titan.firmware", "0.9");
    sim("titan.hardware", "rev S");
    sim("titan.serial", "S-5");
    sim("titan.current", "2.25");
    sim("titan.limit", "0,1");
    assertEquals("0.9", small.getFirmwareVersion());
    assertEquals("rev S", small.getHardwareVersion());
    assertEquals("S-5", small.getSerialNumber());
    assertEquals(2.25, small.getCurrent());
    assertEquals(0, small.getLimitSwitch(true));
    assertEquals(1, small.getLimitSwitch(false));
    small.setCurrentLimit();
    assertTrue(small.enableSoftLimit());
    small.set(0.3);
    small.setInverted(true);
    assertTrue(small.getInverted());
    small.set(0.6);
    assertEquals(0.6, small.get());
    small.setMotorSpeed(0.1);
    small.disable();
    small.stopMotor();
    assertEquals(0.6, small.get());
  }

  @Test
  void titanSmallClearsOnlyTheFaultsSeen() {
    TitanSmall small = new TitanSmall(5);
    assertEquals(0, small.getFaults());
    sim("titan.faults", "5");
    assertEquals(5, small.getFaults());
    // clearFaults is expected to hide only the 5 it saw, so a later 7 reads as 2.
    small.clearFaults();
    assertEquals(0, small.getFaults());
    sim("titan.faults", "7");
    assertEquals(2, small.getFaults());
  }

  @Test
  void titanSmallEncoderReadsChannelZero() {
    TitanSmallEncoder encoder = new TitanSmallEncoder(new TitanSmall(5), 0.25);
    sim("titan.count", "400");
    sim("titan.rpm", "1500");
    sim("titan.speed", "75");
    // 400 ticks at 0.25 is 100 and speed 75 gives direction false; after setReverseDirection
    // distance is -100, and after reset at 400 a count of 480 gives -(80 × 0.25) = -20.
    assertEquals(100, encoder.getEncoderDistance());
    assertEquals(400, encoder.getRaw());
    assertEquals(1500, encoder.getRPM());
    assertEquals(75, encoder.getSpeed());
    assertFalse(encoder.getDirection());
    encoder.setReverseDirection();
    assertTrue(encoder.getDirection());
    assertEquals(-100, encoder.getEncoderDistance());
    encoder.reset();
    assertEquals(0, encoder.getRaw());
    sim("titan.count", "480");
    assertEquals(-20, encoder.getEncoderDistance());
  }
}
