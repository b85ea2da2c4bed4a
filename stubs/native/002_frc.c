/*
 * Stand-in for the native driver of part 002 and the devices behind it: CAN bus modes, Colore,
 * Navx and Parsec. What a device senses comes from the sim.* system properties (sim.h, README);
 * its settings are kept per handle and read back as set. Results are 002's Status codes.
 */
#include <math.h>

#include "sim.h"

enum { OK = 0, INVALID_HANDLE = -1, INVALID_ARGUMENT = -2, TIMEOUT = -3, DEVICE_ERROR = -5 };

static int good_can(jint bus, jint id) {
  return (bus == 0 || bus == 1) && id >= 0 && id <= 63;
}

static int good_usb(jint port) {
  return port >= -1 && port <= 3;
}

static int good_path(JNIEnv *env, jstring path) {
  return path != NULL && (*env)->GetStringUTFLength(env, path) > 0;
}

#define OPEN_IF(good, table) ((good) ? OPEN(table) : NULL)

/* The handle of a device opened with good arguments, else the status that stopped it. */
static jint opened(int good, void *device) {
  return !good ? INVALID_ARGUMENT : device == NULL ? DEVICE_ERROR : (jint)*(jlong *)device;
}

static int too_short(JNIEnv *env, jarray out, int length) {
  return out == NULL || (*env)->GetArrayLength(env, out) < length;
}

/* Reads the property's major,minor,patch as (major << 16) | (minor << 8) | patch. */
static int packed_firmware(JNIEnv *env, const char *name, jlong *packed) {
  double v[3];
  if (sim_values(env, name, v, 3) < 3) {
    return 0;
  }
  *packed = ((jlong)v[0] << 16) | ((jlong)v[1] << 8) | (jlong)v[2];
  return 1;
}

/* -- CAN bus --------------------------------------------------------------------------------- */

static int bus_mode[2];

/* CanBus passes (bus, mode, timeout in ms). */
JNI(jint, CanBusJNI_requestMode)(JNIEnv *env, jclass cls, jint bus, jint mode, jint timeoutMs) {
  if ((bus != 0 && bus != 1) || (mode != 0 && mode != 1)) {
    return INVALID_ARGUMENT;
  }
  bus_mode[bus] = mode;
  return OK;
}

JNI(jint, CanBusJNI_getMode)(JNIEnv *env, jclass cls, jint bus) {
  return bus == 0 || bus == 1 ? bus_mode[bus] : -1;
}

/* -- Colore ---------------------------------------------------------------------------------- */

enum { SAMPLE_TIME = 2, MEASURE_MODE, LED_BRIGHTNESS, STATUS_LED = 6, CAN_ID, FIRMWARE_VERSION };

typedef struct {
  jlong handle;
  int sequence;
  jlong config[FIRMWARE_VERSION]; /* by config item, 1..7 */
  double fixed_mm;
} Colore;

static Colore colores[64];

JNI(jint, ColoreJNI_createCan)(JNIEnv *env, jclass cls, jint bus, jint id) {
  int good = good_can(bus, id);
  Colore *c = OPEN_IF(good, colores);
  if (c != NULL) {
    c->config[CAN_ID] = id;
  }
  return opened(good, c);
}

JNI(jint, ColoreJNI_createUsb)(JNIEnv *env, jclass cls, jint port) {
  int good = good_usb(port);
  return opened(good, OPEN_IF(good, colores));
}

JNI(jint, ColoreJNI_createSerial)(JNIEnv *env, jclass cls, jstring path) {
  int good = good_path(env, path);
  return opened(good, OPEN_IF(good, colores));
}

JNI(void, ColoreJNI_destroy)(JNIEnv *env, jclass cls, jint h) {
  CLOSE(colores, h);
}

JNI(jboolean, ColoreJNI_isConnected)(JNIEnv *env, jclass cls, jint h) {
  return FIND(colores, h) != NULL;
}

/* 1 with a sample in out (X, Y, Z, SEQUENCE, TIMESTAMP_NS), 0 without one. */
JNI(jint, ColoreJNI_getColor)(JNIEnv *env, jclass cls, jint h, jdoubleArray out) {
  Colore *c = FIND(colores, h);
  double v[5];
  if (c == NULL) {
    return INVALID_HANDLE;
  }
  if (too_short(env, out, 5)) {
    return INVALID_ARGUMENT;
  }
  if (sim_values(env, "sim.colore", v, 3) < 3) {
    return 0;
  }
  v[3] = ++c->sequence;
  v[4] = (double)sim_now_ns();
  (*env)->SetDoubleArrayRegion(env, out, 0, 5, v);
  return 1;
}

/* Stores a config item when the value is allowed. */
static jint colore_set(jint h, int item, int allowed, jlong value) {
  Colore *c = FIND(colores, h);
  if (c == NULL) {
    return INVALID_HANDLE;
  }
  if (!allowed) {
    return INVALID_ARGUMENT;
  }
  c->config[item] = value;
  return OK;
}

JNI(jint, ColoreJNI_setSampleTime)(JNIEnv *env, jclass cls, jint h, jint ms) {
  return colore_set(h, SAMPLE_TIME, 1, ms);
}

JNI(jint, ColoreJNI_setLedBrightness)(JNIEnv *env, jclass cls, jint h, jint percent) {
  return colore_set(h, LED_BRIGHTNESS, percent >= 0 && percent <= 100, percent);
}

/* The status LED reads back its brightness while enabled, 0 while off. */
JNI(jint, ColoreJNI_setStatusLed)(JNIEnv *env, jclass cls, jint h, jboolean enable,
                                  jint percent) {
  return colore_set(h, STATUS_LED, percent >= 0 && percent <= 100, enable ? percent : 0);
}

JNI(jint, ColoreJNI_setMeasureMode)(JNIEnv *env, jclass cls, jint h, jint mode, jdouble mm) {
  jint status = colore_set(h, MEASURE_MODE, 1, mode);
  if (status == OK) {
    FIND(colores, h)->fixed_mm = mm;
  }
  return status;
}

JNI(jint, ColoreJNI_getConfigValue)(JNIEnv *env, jclass cls, jint h, jint item, jlongArray out) {
  Colore *c = FIND(colores, h);
  jlong value;
  if (c == NULL) {
    return INVALID_HANDLE;
  }
  if (item < 1 || item > FIRMWARE_VERSION || too_short(env, out, 1)) {
    return INVALID_ARGUMENT;
  }
  if (item != FIRMWARE_VERSION) {
    value = c->config[item];
  } else if (!packed_firmware(env, "sim.colore.firmware", &value)) {
    return TIMEOUT;
  }
  (*env)->SetLongArrayRegion(env, out, 0, 1, &value);
  return OK;
}

/* -- Navx ------------------------------------------------------------------------------------ */

#define NAVX_DATA 34
#define NAVX_TIMESTAMP 32

typedef struct {
  jlong handle;
  int rate, messages, yaw_axes;
  double yaw_offset;
} Navx;

static Navx navxs[64];

/* Opens a Navx sending every message at the rate. */
static jint navx_open(int good, jint rate) {
  Navx *n = OPEN_IF(good, navxs);
  if (n != NULL) {
    n->rate = rate;
    n->messages = 0x3FF;
  }
  return opened(good, n);
}

/* Navx passes (bus, CAN id, rate), (USB port, rate) and (path, rate). */
JNI(jint, NavxJNI_createCan)(JNIEnv *env, jclass cls, jint bus, jint id, jint rate) {
  return navx_open(good_can(bus, id), rate);
}

JNI(jint, NavxJNI_createUsb)(JNIEnv *env, jclass cls, jint port, jint rate) {
  return navx_open(good_usb(port), rate);
}

JNI(jint, NavxJNI_createSerial)(JNIEnv *env, jclass cls, jstring path, jint rate) {
  return navx_open(good_path(env, path), rate);
}

JNI(void, NavxJNI_destroy)(JNIEnv *env, jclass cls, jint h) {
  CLOSE(navxs, h);
}

JNI(jboolean, NavxJNI_isConnected)(JNIEnv *env, jclass cls, jint h) {
  return FIND(navxs, h) != NULL;
}

/* The enabled message mask, with the packet in out: yaw from the last reset, in -180..180. */
JNI(jint, NavxJNI_getData)(JNIEnv *env, jclass cls, jint h, jdoubleArray out) {
  Navx *n = FIND(navxs, h);
  double d[NAVX_DATA] = {0};
  if (n == NULL) {
    return INVALID_HANDLE;
  }
  if (too_short(env, out, NAVX_DATA)) {
    return INVALID_ARGUMENT;
  }
  if (sim_values(env, "sim.navx", d, NAVX_DATA) < 0) {
    return TIMEOUT;
  }
  double yaw = fmod(d[0] - n->yaw_offset + 180, 360);
  d[0] = (yaw < 0 ? yaw + 360 : yaw) - 180;
  d[NAVX_TIMESTAMP] = (double)sim_now_ns();
  (*env)->SetDoubleArrayRegion(env, out, 0, NAVX_DATA, d);
  return n->messages;
}

JNI(jint, NavxJNI_resetYaw)(JNIEnv *env, jclass cls, jint h) {
  Navx *n = FIND(navxs, h);
  double yaw;
  if (n == NULL) {
    return INVALID_HANDLE;
  }
  if (!sim_value(env, "sim.navx", 0, &yaw)) {
    return TIMEOUT;
  }
  n->yaw_offset = yaw;
  return OK;
}

JNI(jint, NavxJNI_setOutputRate)(JNIEnv *env, jclass cls, jint h, jint rate) {
  Navx *n = FIND(navxs, h);
  return n != NULL ? (n->rate = rate, OK) : INVALID_HANDLE;
}

JNI(jint, NavxJNI_enableMessages)(JNIEnv *env, jclass cls, jint h, jint mask) {
  Navx *n = FIND(navxs, h);
  return n != NULL ? (n->messages = mask, OK) : INVALID_HANDLE;
}

JNI(jint, NavxJNI_setYawAxes)(JNIEnv *env, jclass cls, jint h, jint axes) {
  Navx *n = FIND(navxs, h);
  if (n == NULL) {
    return INVALID_HANDLE;
  }
  return axes == 6 || axes == 9 ? (n->yaw_axes = axes, OK) : INVALID_ARGUMENT;
}

/* Fills out with the count integers of the property. */
static jint navx_ints(JNIEnv *env, jint h, const char *name, jintArray out, int count) {
  double v[8];
  jint values[8];
  if (FIND(navxs, h) == NULL) {
    return INVALID_HANDLE;
  }
  if (too_short(env, out, count)) {
    return INVALID_ARGUMENT;
  }
  if (sim_values(env, name, v, count) < count) {
    return TIMEOUT;
  }
  for (int i = 0; i < count; i++) {
    values[i] = (jint)v[i];
  }
  (*env)->SetIntArrayRegion(env, out, 0, count, values);
  return OK;
}

JNI(jint, NavxJNI_getFirmwareVersion)(JNIEnv *env, jclass cls, jint h, jintArray out) {
  return navx_ints(env, h, "sim.navx.firmware", out, 3);
}

JNI(jint, NavxJNI_getSensorUuid)(JNIEnv *env, jclass cls, jint h, jintArray out) {
  return navx_ints(env, h, "sim.navx.uuid", out, 3);
}

JNI(jint, NavxJNI_selfTest)(JNIEnv *env, jclass cls, jint h, jintArray out) {
  return navx_ints(env, h, "sim.navx.selftest", out, 8);
}

/* -- Parsec ---------------------------------------------------------------------------------- */

typedef struct {
  jlong handle;
  int can_id, sequence, zones, rate, frequency, has_mask;
  jlong mask;
} Parsec;

static Parsec parsecs[64];

JNI(jint, ParsecJNI_createCan)(JNIEnv *env, jclass cls, jint bus, jint id) {
  int good = good_can(bus, id);
  Parsec *p = OPEN_IF(good, parsecs);
  if (p != NULL) {
    p->can_id = id;
  }
  return opened(good, p);
}

JNI(jint, ParsecJNI_createUsb)(JNIEnv *env, jclass cls, jint port) {
  int good = good_usb(port);
  return opened(good, OPEN_IF(good, parsecs));
}

JNI(jint, ParsecJNI_createSerial)(JNIEnv *env, jclass cls, jstring path) {
  int good = good_path(env, path);
  return opened(good, OPEN_IF(good, parsecs));
}

JNI(void, ParsecJNI_destroy)(JNIEnv *env, jclass cls, jint h) {
  CLOSE(parsecs, h);
}

JNI(jboolean, ParsecJNI_isConnected)(JNIEnv *env, jclass cls, jint h) {
  return FIND(parsecs, h) != NULL;
}

/* The zone count (64 until a resolution is set), with the zones in distancesMm, -1 for no
 * reading or a zone outside the zone mask, and the sequence and timestamp in info. */
JNI(jint, ParsecJNI_getScan)(JNIEnv *env, jclass cls, jint h, jshortArray distancesMm,
                             jlongArray info) {
  Parsec *p = FIND(parsecs, h);
  double v[64];
  jshort mm[64];
  if (p == NULL) {
    return INVALID_HANDLE;
  }
  int zones = p->zones ? p->zones : 64;
  if (too_short(env, distancesMm, zones) || too_short(env, info, 2)) {
    return INVALID_ARGUMENT;
  }
  int n = sim_values(env, "sim.parsec", v, zones);
  if (n < 0) {
    return 0;
  }
  for (int i = 0; i < zones; i++) {
    mm[i] = i < n && (!p->has_mask || (p->mask >> i & 1)) ? (jshort)v[i] : -1;
  }
  jlong stamp[2] = {++p->sequence, sim_now_ns()};
  (*env)->SetShortArrayRegion(env, distancesMm, 0, zones, mm);
  (*env)->SetLongArrayRegion(env, info, 0, 2, stamp);
  return zones;
}

JNI(jint, ParsecJNI_setOutputRate)(JNIEnv *env, jclass cls, jint h, jint rate) {
  Parsec *p = FIND(parsecs, h);
  return p != NULL ? (p->rate = rate, OK) : INVALID_HANDLE;
}

JNI(jint, ParsecJNI_setResolution)(JNIEnv *env, jclass cls, jint h, jint zones) {
  Parsec *p = FIND(parsecs, h);
  if (p == NULL) {
    return INVALID_HANDLE;
  }
  return zones == 16 || zones == 64 ? (p->zones = zones, OK) : INVALID_ARGUMENT;
}

JNI(jint, ParsecJNI_setRangingFrequency)(JNIEnv *env, jclass cls, jint h, jint hz) {
  Parsec *p = FIND(parsecs, h);
  return p != NULL ? (p->frequency = hz, OK) : INVALID_HANDLE;
}

JNI(jint, ParsecJNI_setZoneMask)(JNIEnv *env, jclass cls, jint h, jlong mask) {
  Parsec *p = FIND(parsecs, h);
  return p != NULL ? (p->has_mask = 1, p->mask = mask, OK) : INVALID_HANDLE;
}

JNI(jint, ParsecJNI_getConfig)(JNIEnv *env, jclass cls, jint h, jlongArray out) {
  Parsec *p = FIND(parsecs, h);
  double v[4];
  if (p == NULL) {
    return INVALID_HANDLE;
  }
  if (too_short(env, out, 10)) {
    return INVALID_ARGUMENT;
  }
  if (sim_values(env, "sim.parsec.config", v, 4) < 4) {
    return TIMEOUT;
  }
  jlong c[10] = {(jlong)v[0], v[1] != 0, v[2] != 0, v[3] != 0, p->can_id, p->has_mask, p->mask,
                 -1, p->rate, p->zones};
  packed_firmware(env, "sim.parsec.firmware", &c[7]);
  (*env)->SetLongArrayRegion(env, out, 0, 10, c);
  return OK;
}
