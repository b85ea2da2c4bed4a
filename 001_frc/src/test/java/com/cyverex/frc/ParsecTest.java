/*
 * Tests Parsec opening, zone scans and config reads against sim values. Each getData call raises
 * the scan sequence, and zones holding -1 read as INVALID_DISTANCE. The zone count passed to
 * getData is clamped to 1..64.
 */
package com.cyverex.frc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class ParsecTest extends SimTest {
  @Test
  void opensByCanIdUsbPortOrPath() {
    Parsec can = new Parsec(33);
    assertEquals(33, can.getCanID());
    assertEquals(Parsec.Transport.kCAN, can.getTransport());
    Parsec usb = new Parsec(Parsec.Port.kUSB1, 30);
    assertEquals(Parsec.Transport.kUSB, usb.getTransport());
    assertEquals(Parsec.Transport.kUSB, new Parsec("/dev/ttyACM1").getTransport());
    // CAN id 64 is refused with IllegalArgumentException, while an empty path fails at open with
    // IllegalStateException.
    assertThrows(IllegalArgumentException.class, () -> new Parsec(64));
    assertThrows(IllegalStateException.class, () -> new Parsec(""));
    can.destroy();
    usb.destroy();
    // Destroy resets the CAN id to -1.
    assertEquals(-1, can.getCanID());
  }

  @Test
  void scansZones() {
    Parsec parsec = new Parsec();
    // 62 zones at 900, then -1 and 250, making 64 zones. getClosest skips the invalid zone and
    // finds 250.
    sim("parsec", String.join(",", Collections.nCopies(62, "900")) + ",-1,250");
    Parsec.ScanData scan = parsec.getData();
    assertEquals(1, scan.sequence);
    assertEquals(64, scan.size());
    assertEquals(900, scan.getDistance(0));
    assertEquals(Parsec.INVALID_DISTANCE, scan.getDistance(62));
    // Index 64 is past the last zone and reads INVALID_DISTANCE rather than throwing.
    assertEquals(Parsec.INVALID_DISTANCE, scan.getDistance(64));
    assertEquals(250, scan.getClosest());
    assertEquals("ScanData{sequence=1, zones=64, closest=250 mm}", scan.toString());
    // The second read has sequence 2, whatever zone count is requested.
    assertEquals(2, parsec.getData(4).sequence);
    parsec.destroy();
  }

  @Test
  void zoneRequestIsClampedAndNoScanIsEmpty() {
    Parsec parsec = new Parsec();
    // With no sim value, the scan is empty and the closest distance is INVALID_DISTANCE.
    assertEquals(0, parsec.getData().size());
    assertEquals(Parsec.INVALID_DISTANCE, parsec.getData().getClosest());
    sim("parsec", String.join(",", Collections.nCopies(64, "-1")));
    // A request for 0 zones is raised to 1 and one for 100 is cut to 64. Every zone is -1, so
    // there is no closest distance.
    assertEquals(1, parsec.getData(0).size());
    assertEquals(64, parsec.getData(100).size());
    assertEquals(Parsec.INVALID_DISTANCE, parsec.getData().getClosest());
    parsec.destroy();
  }

  @Test
  void readsConfig() {
    Parsec parsec = new Parsec(21);
    // Sim fields are version, distance, CAN FD and CAN BRS. canID comes from the constructor's 21,
    // not from the sim value.
    assertNull(parsec.getConfig());
    sim("parsec.config", "3,1,0,1");
    Parsec.Config config = parsec.getConfig(50);
    assertEquals(3, config.version);
    assertTrue(config.distanceEnabled);
    assertFalse(config.canFdEnabled);
    assertTrue(config.canBrsEnabled);
    assertEquals(21, config.canID);
    parsec.destroy();
  }
}
