/*
 * Opens a Colore, Navx and Parsec on CAN ids 10, 11 and 12 in one try-with-resources block, so all
 * three close when it ends. It teaches the colour sensor two named chromaticities, then prints the
 * current colour, its best match, the heading and the closest range. Each reading is an Optional,
 * and a fallback line is printed when it is empty.
 */
import com.cyverex.frc.Colore;
import com.cyverex.frc.Navx;
import com.cyverex.frc.Parsec;

import org.wpilib.units.Units;
import org.wpilib.util.Color;

/** A short robot program for part 002: a colour with its match, a heading, the closest range. */
public class Example {
  public static void main(String[] args) {
    try (Colore colore = new Colore(10); Navx navx = new Navx(11); Parsec parsec = new Parsec(12)) {
      // 0.3127, 0.3290 is the D65 white point.
      colore.addColor("white", new Colore.Chromaticity(0.3127, 0.3290));
      // 0.64, 0.33 is the sRGB red primary.
      colore.addColor("red", new Colore.Chromaticity(0.64, 0.33));
      colore.getColor().ifPresentOrElse(reading -> {
        Color c = reading.toColor();
        System.out.printf("colour: r=%.2f g=%.2f b=%.2f%n", c.red, c.green, c.blue);
      }, () -> System.out.println("colour: no reading"));
      System.out.println("match: " + colore.getMatch()
          .map(m -> String.format("%s (confidence %.2f)", m.name(), m.confidence())).orElse("none"));
      System.out.println("heading: " + navx.getRotation2d()
          .map(r -> r.getDegrees() + " deg").orElse("no reading"));
      System.out.println("closest: " + parsec.getClosestDistance()
          .map(d -> d.in(Units.Millimeters) + " mm").orElse("nothing in range"));
    }
  }
}
