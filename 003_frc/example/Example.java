/*
 * Drives a TitanQuad (id 42, channel 0) at 0.8 and prints its speed, RPM and encoder distance at
 * 0.25 per tick, then sets a continuous servo on PWM 1 to -0.3 and prints channel 0 of a Cobra.
 */
import com.cyverex.frc.Cobra;
import com.cyverex.frc.ServoContinuous;
import com.cyverex.frc.TitanQuad;
import com.cyverex.frc.TitanQuadEncoder;

/** A short robot program for part 003: a TitanQuad with its encoder, a servo and a Cobra. */
public class Example {
  public static void main(String[] args) {
    TitanQuad motor = new TitanQuad(42, 0);
    TitanQuadEncoder encoder = new TitanQuadEncoder(motor, 0, 0.25);
    motor.set(0.8);
    System.out.println("motor at " + motor.get() + ", " + motor.getRPM() + " rpm, encoder "
        + encoder.getEncoderDistance() + " mm");

    ServoContinuous servo = new ServoContinuous(1);
    servo.set(-0.3);
    System.out.println("servo on PWM " + servo.getChannel() + " at " + servo.get());

    Cobra cobra = new Cobra();
    System.out.println("cobra channel 0: " + cobra.getVoltage(0) + " V (raw "
        + cobra.getRawValue(0) + ")");
  }
}
