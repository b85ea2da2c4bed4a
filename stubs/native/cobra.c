/*
 * Stand-in for the native driver and the Cobra analog board behind it (CobraJNI of 001 and 003).
 * sim.cobra holds the volts on each of the four channels; the raw value is those volts on the
 * 12-bit scale of the reference voltage given to c_initializeI2C.
 */
#include <math.h>

#include "sim.h"

static int cobra_open;
static float cobra_vref;

JNI(void, CobraJNI_c_1initializeI2C)(JNIEnv *env, jclass cls, jfloat vRef) {
  cobra_open = 1;
  cobra_vref = vRef;
}

JNI(void, CobraJNI_c_1closeI2C)(JNIEnv *env, jclass cls) {
  cobra_open = 0;
}

/* The volts on channel 0..3; 0 when the board is closed or gives no reading. */
static double cobra_volts(JNIEnv *env, jint channel) {
  double volts = 0;
  if (!cobra_open || channel < 0 || channel > 3 || !sim_value(env, "sim.cobra", channel, &volts)) {
    return 0;
  }
  return volts;
}

JNI(jint, CobraJNI_c_1getRawValue)(JNIEnv *env, jclass cls, jint channel) {
  return cobra_vref > 0 ? (jint)lround(cobra_volts(env, channel) / cobra_vref * 4095) : 0;
}

JNI(jfloat, CobraJNI_c_1getVoltage)(JNIEnv *env, jclass cls, jint channel) {
  return (jfloat)cobra_volts(env, channel);
}
