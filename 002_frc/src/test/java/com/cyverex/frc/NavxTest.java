/*
 * Tests the Navx IMU against one sim packet that carries every message, read back as unit-typed
 * Optionals. It checks open and close across constructors, orientation and motion values, and that
 * only enabled messages are readable. It also checks command statuses and identity data, which
 * come from separate sim properties.
 */
package com.cyverex.frc;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.wpilib.hardware.bus.CANPort;
import org.wpilib.math.geometry.Quaternion;
import org.wpilib.units.Units;

class NavxTest extends SimTest {
  /** Yaw, pitch, roll, angle, 6D and 9D quaternions, then motion, compass and state values. */
  private static final String PACKET = "30,5,-3,390,1,0,0,0,0.5,0.5,0.5,0.5,90,-45,10,0.5,0,-9.8,"
      + "20,-5,40,45,0.1,0.2,0.3,1,0,48,47,60,61,36.5,0,1";

  @Test
  void opensAndCloses() {
    for (Navx navx : new Navx[] {new Navx(3), new Navx(3, CANPort.CAN_S1),
        new Navx(3, CANPort.CAN_S1, 50), Navx.usb(), Navx.usb(200), Navx.usb(UsbPort.USB1),
        Navx.usb(UsbPort.USB0, 50), Navx.fromSerialDevice("/dev/ttyACM0", 100)}) {
      assertTrue(navx.isOpen());
      assertTrue(navx.isConnected());
      navx.close();
      assertFalse(navx.isOpen());
      assertFalse(navx.isConnected());
    }
    // An out-of-range CAN id or an empty path gives a closed Navx rather than an exception.
    assertFalse(new Navx(64).isOpen());
    assertFalse(Navx.fromSerialDevice("", 100).isOpen());
  }

  @Test
  void readsOrientation() {
    try (Navx navx = new Navx(3)) {
      assertTrue(navx.getYaw().isEmpty());
      // Packet order: yaw 30, pitch 5, roll -3, angle 390, a 6D quaternion 1,0,0,0, then a 9D
      // quaternion 0.5,0.5,0.5,0.5.
      sim("navx", PACKET);
      assertEquals(30, navx.getYaw().orElseThrow().in(Units.Degrees), 1e-9);
      assertEquals(5, navx.getPitch().orElseThrow().in(Units.Degrees), 1e-9);
      assertEquals(-3, navx.getRoll().orElseThrow().in(Units.Degrees), 1e-9);
      // The angle keeps its full 390 rather than being wrapped as yaw is, and Rotation2d is built
      // from the yaw of 30.
      assertEquals(390, navx.getAngle().orElseThrow().in(Units.Degrees), 1e-9);
      assertEquals(30, navx.getRotation2d().orElseThrow().getDegrees(), 1e-9);
      // The 6D quaternion is the identity (w = 1), and Rotation3d is built from it.
      assertEquals(1, navx.getQuaternion6d().orElseThrow().getW());
      assertEquals(1, navx.getRotation3d().orElseThrow().getQuaternion().getW());
      Quaternion q9 = navx.getQuaternion9d().orElseThrow();
      assertArrayEquals(new double[] {0.5, 0.5, 0.5, 0.5},
          new double[] {q9.getW(), q9.getX(), q9.getY(), q9.getZ()});
    }
  }

  @Test
  void messagesNotEnabledReadEmpty() {
    try (Navx navx = new Navx(3)) {
      sim("navx", PACKET);
      // Only the listed messages are read, so every other getter is empty. An empty call disables
      // all of them, including the timestamp.
      assertEquals(Status.OK, navx.enableMessages(Navx.Message.YAW, Navx.Message.TEMPERATURE));
      assertTrue(navx.getYaw().isPresent());
      assertTrue(navx.getTemperature().isPresent());
      assertTrue(navx.getPitch().isEmpty());
      assertTrue(navx.getAngle().isEmpty());
      assertTrue(navx.getRotation3d().isEmpty());
      assertTrue(navx.getQuaternion9d().isEmpty());
      assertTrue(navx.getAngularVelocity().isEmpty());
      assertEquals(Status.OK, navx.enableMessages());
      assertTrue(navx.getYaw().isEmpty());
      assertTrue(navx.getTimestamp().isEmpty());
    }
  }

  @Test
  void readsMotion() {
    try (Navx navx = new Navx(3)) {
      assertTrue(navx.getTimestamp().isEmpty());
      assertFalse(navx.isTimeSynced());
      sim("navx", PACKET);
      // After the quaternions come angular velocity 90, -45, 10 and linear acceleration 0.5, 0,
      // -9.8.
      Navx.AngularVelocity3d turn = navx.getAngularVelocity().orElseThrow();
      assertEquals(90, turn.x().in(Units.DegreesPerSecond), 1e-9);
      assertEquals(-45, turn.y().in(Units.DegreesPerSecond), 1e-9);
      Navx.Acceleration3d accel = navx.getLinearAcceleration().orElseThrow();
      assertEquals(-9.8, accel.z().in(Units.MetersPerSecondPerSecond), 1e-9);
      // Magnetic field values 20, -5, 40, 45 follow the acceleration.
      assertEquals(new Navx.MagneticField(20, -5, 40, 45), navx.getMagneticField().orElseThrow());
      // From 0.1,0.2,0.3,1,0,48,47,60,61: the 1 and 0 become true and false. Temperature 36.5
      // follows.
      assertEquals(new Navx.AlgorithmState(0.1, 0.2, 0.3, true, false, 48, 47, 60, 61),
          navx.getAlgorithmState().orElseThrow());
      assertEquals(36.5, navx.getTemperature().orElseThrow().in(Units.Celsius), 1e-9);
      // A positive timestamp and the time-synced flag appear only once a packet has arrived.
      assertTrue(navx.getTimestamp().orElseThrow().in(Units.Nanoseconds) > 0);
      assertTrue(navx.isTimeSynced());
    }
  }

  @Test
  void commandsGiveStatus() {
    Navx navx = new Navx(3);
    // With no packet, resetYaw times out.
    assertEquals(Status.TIMEOUT, navx.resetYaw());
    sim("navx", "100");
    assertEquals(Status.OK, navx.resetYaw());
    assertEquals(0, navx.getYaw().orElseThrow().in(Units.Degrees), 1e-9);
    sim("navx", "-100");
    // The reset stored the raw yaw 100 as zero, so a raw -100 reads -200, which wraps to 160.
    assertEquals(160, navx.getYaw().orElseThrow().in(Units.Degrees), 1e-9);
    assertEquals(Status.OK, navx.setOutputRate(50));
    assertEquals(Status.OK, navx.use9AxisYaw(true));
    assertEquals(Status.OK, navx.use9AxisYaw(false));
    navx.close();
    // After close, commands return INVALID_HANDLE.
    assertEquals(Status.INVALID_HANDLE, navx.setOutputRate(50));
    assertEquals(Status.INVALID_HANDLE, navx.resetYaw());
  }

  @Test
  void readsIdentity() {
    try (Navx navx = new Navx(3)) {
      assertTrue(navx.getFirmwareVersion().isEmpty());
      assertTrue(navx.getSensorUuid().isEmpty());
      assertTrue(navx.selfTest().isEmpty());
      // Firmware parts, UUID words and eight self-test values are read into their records.
      sim("navx.firmware", "3,1,400");
      sim("navx.uuid", "0x1234,0x5678,0x9abc");
      sim("navx.selftest", "1,1,1,0,1,1,1,1");
      assertEquals(Optional.of(new FirmwareVersion(3, 1, 400)), navx.getFirmwareVersion());
      assertArrayEquals(new int[] {0x1234, 0x5678, 0x9abc}, navx.getSensorUuid().orElseThrow());
      assertEquals(new Navx.SelfTestResult(1, 1, 1, 0, 1, 1, 1, 1), navx.selfTest().orElseThrow());
    }
  }
}
