/*
 * Stand-in for the native driver of part 003 and the devices behind it: Lidar, and the Titan,
 * TitanQuad and TitanSmall motor controllers with their encoders (the Cobra board is in cobra.c).
 * What a device senses comes from the sim.* system properties (sim.h, README); its settings are
 * kept per handle and read back as set. A call on 0 or a released handle fails with -1 or null.
 */
#include "sim.h"

/* -- Lidar ----------------------------------------------------------------------------------- */

static int lidar_created, lidar_port;

JNI(void, LidarJNI_c_1Lidar_1create)(JNIEnv *env, jclass cls, jint port) {
  lidar_created = 1;
  lidar_port = port;
}

JNI(void, LidarJNI_c_1Lidar_1destroy)(JNIEnv *env, jclass cls) {
  lidar_created = 0;
}

/* Fills the caller's arrays with as many angle,distance pairs of sim.lidar as they hold. */
JNI(void, LidarJNI_c_1Lidar_1getData)(JNIEnv *env, jclass cls, jfloatArray angle,
                                      jfloatArray distance) {
  double v[MAX_VALUES];
  int n = lidar_created && angle != NULL && distance != NULL
      ? sim_values(env, "sim.lidar", v, MAX_VALUES) / 2 : 0;
  for (int i = 0; i < n && i < (*env)->GetArrayLength(env, angle)
       && i < (*env)->GetArrayLength(env, distance); i++) {
    jfloat pair[2] = {(jfloat)v[2 * i], (jfloat)v[2 * i + 1]};
    (*env)->SetFloatArrayRegion(env, angle, i, 1, &pair[0]);
    (*env)->SetFloatArrayRegion(env, distance, i, 1, &pair[1]);
  }
}

/* -- Titan, TitanQuad, TitanSmall ------------------------------------------------------------ */

enum { SPEED, BEHAVIOR, DIST_PER_TICK, COUNT_AT_RESET, CHANNEL_SETTINGS };

/* One record for the three kinds; TitanSmall drives channel 0. An encoder reads through the
 * handle of its controller. */
typedef struct {
  jlong handle;
  int id, frequency, stop_mode, current_limit, soft_limit, reversed;
  jint cleared_faults;
  double encoder_value;
  double channel[4][CHANNEL_SETTINGS];
} Titan;

static Titan titans[64];

static Titan *titan(jlong h, jint channel) {
  return channel >= 0 && channel < 4 ? FIND(titans, h) : NULL;
}

static void titan_set(jlong h, jint channel, int setting, double value) {
  Titan *t = titan(h, channel);
  if (t != NULL) {
    t->channel[channel][setting] = value;
  }
}

/* Value index of the property name for the Titan t; 0 when there is none, -1 without t. */
static double titan_read(JNIEnv *env, Titan *t, const char *name, int index) {
  double v = 0;
  if (t == NULL) {
    return -1;
  }
  sim_value(env, name, index, &v);
  return v;
}

/* The encoder count since the last reset; -1 for a bad handle. */
static double titan_count(JNIEnv *env, jlong h, jint channel) {
  Titan *t = titan(h, channel);
  double count;
  if (t == NULL) {
    return -1;
  }
  return sim_value(env, "sim.titan.count", channel, &count)
      ? count - t->channel[channel][COUNT_AT_RESET] : 0;
}

static void titan_reset(JNIEnv *env, jlong h, jint channel) {
  double count = 0;
  sim_value(env, "sim.titan.count", channel, &count);
  titan_set(h, channel, COUNT_AT_RESET, count);
}

static jlong titan_create(jint id, jint frequency) {
  Titan *t = OPEN(titans);
  if (t == NULL) {
    return 0;
  }
  t->id = id;
  t->frequency = frequency;
  return t->handle;
}

static jint titan_id(jlong h) {
  Titan *t = FIND(titans, h);
  return t != NULL ? t->id : -1;
}

static jint titan_frequency(jlong h) {
  Titan *t = FIND(titans, h);
  return t != NULL ? t->frequency : -1;
}

static jstring titan_text(JNIEnv *env, jlong h, const char *name) {
  return FIND(titans, h) != NULL ? sim_string(env, name) : NULL;
}

/* -- Titan ----------------------------------------------------------------------------------- */

JNI(jlong, TitanJNI_c_1Titan_1create)(JNIEnv *env, jclass cls, jint id, jint motor,
                                      jint frequency) {
  return titan_create(id, frequency);
}

JNI(void, TitanJNI_c_1Titan_1destroy)(JNIEnv *env, jclass cls, jlong h) {
  CLOSE(titans, h);
}

JNI(jint, TitanJNI_c_1Titan_1getID)(JNIEnv *env, jclass cls, jlong h) {
  return titan_id(h);
}

JNI(jint, TitanJNI_c_1Titan_1getFrequency)(JNIEnv *env, jclass cls, jlong h) {
  return titan_frequency(h);
}

JNI(jstring, TitanJNI_c_1Titan_1getFirmwareVersion)(JNIEnv *env, jclass cls, jlong h) {
  return titan_text(env, h, "sim.titan.firmware");
}

JNI(jstring, TitanJNI_c_1Titan_1getHardwareVersion)(JNIEnv *env, jclass cls, jlong h) {
  return titan_text(env, h, "sim.titan.hardware");
}

/* Titan passes (frequency, motor): the device runs its motors at the frequency. */
JNI(void, TitanJNI_c_1Titan_1configureMotor)(JNIEnv *env, jclass cls, jlong h, jint frequency,
                                             jint motor) {
  Titan *t = titan(h, motor);
  if (t != NULL) {
    t->frequency = frequency;
  }
}

JNI(void, TitanJNI_c_1Titan_1disableMotor)(JNIEnv *env, jclass cls, jlong h, jint motor) {
  titan_set(h, motor, SPEED, 0);
}

JNI(jdouble, TitanJNI_c_1Titan_1getCurrent)(JNIEnv *env, jclass cls, jlong h, jint motor) {
  return titan_read(env, titan(h, motor), "sim.titan.current", motor);
}

/* The distance per tick is the encoder's own; the four values passed after it are not used. */
JNI(void, TitanJNI_c_1Titan_1setEncoder)(JNIEnv *env, jclass cls, jlong h, jint encoder,
                                         jdouble distPerTick, jdouble e0, jdouble e1, jdouble e2,
                                         jdouble e3) {
  titan_set(h, encoder, DIST_PER_TICK, distPerTick);
}

JNI(jdouble, TitanJNI_c_1Titan_1getEncoderDistance)(JNIEnv *env, jclass cls, jlong h,
                                                    jint encoder, jdouble e0, jdouble e1,
                                                    jdouble e2, jdouble e3, jint ticks,
                                                    jdouble distance) {
  Titan *t = titan(h, encoder);
  return t != NULL ? titan_count(env, h, encoder) * t->channel[encoder][DIST_PER_TICK] : -1;
}

JNI(void, TitanJNI_c_1Titan_1resetEncoder)(JNIEnv *env, jclass cls, jlong h, jint encoder) {
  titan_reset(env, h, encoder);
}

JNI(void, TitanJNI_c_1Titan_1setMotorSpeed)(JNIEnv *env, jclass cls, jlong h, jint motor,
                                            jdouble speed) {
  titan_set(h, motor, SPEED, speed);
}

/* -- TitanQuad ------------------------------------------------------------------------------- */

JNI(jlong, TitanQuadJNI_c_1TitanQuad_1create)(JNIEnv *env, jclass cls, jint id, jint frequency,
                                              jboolean stopMode, jint motor) {
  jlong h = titan_create(id, frequency);
  if (h != 0) {
    FIND(titans, h)->stop_mode = stopMode;
  }
  return h;
}

JNI(void, TitanQuadJNI_c_1TitanQuad_1destroy)(JNIEnv *env, jclass cls, jlong h) {
  CLOSE(titans, h);
}

JNI(jint, TitanQuadJNI_c_1TitanQuad_1getID)(JNIEnv *env, jclass cls, jlong h) {
  return titan_id(h);
}

JNI(jint, TitanQuadJNI_c_1TitanQuad_1getFrequency)(JNIEnv *env, jclass cls, jlong h) {
  return titan_frequency(h);
}

JNI(jstring, TitanQuadJNI_c_1TitanQuad_1getFirmwareVersion)(JNIEnv *env, jclass cls, jlong h) {
  return titan_text(env, h, "sim.titan.firmware");
}

JNI(jstring, TitanQuadJNI_c_1TitanQuad_1getHardwareVersion)(JNIEnv *env, jclass cls, jlong h) {
  return titan_text(env, h, "sim.titan.hardware");
}

JNI(jstring, TitanQuadJNI_c_1TitanQuad_1getSerialNumber)(JNIEnv *env, jclass cls, jlong h) {
  return titan_text(env, h, "sim.titan.serial");
}

JNI(void, TitanQuadJNI_c_1TitanQuad_1configureMotor)(JNIEnv *env, jclass cls, jlong h, jint motor,
                                                     jint behavior) {
  titan_set(h, motor, BEHAVIOR, behavior);
}

JNI(void, TitanQuadJNI_c_1TitanQuad_1disableMotor)(JNIEnv *env, jclass cls, jlong h, jint motor) {
  titan_set(h, motor, SPEED, 0);
}

JNI(jdouble, TitanQuadJNI_c_1TitanQuad_1getControllerTemp)(JNIEnv *env, jclass cls, jlong h) {
  return titan_read(env, FIND(titans, h), "sim.titan.temp", 0);
}

JNI(void, TitanQuadJNI_c_1TitanQuad_1setMotorSpeed)(JNIEnv *env, jclass cls, jlong h, jint motor,
                                                    jdouble percentage) {
  titan_set(h, motor, SPEED, percentage);
}

JNI(jdouble, TitanQuadJNI_c_1TitanQuad_1getLimitSwitch)(JNIEnv *env, jclass cls, jlong h,
                                                        jint motor, jboolean forward) {
  return titan_read(env, titan(h, motor), "sim.titan.limit", 2 * motor + !forward);
}

JNI(jshort, TitanQuadJNI_c_1TitanQuad_1getRPM)(JNIEnv *env, jclass cls, jlong h, jint motor) {
  return (jshort)titan_read(env, titan(h, motor), "sim.titan.rpm", motor);
}

/* -- TitanQuadEncoder: the TitanQuad's handle ------------------------------------------------ */

JNI(jdouble, TitanQuadEncoderJNI_c_1TitanQuadEncoder_1getEncoderDistance)(
    JNIEnv *env, jclass cls, jlong h, jint encoder, jdouble distPerTick, jint ticks,
    jdouble distance) {
  return titan(h, encoder) != NULL ? titan_count(env, h, encoder) * distPerTick : -1;
}

JNI(void, TitanQuadEncoderJNI_c_1TitanQuadEncoder_1resetEncoder)(JNIEnv *env, jclass cls, jlong h,
                                                                 jint encoder) {
  titan_reset(env, h, encoder);
}

JNI(jdouble, TitanQuadEncoderJNI_c_1TitanQuadEncoder_1getRaw)(JNIEnv *env, jclass cls, jlong h,
                                                              jint encoder) {
  return titan_count(env, h, encoder);
}

JNI(jshort, TitanQuadEncoderJNI_c_1TitanQuadEncoder_1getSpeed)(JNIEnv *env, jclass cls, jlong h,
                                                               jint encoder) {
  return (jshort)titan_read(env, titan(h, encoder), "sim.titan.speed", encoder);
}

/* -- TitanSmall: channel 0 ------------------------------------------------------------------- */

JNI(jlong, TitanSmallJNI_c_1TitanSmall_1create)(JNIEnv *env, jclass cls, jint id, jint frequency,
                                                jboolean dummy) {
  return titan_create(id, frequency);
}

JNI(void, TitanSmallJNI_c_1TitanSmall_1destroy)(JNIEnv *env, jclass cls, jlong h) {
  CLOSE(titans, h);
}

JNI(jint, TitanSmallJNI_c_1TitanSmall_1getID)(JNIEnv *env, jclass cls, jlong h) {
  return titan_id(h);
}

JNI(jint, TitanSmallJNI_c_1TitanSmall_1getFrequency)(JNIEnv *env, jclass cls, jlong h) {
  return titan_frequency(h);
}

JNI(jstring, TitanSmallJNI_c_1TitanSmall_1getFirmwareVersion)(JNIEnv *env, jclass cls, jlong h) {
  return titan_text(env, h, "sim.titan.firmware");
}

JNI(jstring, TitanSmallJNI_c_1TitanSmall_1getHardwareVersion)(JNIEnv *env, jclass cls, jlong h) {
  return titan_text(env, h, "sim.titan.hardware");
}

JNI(jstring, TitanSmallJNI_c_1TitanSmall_1getSerialNumber)(JNIEnv *env, jclass cls, jlong h) {
  return titan_text(env, h, "sim.titan.serial");
}

JNI(void, TitanSmallJNI_c_1TitanSmall_1configureMotor)(JNIEnv *env, jclass cls, jlong h,
                                                       jint frequency) {
  Titan *t = FIND(titans, h);
  if (t != NULL) {
    t->frequency = frequency;
  }
}

JNI(void, TitanSmallJNI_c_1TitanSmall_1disableMotor)(JNIEnv *env, jclass cls, jlong h) {
  titan_set(h, 0, SPEED, 0);
}

JNI(jdouble, TitanSmallJNI_c_1TitanSmall_1getCurrent)(JNIEnv *env, jclass cls, jlong h) {
  return titan_read(env, FIND(titans, h), "sim.titan.current", 0);
}

JNI(void, TitanSmallJNI_c_1TitanSmall_1setMotorSpeed)(JNIEnv *env, jclass cls, jlong h,
                                                      jdouble speed) {
  titan_set(h, 0, SPEED, speed);
}

JNI(void, TitanSmallJNI_c_1TitanSmall_1setCurrentLimit)(JNIEnv *env, jclass cls, jlong h) {
  Titan *t = FIND(titans, h);
  if (t != NULL) {
    t->current_limit = 1;
  }
}

/* Like TitanQuad's, true reads the forward switch. */
JNI(jdouble, TitanSmallJNI_c_1TitanSmall_1getLimitSwitch)(JNIEnv *env, jclass cls, jlong h,
                                                          jboolean direction) {
  return titan_read(env, FIND(titans, h), "sim.titan.limit", !direction);
}

/* The fault bits of sim.titan.faults, less those set when the faults were last cleared. */
JNI(jint, TitanSmallJNI_c_1TitanSmall_1getFaults)(JNIEnv *env, jclass cls, jlong h) {
  Titan *t = FIND(titans, h);
  return t != NULL ? (jint)titan_read(env, t, "sim.titan.faults", 0) & ~t->cleared_faults : -1;
}

JNI(void, TitanSmallJNI_c_1TitanSmall_1clearFaults)(JNIEnv *env, jclass cls, jlong h) {
  Titan *t = FIND(titans, h);
  if (t != NULL) {
    t->cleared_faults = (jint)titan_read(env, t, "sim.titan.faults", 0);
  }
}

JNI(jboolean, TitanSmallJNI_c_1TitanSmall_1enableSoftLimit)(JNIEnv *env, jclass cls, jlong h) {
  Titan *t = FIND(titans, h);
  if (t != NULL) {
    t->soft_limit = 1;
  }
  return t != NULL;
}

/* -- TitanSmallEncoder: the TitanSmall's handle, channel 0 ----------------------------------- */

JNI(void, TitanSmallEncoderJNI_c_1TitanSmallEncoder_1setEncoder)(JNIEnv *env, jclass cls, jlong h,
                                                                 jdouble distPerTick,
                                                                 jdouble value) {
  Titan *t = FIND(titans, h);
  if (t != NULL) {
    t->channel[0][DIST_PER_TICK] = distPerTick;
    t->encoder_value = value;
  }
}

/* The distance since the last reset, negated once the encoder is reversed. */
JNI(jdouble, TitanSmallEncoderJNI_c_1TitanSmallEncoder_1getEncoderDistance)(
    JNIEnv *env, jclass cls, jlong h, jdouble distPerTick, jdouble ticks, jdouble distance) {
  Titan *t = FIND(titans, h);
  return t != NULL ? titan_count(env, h, 0) * distPerTick * (t->reversed ? -1 : 1) : -1;
}

JNI(void, TitanSmallEncoderJNI_c_1TitanSmallEncoder_1resetEncoder)(JNIEnv *env, jclass cls,
                                                                   jlong h) {
  titan_reset(env, h, 0);
}

JNI(jdouble, TitanSmallEncoderJNI_c_1TitanSmallEncoder_1getRaw)(JNIEnv *env, jclass cls, jlong h) {
  return titan_count(env, h, 0);
}

JNI(jdouble, TitanSmallEncoderJNI_c_1TitanSmallEncoder_1getRPM)(JNIEnv *env, jclass cls, jlong h) {
  return titan_read(env, FIND(titans, h), "sim.titan.rpm", 0);
}

JNI(jdouble, TitanSmallEncoderJNI_c_1TitanSmallEncoder_1getSpeed)(JNIEnv *env, jclass cls,
                                                                  jlong h) {
  return titan_read(env, FIND(titans, h), "sim.titan.speed", 0);
}

JNI(jboolean, TitanSmallEncoderJNI_c_1TitanSmallEncoder_1getDirection)(JNIEnv *env, jclass cls,
                                                                       jlong h) {
  Titan *t = FIND(titans, h);
  return t != NULL && t->reversed;
}

JNI(void, TitanSmallEncoderJNI_c_1TitanSmallEncoder_1setReverseDirection)(JNIEnv *env, jclass cls,
                                                                          jlong h) {
  Titan *t = FIND(titans, h);
  if (t != NULL) {
    t->reversed = 1;
  }
}
