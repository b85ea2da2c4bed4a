/*
 * Native encoder calls, each addressed by the long handle that TitanQuad got from
 * c_TitanQuad_create plus an encoder index.
 */
package com.cyverex.frc.jni;

public class TitanQuadEncoderJNI extends StudicaJNIWrapper {
  // Encoders
  public static native double c_TitanQuadEncoder_getEncoderDistance(long handle, int jEncoder, double jDistPerTick, int jEncoderTicks, double jDistance);

  public static native void c_TitanQuadEncoder_resetEncoder(long handle, int encoder);

  public static native double c_TitanQuadEncoder_getRaw(long handle, int jEncoder);

  /**
   * Speed comes back as a short; TitanQuadEncoder compares it with zero to report direction.
   */
  public static native short c_TitanQuadEncoder_getSpeed(long handle, int jEncoder);
}
