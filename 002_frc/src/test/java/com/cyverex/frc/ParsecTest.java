/*
 * Tests the Parsec API, in which scans are Scan objects whose zones give Distance Optionals by
 * index or by row and column. It also covers how resolution and the zone mask shape a scan, and
 * config read-back whose optional fields are filled in only once the matching setting has been
 * sent. The sixtyFourZones helper sets an 8x8 scan in which zone 1 is closest and zone 2 has no
 * reading.
 */
package com.cyverex.frc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.OptionalLong;

import org.junit.jupiter.api.Test;
import org.wpilib.hardware.bus.CANPort;
import org.wpilib.units.Units;

class ParsecTest extends SimTest {
  /**
   * Unwraps the distance in millimetres and throws if it is empty.
   */
  private static double mm(Optional<org.wpilib.units.measure.Distance> distance) {
    return distance.orElseThrow().in(Units.Millimeters);
  }

  /** 64 zones of 1000 mm, but zone 1 at 400 mm and zone 2 with no reading. */
  private static void sixtyFourZones() {
    // 3 + 61 = 64 values, one per zone of an 8x8 grid.
    sim("parsec", "1000,400,-1," + String.join(",", Collections.nCopies(61, "1000")));
  }

  @Test
  void opensAndCloses() {
    for (Parsec parsec : new Parsec[] {new Parsec(8), new Parsec(8, CANPort.CAN_S1), Parsec.usb(),
        Parsec.usb(UsbPort.USB2), Parsec.fromSerialDevice("/dev/ttyACM1")}) {
      assertTrue(parsec.isOpen());
      assertTrue(parsec.isConnected());
      parsec.close();
      assertFalse(parsec.isOpen());
      assertFalse(parsec.isConnected());
    }
    // CAN id 99 and an empty path leave the sensor closed.
    assertFalse(new Parsec(99).isOpen());
    assertFalse(Parsec.fromSerialDevice("").isOpen());
  }

  @Test
  void scansZones() {
    try (Parsec parsec = new Parsec(8)) {
      assertTrue(parsec.getScan().isEmpty());
      sixtyFourZones();
      Parsec.Scan scan = parsec.getScan().orElseThrow();
      assertEquals(1, scan.getSequence());
      assertEquals(64, scan.getZoneCount());
      assertEquals(8, scan.getGridSize());
      assertEquals(400, mm(scan.getDistance(1)));
      // The first argument is the row: index = 0 × 8 + 1 = zone 1. The pair (8, 0) is outside the
      // grid and reads empty.
      assertEquals(400, mm(scan.getDistance(0, 1)));
      assertTrue(scan.getDistance(2).isEmpty());
      // Zone 2 holds -1 and zone 64 is past the end, so both read empty.
      assertTrue(scan.getDistance(64).isEmpty());
      assertTrue(scan.getDistance(8, 0).isEmpty());
      assertEquals(400, mm(scan.getClosest()));
      short[] raw = scan.getRawMillimeters();
      assertEquals(-1, raw[2]);
      // getRawMillimeters returns a copy: writing 5 into it leaves zone 1 at 400.
      raw[1] = 5;
      assertEquals(400, mm(scan.getDistance(1)));
      assertEquals(400, mm(parsec.getClosestDistance()));
      // Sequence 3, because getClosestDistance also takes a scan.
      assertEquals(3, parsec.getScan().orElseThrow().getSequence());
    }
  }

  @Test
  void resolutionAndZoneMaskShapeTheScan() {
    try (Parsec parsec = new Parsec(8)) {
      sim("parsec", "700,600,500");
      Parsec.Scan padded = parsec.getScan().orElseThrow();
      // Only three values arrive, so the remaining zones read empty.
      assertTrue(padded.getDistance(3).isEmpty());
      assertEquals(Status.OK, parsec.setResolution(Parsec.Resolution.ZONES_4X4));
      sixtyFourZones();
      Parsec.Scan scan = parsec.getScan().orElseThrow();
      // At 4x4, only the first 16 sim values form the scan. Zone (3, 3) is index 15, at 1000.
      assertEquals(16, scan.getZoneCount());
      assertEquals(4, scan.getGridSize());
      assertEquals(1000, mm(scan.getDistance(3, 3)));
      // Mask 0b1001 keeps zones 0 and 3. Zone 1, at 400, is masked out, so the closest is 1000.
      assertEquals(Status.OK, parsec.setZoneMask(0b1001));
      scan = parsec.getScan().orElseThrow();
      assertEquals(1000, mm(scan.getDistance(3)));
      assertTrue(scan.getDistance(1).isEmpty());
      assertEquals(1000, mm(scan.getClosest()));
      // Only zone 2 remains, and it has no reading, so there is no closest distance.
      assertEquals(Status.OK, parsec.setZoneMask(0b100));
      assertTrue(parsec.getClosestDistance().isEmpty());
    }
  }

  @Test
  void settingsReadBackInConfig() {
    Parsec parsec = new Parsec(12);
    assertTrue(parsec.getConfig().isEmpty());
    sim("parsec.config", "2,1,1,0");
    // Sim fields are version, distance, CAN FD and CAN BRS, and canID comes from the constructor.
    // The optional fields stay empty before any setting is sent.
    assertEquals(new Parsec.Config(2, true, true, false, 12, OptionalLong.empty(),
        Optional.empty(), OptionalInt.empty(), OptionalInt.empty()), parsec.getConfig().get());
    sim("parsec.firmware", "1,2,3");
    assertEquals(Status.OK, parsec.setOutputRate(30));
    assertEquals(Status.OK, parsec.setResolution(Parsec.Resolution.ZONES_8X8));
    assertEquals(Status.OK, parsec.setRangingFrequency(15));
    assertEquals(Status.OK, parsec.setZoneMask(0xFFFFL));
    // After the setters, the mask, firmware, output rate and zone count (8 × 8 = 64) are present.
    Parsec.Config config = parsec.getConfig().orElseThrow();
    assertEquals(OptionalLong.of(0xFFFF), config.zoneMask());
    assertEquals(Optional.of(new FirmwareVersion(1, 2, 3)), config.firmware());
    assertEquals(OptionalInt.of(30), config.outputRateHz());
    assertEquals(OptionalInt.of(64), config.zones());
    parsec.close();
    // Once closed, setters return INVALID_HANDLE and config is empty.
    assertEquals(Status.INVALID_HANDLE, parsec.setOutputRate(30));
    assertTrue(parsec.getConfig().isEmpty());
  }
}
