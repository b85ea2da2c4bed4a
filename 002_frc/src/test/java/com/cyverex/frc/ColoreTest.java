/*
 * Tests the Colore API in which reads return Optionals and setters return a Status. It covers
 * constructors and factories; a failed open, which yields a closed sensor instead of an exception;
 * XYZ readings with derived colour and chromaticity; and configuration read-back. It also covers
 * matching readings against named chromaticities, with a confidence that depends on the match
 * threshold.
 */
package com.cyverex.frc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Optional;
import java.util.OptionalLong;

import org.junit.jupiter.api.Test;
import org.wpilib.hardware.bus.CANPort;
import org.wpilib.units.Units;
import org.wpilib.util.Color;

class ColoreTest extends SimTest {
  /**
   * D65 white point in xy chromaticity.
   */
  private static final Colore.Chromaticity WHITE = new Colore.Chromaticity(0.3127, 0.3290);

  @Test
  void opensAndCloses() {
    // Default CAN bus, CAN_S1 with id 63, default USB, USB3 and a serial path. Each is open and
    // connected until close.
    for (Colore colore : new Colore[] {new Colore(5), new Colore(63, CANPort.CAN_S1), Colore.usb(),
        Colore.usb(UsbPort.USB3), Colore.fromSerialDevice("/dev/ttyACM0")}) {
      assertTrue(colore.isOpen());
      assertTrue(colore.isConnected());
      colore.close();
      assertFalse(colore.isOpen());
      assertFalse(colore.isConnected());
    }
  }

  @Test
  void failedOpenIsNotOpen() {
    // A bad CAN id or an empty or null path leaves the sensor unopened, and its reads are empty
    // rather than throwing.
    for (Colore colore : new Colore[] {new Colore(64), new Colore(-1),
        Colore.fromSerialDevice(""), Colore.fromSerialDevice(null)}) {
      assertFalse(colore.isOpen());
      assertFalse(colore.isConnected());
      assertTrue(colore.getColor().isEmpty());
    }
  }

  @Test
  void readsColor() {
    try (Colore colore = new Colore(5)) {
      assertTrue(colore.getColor().isEmpty());
      // XYZ of D65 white: RGB 1,1,1 and chromaticity 0.9505/3.0395 = 0.3127 and 1/3.0395 = 0.3290.
      sim("colore", "0.9505,1,1.089");
      Colore.Reading reading = colore.getColor().orElseThrow();
      assertEquals(1, reading.sequence());
      assertEquals(1.089, reading.z(), 1e-9);
      Color color = reading.toColor();
      assertEquals(1, color.red, 0.01);
      assertEquals(1, color.green, 0.01);
      assertEquals(1, color.blue, 0.01);
      Colore.Chromaticity xy = reading.getChromaticity().orElseThrow();
      assertEquals(0.3127, xy.x(), 1e-4);
      assertEquals(0.3290, xy.y(), 1e-4);
      assertEquals(0, reading.distanceTo(WHITE), 1e-4);
      // Each getColor call raises the sequence, even on the same sim value.
      assertEquals(2, colore.getColor().orElseThrow().sequence());
      sim("colore", "0,0,0");
      Colore.Reading black = colore.getColor().orElseThrow();
      assertTrue(black.getChromaticity().isEmpty());
      // X+Y+Z is 0, so there is no chromaticity and the distance is infinite.
      assertEquals(Double.POSITIVE_INFINITY, black.distanceTo(WHITE));
    }
  }

  @Test
  void settingsReadBack() {
    try (Colore colore = new Colore(17)) {
      // Sample time takes a Time measure and reads back as 20 in milliseconds.
      assertEquals(Status.OK, colore.setSampleTime(Units.Milliseconds.of(20)));
      assertEquals(Status.OK, colore.setLedBrightness(70));
      assertEquals(Status.OK, colore.setStatusLed(true, 30));
      assertEquals(OptionalLong.of(20), colore.getConfigValue(Colore.ConfigItem.SAMPLE_TIME));
      assertEquals(OptionalLong.of(70), colore.getConfigValue(Colore.ConfigItem.LED_BRIGHTNESS));
      assertEquals(OptionalLong.of(30), colore.getConfigValue(Colore.ConfigItem.STATUS_LED));
      // The CAN id reads back as the constructor's 17, and USB override defaults to 0.
      assertEquals(OptionalLong.of(17), colore.getConfigValue(Colore.ConfigItem.CAN_ID));
      assertEquals(OptionalLong.of(0), colore.getConfigValue(Colore.ConfigItem.USB_OVERRIDE));
      assertEquals(Status.OK, colore.setFixedDistance(Units.Millimeters.of(50)));
      // setFixedDistance switches the measure mode to 2, and OFF sets it back to 0.
      assertEquals(OptionalLong.of(2), colore.getConfigValue(Colore.ConfigItem.MEASURE_MODE));
      assertEquals(Status.OK, colore.setMeasureMode(Colore.MeasureMode.OFF));
      assertEquals(OptionalLong.of(0), colore.getConfigValue(Colore.ConfigItem.MEASURE_MODE));
      assertTrue(colore.getFirmwareVersion().isEmpty());
      sim("colore.firmware", "1,2,3");
      // The firmware parts 1, 2 and 3 pack one byte each into 0x010203, and getFirmwareVersion
      // returns them as the record.
      assertEquals(OptionalLong.of(0x010203),
          colore.getConfigValue(Colore.ConfigItem.FIRMWARE_VERSION));
      assertEquals(Optional.of(new FirmwareVersion(1, 2, 3)), colore.getFirmwareVersion());
    }
  }

  @Test
  void settingsRefuseOutOfRangeAndClosedSensor() {
    Colore colore = new Colore(17);
    // Out-of-range values return INVALID_ARGUMENT, and brightness stays at its initial 0.
    assertEquals(Status.INVALID_ARGUMENT, colore.setLedBrightness(101));
    assertEquals(Status.INVALID_ARGUMENT, colore.setStatusLed(true, -1));
    assertEquals(OptionalLong.of(0), colore.getConfigValue(Colore.ConfigItem.LED_BRIGHTNESS));
    assertEquals(Status.OK, colore.setStatusLed(false, 40));
    // Turning the status LED off stores 0, whatever level is passed.
    assertEquals(OptionalLong.of(0), colore.getConfigValue(Colore.ConfigItem.STATUS_LED));
    colore.close();
    // Once closed, setters return INVALID_HANDLE and config reads are empty.
    assertEquals(Status.INVALID_HANDLE, colore.setLedBrightness(50));
    assertTrue(colore.getConfigValue(Colore.ConfigItem.SAMPLE_TIME).isEmpty());
  }

  @Test
  void matchesLearnedColors() {
    try (Colore colore = new Colore(5)) {
      colore.addColor("white", WHITE);
      colore.addColor("red", new Colore.Chromaticity(0.64, 0.33));
      // With no reading there is nothing to match.
      assertTrue(colore.getMatch().isEmpty());
      // XYZ of sRGB red, whose chromaticity is about (0.64, 0.33), so "red" matches with
      // confidence near 1.
      sim("colore", "0.4124,0.2126,0.0193");
      assertEquals("red", colore.getMatch().orElseThrow().name());
      assertEquals(1, colore.getMatch().orElseThrow().confidence(), 0.01);
      // learnColor stores the current reading's chromaticity under the name and returns it. After
      // red is removed, the identical "lamp" is the best match.
      Colore.Chromaticity learned = colore.learnColor("lamp").orElseThrow();
      colore.removeColor("red");
      assertEquals("lamp", colore.getMatch().orElseThrow().name());
      colore.clearColors();
      assertTrue(colore.getMatch().isEmpty());
      colore.addColor("near", new Colore.Chromaticity(learned.x() + 0.01, learned.y()));
      // An offset of 0.01 gives 0.8 at the default threshold and 0.5 at a threshold of 0.02.
      assertEquals(0.8, colore.getMatch().orElseThrow().confidence(), 1e-6);
      colore.setMatchThreshold(0.02);
      assertEquals(0.5, colore.getMatch().orElseThrow().confidence(), 1e-6);
      colore.setMatchThreshold(0);
      colore.setMatchThreshold(-1);
      // Thresholds 0 and -1 leave the threshold at 0.02, so the confidence stays 0.5.
      assertEquals(0.5, colore.getMatch().orElseThrow().confidence(), 1e-6);
      colore.setMatchThreshold(0.005);
      // A threshold of 0.005 is below the 0.01 offset, so there is no match.
      assertTrue(colore.getMatch().isEmpty());
      sim("colore", "0,0,0");
      // A dark reading has no chromaticity, so there is nothing to learn.
      assertTrue(colore.learnColor("dark").isEmpty());
    }
  }
}
