/*
 * Opens a motor controller, a colour sensor and a lidar, prints one reading from each, then
 * destroys them in reverse order of opening. The lidar is started before its scan is read and
 * stopped before it is destroyed.
 */
import com.cyverex.frc.Colore;
import com.cyverex.frc.LidarMini;
import com.cyverex.frc.Titan;

/** A short robot program for part 001: drives a motor, reads a colour and a lidar scan. */
public class Example {
  public static void main(String[] args) {
    Titan titan = new Titan(42);
    Titan.Motor motor = titan.getMotor(0);
    motor.set(0.5);
    System.out.println("motor 0 at " + motor.get() + ", " + motor.getRPM() + " rpm");

    Colore colore = new Colore(7);
    Colore.ColorData color = colore.getColor();
    // getColor returns null when there is no reading, so a fallback line is printed instead.
    System.out.println(color != null ? color : "no colour reading");

    LidarMini lidar = new LidarMini(LidarMini.Port.kUSB1);
    // Without start, getData gives an empty scan of size 0.
    lidar.start();
    LidarMini.ScanData scan = lidar.getData();
    System.out.println(scan.size() + " points, 90 deg at " + scan.getDistanceAt(90f, 5f) + " mm");
    lidar.stop();
    lidar.destroy();
    colore.destroy();
    titan.destroy();
  }
}
