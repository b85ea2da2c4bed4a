/*
 * Tests the Colore sensor against XYZ values fed through sim properties. It covers opening by CAN
 * id, USB port or path; colour samples with their derived RGB, hex and chromaticity; and
 * configuration read-back. Each getColor call that returns a reading raises the sequence number by
 * one. After destroy, the CAN id reads -1, config reads return -1 and setters return false.
 */
package com.cyverex.frc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ColoreTest extends SimTest {
  @Test
  void opensByCanIdUsbPortOrPath() {
    Colore can = new Colore(12);
    assertEquals(12, can.getCanID());
    assertEquals(Colore.Transport.kCAN, can.getTransport());
    Colore usb = new Colore(Colore.Port.kUSB2);
    assertEquals(Colore.Transport.kUSB, usb.getTransport());
    // A sensor opened over USB reports CAN id 0.
    assertEquals(0, usb.getCanID());
    can.destroy();
    usb.destroy();
    // Destroy resets the stored id, so the getter no longer returns 12.
    assertEquals(-1, can.getCanID());
  }

  @Test
  void refusesBadCanIdAndFailedOpen() {
    // CAN ids must lie in 0..63, so 64 and -1 are refused with IllegalArgumentException. An empty
    // path passes the argument check but fails at open with IllegalStateException.
    assertThrows(IllegalArgumentException.class, () -> new Colore(64));
    assertThrows(IllegalArgumentException.class, () -> new Colore(-1));
    assertThrows(IllegalStateException.class, () -> new Colore(""));
  }

  @Test
  void readsColor() {
    Colore colore = new Colore();
    // X,Y,Z of the D65 white point, which maps to RGB 1,1,1 and hex 0xFFFFFF.
    sim("colore", "0.9505,1,1.089");
    Colore.ColorData white = colore.getColor();
    assertEquals(1, white.sequence);
    assertEquals(0.9505f, white.x, 1e-6);
    assertArrayEquals(new float[] {1, 1, 1}, white.toRGB(), 0.01f);
    assertEquals(0xFFFFFF, white.toHex());
    // Chromaticity is X/(X+Y+Z), Y/(X+Y+Z): 0.9505/3.0395 = 0.3127 and 1/3.0395 = 0.3290.
    assertArrayEquals(new float[] {0.3127f, 0.3290f}, white.getChromaticity(), 1e-4f);
    // distanceTo measures from the reading's chromaticity, so white against its own white point
    // gives 0.
    assertEquals(0, white.distanceTo(0.3127f, 0.3290f), 1e-4);
    assertEquals("ColorData{sequence=1, X=0.9505, Y=1.0000, Z=1.0890, hex=#FFFFFF}",
        white.toString());
    // XYZ of the pure sRGB red primary, giving hex 0xFF0000. This is the second reading, so its
    // sequence is 2.
    sim("colore", "0.4124,0.2126,0.0193");
    Colore.ColorData red = colore.getColor();
    assertEquals(2, red.sequence);
    assertEquals(0xFF0000, red.toHex());
    colore.destroy();
  }

  @Test
  void darkOrMissingReadingHasNoColor() {
    Colore colore = new Colore();
    // With no sim value set, getColor returns null rather than a zero reading.
    assertNull(colore.getColor());
    sim("colore", "0,0,0");
    Colore.ColorData black = colore.getColor();
    // X+Y+Z is 0, so chromaticity is undefined: it is null, and distanceTo returns Float.MAX_VALUE
    // instead of dividing by zero.
    assertNull(black.getChromaticity());
    assertEquals(Float.MAX_VALUE, black.distanceTo(0.3f, 0.3f));
    assertEquals(0, black.toHex());
    colore.destroy();
  }

  @Test
  void settingsReadBack() {
    Colore colore = new Colore("/dev/ttyACM0", 25);
    // The second constructor argument reads back as the sample time.
    assertEquals(25, colore.getConfig(Colore.ConfigItem.kSampleTime));
    assertTrue(colore.setColorFormat(Colore.ColorFormat.kXYZ));
    assertTrue(colore.setSampleTimeMs(50));
    assertTrue(colore.setBrightness(80));
    assertTrue(colore.setStatusLed(true, 30));
    assertTrue(colore.setMeasureMode(Colore.MeasureMode.kFixed, 120f));
    assertTrue(colore.setZmm(90f));
    assertTrue(colore.setUsbOverride(true));
    assertTrue(colore.setCanId(9));
    // kXYZ reads back as format code 4, and fixed measure mode as flag value 2.
    assertEquals(4, colore.getConfig(Colore.ConfigItem.kColorFormat));
    assertEquals(50, colore.getConfig(Colore.ConfigItem.kSampleTime));
    assertEquals(80, colore.getConfig(Colore.ConfigItem.kBrightness));
    assertEquals(30, colore.getConfig(Colore.ConfigItem.kStatusLed));
    assertEquals(2, colore.getConfig(Colore.ConfigItem.kMeasureModeFlags));
    assertEquals(1, colore.getConfig(Colore.ConfigItem.kUsbOverride));
    assertEquals(9, colore.getConfig(Colore.ConfigItem.kCanID));
    // setCanId also changes what getCanID reports.
    assertEquals(9, colore.getCanID());
    colore.destroy();
  }

  @Test
  void settingsRefuseOutOfRangeAndReadsFailAfterDestroy() {
    Colore colore = new Colore(3);
    // Brightness starts at 0 on a fresh sensor.
    assertEquals(0, colore.getConfig(Colore.ConfigItem.kBrightness));
    assertTrue(colore.setBrightness(100));
    // Setters return false for brightness above 100, a negative LED level or CAN id 64. The
    // refused values leave brightness at 100 and the id at 3.
    assertFalse(colore.setBrightness(101));
    assertFalse(colore.setStatusLed(true, -1));
    assertFalse(colore.setCanId(64));
    assertEquals(100, colore.getConfig(Colore.ConfigItem.kBrightness));
    assertEquals(3, colore.getCanID());
    assertTrue(colore.setStatusLed(false, 40));
    // Turning the status LED off stores 0, whatever level is passed.
    assertEquals(0, colore.getConfig(Colore.ConfigItem.kStatusLed));
    colore.destroy();
    // After destroy, getConfig returns -1 and setters return false.
    assertEquals(-1, colore.getConfig(Colore.ConfigItem.kBrightness));
    assertFalse(colore.setBrightness(10));
  }
}
