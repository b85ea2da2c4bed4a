/*
 * Stand-in for the native driver of part 001 and the devices behind it: Colore, Parsec, Lidar,
 * LidarMini, the mock driver station and Titan (the Cobra board is in cobra.c). What a device
 * senses comes from the sim.* system properties (sim.h, README); its settings are kept per handle
 * and read back as set. A call on 0 or a released handle fails with false, -1, 0 or null.
 */
#include <math.h>
#include <stdio.h>

#include "sim.h"

/* -- Java objects --------------------------------------------------------------------------- */

static jobject new_object(JNIEnv *env, const char *name) {
  jclass cls = (*env)->FindClass(env, name);
  return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
}

static jfieldID field(JNIEnv *env, jobject obj, const char *name, const char *sig) {
  return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
}

#define SET(Type, obj, name, sig, value) \
  (*env)->Set##Type##Field(env, obj, field(env, obj, name, sig), value)

/* A float[] of n values taken every stride values of v. */
static jfloatArray floats(JNIEnv *env, const double *v, int n, int stride) {
  jfloatArray array = (*env)->NewFloatArray(env, n);
  for (int i = 0; i < n; i++) {
    jfloat f = (jfloat)v[i * stride];
    (*env)->SetFloatArrayRegion(env, array, i, 1, &f);
  }
  return array;
}

/* The path of the USB device on port 2 or 3 (kUSB1, kUSB2), else null. */
static jstring find_device_path(JNIEnv *env, jint port) {
  char path[32];
  if (port != 2 && port != 3) {
    return NULL;
  }
  snprintf(path, sizeof path, "/dev/ttyACM%d", port - 2);
  return (*env)->NewStringUTF(env, path);
}

static int is_empty(JNIEnv *env, jstring path) {
  return path == NULL || (*env)->GetStringUTFLength(env, path) == 0;
}

/* -- Colore ---------------------------------------------------------------------------------- */

enum { COLORE_SAMPLE_TIME = 2, COLORE_MEASURE_MODE, COLORE_BRIGHTNESS, COLORE_USB_OVERRIDE,
       COLORE_STATUS_LED, COLORE_CAN_ID, COLORE_ITEMS };

typedef struct {
  jlong handle;
  int transport, sequence;
  jlong config[COLORE_ITEMS]; /* by config item, 1..7 */
  float zmm;
} Colore;

static Colore colores[64];

JNI(jlong, ColoreJNI_c_1Colore_1create)(JNIEnv *env, jclass cls, jint canID) {
  Colore *c = canID < 0 || canID > 63 ? NULL : OPEN(colores);
  if (c == NULL) {
    return 0;
  }
  c->config[COLORE_CAN_ID] = canID;
  return c->handle;
}

JNI(jlong, ColoreJNI_c_1Colore_1createUsb)(JNIEnv *env, jclass cls, jstring path, jint sampleMs) {
  Colore *c = is_empty(env, path) ? NULL : OPEN(colores);
  if (c == NULL) {
    return 0;
  }
  c->transport = 1;
  c->config[COLORE_SAMPLE_TIME] = sampleMs > 0 ? sampleMs : 0;
  return c->handle;
}

JNI(jstring, ColoreJNI_c_1Colore_1findDevicePath)(JNIEnv *env, jclass cls, jint port) {
  return find_device_path(env, port);
}

JNI(void, ColoreJNI_c_1Colore_1destroy)(JNIEnv *env, jclass cls, jlong h) {
  CLOSE(colores, h);
}

JNI(jobject, ColoreJNI_c_1Colore_1getColor)(JNIEnv *env, jclass cls, jlong h) {
  Colore *c = FIND(colores, h);
  double xyz[3];
  if (c == NULL || sim_values(env, "sim.colore", xyz, 3) < 3) {
    return NULL;
  }
  jobject data = new_object(env, "com/cyverex/frc/Colore$ColorData");
  SET(Int, data, "sequence", "I", ++c->sequence);
  SET(Float, data, "x", "F", (jfloat)xyz[0]);
  SET(Float, data, "y", "F", (jfloat)xyz[1]);
  SET(Float, data, "z", "F", (jfloat)xyz[2]);
  return data;
}

/* Stores a config item; false for a bad handle. */
static jboolean colore_set(jlong h, int item, jlong value) {
  Colore *c = FIND(colores, h);
  if (c == NULL) {
    return JNI_FALSE;
  }
  c->config[item] = value;
  return JNI_TRUE;
}

JNI(jboolean, ColoreJNI_c_1Colore_1setColorFormat)(JNIEnv *env, jclass cls, jlong h, jint format) {
  return colore_set(h, 1, format);
}

JNI(jboolean, ColoreJNI_c_1Colore_1setSampleTimeMs)(JNIEnv *env, jclass cls, jlong h, jint ms) {
  return colore_set(h, COLORE_SAMPLE_TIME, ms);
}

JNI(jboolean, ColoreJNI_c_1Colore_1setBrightness)(JNIEnv *env, jclass cls, jlong h, jint percent) {
  return percent >= 0 && percent <= 100 && colore_set(h, COLORE_BRIGHTNESS, percent);
}

/* The status LED reads back its brightness while enabled, 0 while off. */
JNI(jboolean, ColoreJNI_c_1Colore_1setStatusLed)(JNIEnv *env, jclass cls, jlong h, jboolean enable,
                                                 jint brightness) {
  return brightness >= 0 && brightness <= 100
      && colore_set(h, COLORE_STATUS_LED, enable ? brightness : 0);
}

/* Stores the measure mode (when mode is not NULL) and the distance; false for a bad handle. */
static jboolean colore_measure(jlong h, const jint *mode, jfloat zmm) {
  Colore *c = FIND(colores, h);
  if (c == NULL) {
    return JNI_FALSE;
  }
  if (mode != NULL) {
    c->config[COLORE_MEASURE_MODE] = *mode;
  }
  c->zmm = zmm;
  return JNI_TRUE;
}

JNI(jboolean, ColoreJNI_c_1Colore_1setMeasureMode)(JNIEnv *env, jclass cls, jlong h, jint mode,
                                                   jfloat zmm) {
  return colore_measure(h, &mode, zmm);
}

JNI(jboolean, ColoreJNI_c_1Colore_1setZmm)(JNIEnv *env, jclass cls, jlong h, jfloat zmm) {
  return colore_measure(h, NULL, zmm);
}

JNI(jboolean, ColoreJNI_c_1Colore_1setUsbOverride)(JNIEnv *env, jclass cls, jlong h,
                                                   jboolean enable) {
  return colore_set(h, COLORE_USB_OVERRIDE, enable);
}

JNI(jboolean, ColoreJNI_c_1Colore_1setCanId)(JNIEnv *env, jclass cls, jlong h, jint canID) {
  return canID >= 0 && canID <= 63 && colore_set(h, COLORE_CAN_ID, canID);
}

JNI(jboolean, ColoreJNI_c_1Colore_1getConfig)(JNIEnv *env, jclass cls, jlong h, jint item,
                                              jlongArray out) {
  Colore *c = FIND(colores, h);
  if (c == NULL || item < 1 || item >= COLORE_ITEMS || out == NULL
      || (*env)->GetArrayLength(env, out) < 1) {
    return JNI_FALSE;
  }
  (*env)->SetLongArrayRegion(env, out, 0, 1, &c->config[item]);
  return JNI_TRUE;
}

JNI(jint, ColoreJNI_c_1Colore_1getCanID)(JNIEnv *env, jclass cls, jlong h) {
  Colore *c = FIND(colores, h);
  return c != NULL ? (jint)c->config[COLORE_CAN_ID] : -1;
}

JNI(jint, ColoreJNI_c_1Colore_1getTransport)(JNIEnv *env, jclass cls, jlong h) {
  Colore *c = FIND(colores, h);
  return c != NULL ? c->transport : -1;
}

/* -- Parsec ---------------------------------------------------------------------------------- */

typedef struct {
  jlong handle;
  int can_id, transport, sequence;
} Parsec;

static Parsec parsecs[64];

JNI(jlong, ParsecJNI_c_1Parsec_1create)(JNIEnv *env, jclass cls, jint canID) {
  Parsec *p = canID < 0 || canID > 63 ? NULL : OPEN(parsecs);
  if (p == NULL) {
    return 0;
  }
  p->can_id = canID;
  return p->handle;
}

JNI(jlong, ParsecJNI_c_1Parsec_1createUsb)(JNIEnv *env, jclass cls, jstring path, jint odrHz) {
  Parsec *p = is_empty(env, path) ? NULL : OPEN(parsecs);
  if (p == NULL) {
    return 0;
  }
  p->transport = 1;
  return p->handle;
}

JNI(jstring, ParsecJNI_c_1Parsec_1findDevicePath)(JNIEnv *env, jclass cls, jint port) {
  return find_device_path(env, port);
}

JNI(void, ParsecJNI_c_1Parsec_1destroy)(JNIEnv *env, jclass cls, jlong h) {
  CLOSE(parsecs, h);
}

/* The first maxZones zones of sim.parsec. */
JNI(jobject, ParsecJNI_c_1Parsec_1getData)(JNIEnv *env, jclass cls, jlong h, jint maxZones) {
  Parsec *p = FIND(parsecs, h);
  double zones[64];
  int max = maxZones < 64 ? maxZones : 64;
  int n = p == NULL || max < 1 ? 0 : sim_values(env, "sim.parsec", zones, max);
  if (n <= 0) {
    return NULL;
  }
  jintArray distance = (*env)->NewIntArray(env, n);
  for (int i = 0; i < n; i++) {
    jint mm = (jint)zones[i];
    (*env)->SetIntArrayRegion(env, distance, i, 1, &mm);
  }
  jobject data = new_object(env, "com/cyverex/frc/Parsec$ScanData");
  SET(Int, data, "sequence", "I", ++p->sequence);
  SET(Object, data, "distance", "[I", distance);
  return data;
}

JNI(jobject, ParsecJNI_c_1Parsec_1getConfig)(JNIEnv *env, jclass cls, jlong h, jint timeoutMs) {
  Parsec *p = FIND(parsecs, h);
  double v[4];
  if (p == NULL || sim_values(env, "sim.parsec.config", v, 4) < 4) {
    return NULL;
  }
  jobject config = new_object(env, "com/cyverex/frc/Parsec$Config");
  SET(Int, config, "version", "I", (jint)v[0]);
  SET(Boolean, config, "distanceEnabled", "Z", v[1] != 0);
  SET(Boolean, config, "canFdEnabled", "Z", v[2] != 0);
  SET(Boolean, config, "canBrsEnabled", "Z", v[3] != 0);
  SET(Int, config, "canID", "I", p->can_id);
  return config;
}

JNI(jint, ParsecJNI_c_1Parsec_1getCanID)(JNIEnv *env, jclass cls, jlong h) {
  Parsec *p = FIND(parsecs, h);
  return p != NULL ? p->can_id : -1;
}

JNI(jint, ParsecJNI_c_1Parsec_1getTransport)(JNIEnv *env, jclass cls, jlong h) {
  Parsec *p = FIND(parsecs, h);
  return p != NULL ? p->transport : -1;
}

/* -- Lidar ----------------------------------------------------------------------------------- */

#define LIDAR_POINTS (MAX_VALUES / 2)

enum { CLUSTER, KALMAN, MOVING_AVERAGE, MEDIAN, JITTER, FILTERS };

static struct {
  int created, started, port;
  int on[FILTERS];
  float tolerance, q, r, p, jitter;
  int min_cluster, average_window, median_window;
  int kalman_n, jitter_n; /* points tracked from the scans before */
  double kalman_x[LIDAR_POINTS], kalman_p[LIDAR_POINTS], last[LIDAR_POINTS];
} lidar;

JNI(void, LidarJNI_c_1Lidar_1create)(JNIEnv *env, jclass cls, jint port) {
  memset(&lidar, 0, sizeof lidar);
  lidar.created = 1;
  lidar.port = port;
}

JNI(void, LidarJNI_c_1Lidar_1destroy)(JNIEnv *env, jclass cls) {
  lidar.created = lidar.started = 0;
}

JNI(void, LidarJNI_c_1Lidar_1start)(JNIEnv *env, jclass cls) {
  lidar.started = lidar.created;
}

JNI(void, LidarJNI_c_1Lidar_1stop)(JNIEnv *env, jclass cls) {
  lidar.started = 0;
}

/* Mean (or median) of the window points of d up to point i. */
static double window(const double *d, int i, int size, int median) {
  double w[10];
  int n = 0;
  for (int j = i; j >= 0 && n < size && n < 10; j--) {
    w[n++] = d[j];
  }
  double sum = 0;
  for (int a = 0; a < n; a++) {
    sum += w[a];
    for (int b = a + 1; median && b < n; b++) {
      if (w[b] < w[a]) {
        double t = w[a];
        w[a] = w[b];
        w[b] = t;
      }
    }
  }
  return median ? (n % 2 ? w[n / 2] : (w[n / 2 - 1] + w[n / 2]) / 2) : sum / n;
}

/* Applies the enabled filters to the n points (angle a, distance d); returns the points kept. */
static int lidar_filter(double *a, double *d, int n) {
  double raw[LIDAR_POINTS];
  if (lidar.on[CLUSTER]) {
    /* A cluster is a run of points whose neighbours differ by at most the tolerance: points in a
     * cluster smaller than the minimum size are dropped. */
    int kept = 0;
    for (int start = 0, end; start < n; start = end) {
      for (end = start + 1; end < n && fabs(d[end] - d[end - 1]) <= lidar.tolerance; end++) {
      }
      for (int i = start; end - start >= lidar.min_cluster && i < end; i++, kept++) {
        a[kept] = a[i];
        d[kept] = d[i];
      }
    }
    n = kept;
  }
  for (int i = 0; lidar.on[KALMAN] && i < n; i++) {
    /* One estimate a point, carried from scan to scan. */
    if (i >= lidar.kalman_n) {
      lidar.kalman_x[i] = d[i];
      lidar.kalman_p[i] = lidar.p;
    } else {
      double p = lidar.kalman_p[i] + lidar.q;
      double k = p + lidar.r > 0 ? p / (p + lidar.r) : 1;
      lidar.kalman_x[i] += k * (d[i] - lidar.kalman_x[i]);
      lidar.kalman_p[i] = (1 - k) * p;
    }
    d[i] = lidar.kalman_x[i];
  }
  lidar.kalman_n = lidar.on[KALMAN] ? n : 0;
  for (int f = MOVING_AVERAGE; f <= MEDIAN; f++) {
    int size = f == MEDIAN ? lidar.median_window : lidar.average_window;
    memcpy(raw, d, n * sizeof d[0]);
    for (int i = 0; lidar.on[f] && size > 0 && i < n; i++) {
      d[i] = window(raw, i, size, f == MEDIAN);
    }
  }
  for (int i = 0; lidar.on[JITTER] && i < n; i++) {
    /* A change smaller than the threshold keeps the point where it was. */
    if (i < lidar.jitter_n && fabs(d[i] - lidar.last[i]) < lidar.jitter) {
      d[i] = lidar.last[i];
    }
    lidar.last[i] = d[i];
  }
  lidar.jitter_n = lidar.on[JITTER] ? n : 0;
  return n;
}

JNI(jobject, LidarJNI_c_1Lidar_1getData)(JNIEnv *env, jclass cls) {
  double v[MAX_VALUES], a[LIDAR_POINTS], d[LIDAR_POINTS];
  int n = lidar.started ? sim_values(env, "sim.lidar", v, MAX_VALUES) / 2 : 0;
  for (int i = 0; i < n; i++) {
    a[i] = v[2 * i];
    d[i] = v[2 * i + 1];
  }
  n = n > 0 ? lidar_filter(a, d, n) : 0;
  jobject data = new_object(env, "com/cyverex/frc/Lidar$ScanData");
  SET(Object, data, "angle", "[F", floats(env, a, n, 1));
  SET(Object, data, "distance", "[F", floats(env, d, n, 1));
  return data;
}

JNI(void, LidarJNI_c_1Lidar_1enableFilter)(JNIEnv *env, jclass cls, jint filter, jboolean enable) {
  if (filter >= 0 && filter < FILTERS) {
    lidar.on[filter] = enable;
  }
}

JNI(void, LidarJNI_c_1Lidar_1clusterConfig)(JNIEnv *env, jclass cls, jfloat tolerance,
                                            jint minClusterSize) {
  lidar.tolerance = tolerance;
  lidar.min_cluster = minClusterSize;
}

JNI(void, LidarJNI_c_1Lidar_1kalmanConfig)(JNIEnv *env, jclass cls, jfloat processNoise,
                                           jfloat measurementNoise, jfloat estimationError) {
  lidar.q = processNoise;
  lidar.r = measurementNoise;
  lidar.p = estimationError;
}

JNI(void, LidarJNI_c_1Lidar_1movingAverageConfig)(JNIEnv *env, jclass cls, jint windowSize) {
  lidar.average_window = windowSize;
}

JNI(void, LidarJNI_c_1Lidar_1medianConfig)(JNIEnv *env, jclass cls, jint windowSize) {
  lidar.median_window = windowSize;
}

JNI(void, LidarJNI_c_1Lidar_1jitterConfig)(JNIEnv *env, jclass cls, jfloat threshold) {
  lidar.jitter = threshold;
}

/* -- LidarMini ------------------------------------------------------------------------------- */

static struct {
  int created, started, port;
  int tenth_hz; /* rotation rate, 60..120 tenths of a hertz */
} mini;

JNI(void, LidarMiniJNI_c_1LidarMini_1create)(JNIEnv *env, jclass cls, jint port) {
  mini.created = 1;
  mini.started = 0;
  mini.port = port;
  mini.tenth_hz = 60;
}

JNI(void, LidarMiniJNI_c_1LidarMini_1destroy)(JNIEnv *env, jclass cls) {
  mini.created = mini.started = 0;
}

JNI(void, LidarMiniJNI_c_1LidarMini_1start)(JNIEnv *env, jclass cls) {
  mini.started = mini.created;
}

JNI(void, LidarMiniJNI_c_1LidarMini_1stop)(JNIEnv *env, jclass cls) {
  mini.started = 0;
}

/* The flag asks for a whole-hertz step, else a tenth. */
static void mini_step(int step) {
  int next = mini.tenth_hz + step;
  if (mini.created && next >= 60 && next <= 120) {
    mini.tenth_hz = next;
  }
}

JNI(void, LidarMiniJNI_c_1LidarMini_1increaseFrequency)(JNIEnv *env, jclass cls, jboolean whole) {
  mini_step(whole ? 10 : 1);
}

JNI(void, LidarMiniJNI_c_1LidarMini_1decreaseFrequency)(JNIEnv *env, jclass cls, jboolean whole) {
  mini_step(whole ? -10 : -1);
}

JNI(jobject, LidarMiniJNI_c_1LidarMini_1getInfo)(JNIEnv *env, jclass cls) {
  char *text = mini.created ? sim_text(env, "sim.lidarmini.info") : NULL;
  if (text == NULL) {
    return NULL;
  }
  jobject info = new_object(env, "com/cyverex/frc/LidarMini$LidarInfo");
  const char *names[] = {"model", "firmwareVersion", "hardwareVersion"};
  char *p = text;
  for (int i = 0; i < 3; i++) {
    SET(Int, info, names[i], "I", (jint)strtol(p, &p, 0));
    p += *p == ',';
  }
  jbyte serial[64];
  int n = 0;
  for (unsigned byte; n < COUNT(serial) && sscanf(p + 2 * n, "%2x", &byte) == 1; n++) {
    serial[n] = (jbyte)byte;
  }
  free(text);
  jbyteArray serialnum = (*env)->NewByteArray(env, n);
  (*env)->SetByteArrayRegion(env, serialnum, 0, n, serial);
  SET(Object, info, "serialnum", "[B", serialnum);
  return info;
}

JNI(jobject, LidarMiniJNI_c_1LidarMini_1getHealth)(JNIEnv *env, jclass cls) {
  double v[2];
  if (!mini.created || sim_values(env, "sim.lidarmini.health", v, 2) < 2) {
    return NULL;
  }
  jobject health = new_object(env, "com/cyverex/frc/LidarMini$LidarHealth");
  SET(Int, health, "status", "I", (jint)v[0]);
  SET(Int, health, "errorCode", "I", (jint)v[1]);
  return health;
}

JNI(jobject, LidarMiniJNI_c_1LidarMini_1getData)(JNIEnv *env, jclass cls) {
  double v[MAX_VALUES];
  int n = mini.started ? sim_values(env, "sim.lidarmini", v, MAX_VALUES) / 3 : 0;
  if (n <= 0) {
    return NULL;
  }
  jobject data = new_object(env, "com/cyverex/frc/LidarMini$ScanData");
  SET(Object, data, "angle", "[F", floats(env, v, n, 3));
  SET(Object, data, "distance", "[F", floats(env, v + 1, n, 3));
  SET(Object, data, "intensity", "[F", floats(env, v + 2, n, 3));
  SET(Long, data, "timestamp", "J", sim_now_ns());
  return data;
}

/* -- Mock driver station --------------------------------------------------------------------- */

static struct {
  int attached, enabled;
} ds;

JNI(void, MockDSJNI_c_1MockDS_1create)(JNIEnv *env, jclass cls) {
  ds.attached = 1;
  ds.enabled = 0;
}

JNI(void, MockDSJNI_c_1MockDS_1destroy)(JNIEnv *env, jclass cls) {
  ds.attached = 0;
}

JNI(void, MockDSJNI_c_1MockDS_1enable)(JNIEnv *env, jclass cls) {
  ds.enabled = ds.attached;
}

JNI(void, MockDSJNI_c_1MockDS_1disable)(JNIEnv *env, jclass cls) {
  ds.enabled = 0;
}

/* -- Titan ----------------------------------------------------------------------------------- */

/* What a channel keeps: the commands that have no read of their own, then the encoder's. */
enum { SPEED, FREQUENCY, TARGET_DISTANCE, TARGET_ANGLE, POSITION_HOLD, CURRENT_LIMIT,
       CURRENT_LIMIT_MODE, SENSITIVITY, ENCODER_RESOLUTION, DIST_PER_TICK, COUNT_AT_RESET,
       CHANNEL_SETTINGS };

typedef struct {
  jlong handle;
  int id, frequency, stop_mode, pid_type, autotune;
  jshort target_rpm[4];
  double channel[4][CHANNEL_SETTINGS];
} Titan;

static Titan titans[64];

/* The Titan of handle h when port is one of its four channels, else NULL. */
static Titan *titan(jlong h, jint port) {
  return port >= 0 && port < 4 ? FIND(titans, h) : NULL;
}

static void titan_set(jlong h, jint port, int setting, double value) {
  Titan *t = titan(h, port);
  if (t != NULL) {
    t->channel[port][setting] = value;
  }
}

/* Value port of the per-channel property name; 0 when there is none. */
static double titan_read(JNIEnv *env, const char *name, jint port) {
  double v = 0;
  sim_value(env, name, port, &v);
  return v;
}

/* The encoder count since the last reset. */
static double titan_count(JNIEnv *env, Titan *t, jint port) {
  double count;
  return sim_value(env, "sim.titan.count", port, &count) ? count - t->channel[port][COUNT_AT_RESET]
                                                         : 0;
}

JNI(jlong, TitanJNI_c_1Titan_1create)(JNIEnv *env, jclass cls, jint id, jint frequency) {
  Titan *t = OPEN(titans);
  if (t == NULL) {
    return 0;
  }
  t->id = id;
  t->frequency = frequency;
  return t->handle;
}

JNI(void, TitanJNI_c_1Titan_1destroy)(JNIEnv *env, jclass cls, jlong h) {
  CLOSE(titans, h);
}

JNI(jint, TitanJNI_c_1Titan_1getID)(JNIEnv *env, jclass cls, jlong h) {
  Titan *t = FIND(titans, h);
  return t != NULL ? t->id : -1;
}

JNI(jint, TitanJNI_c_1Titan_1getFrequency)(JNIEnv *env, jclass cls, jlong h) {
  Titan *t = FIND(titans, h);
  return t != NULL ? t->frequency : -1;
}

JNI(jstring, TitanJNI_c_1Titan_1getFirmwareVersion)(JNIEnv *env, jclass cls, jlong h) {
  return FIND(titans, h) != NULL ? sim_string(env, "sim.titan.firmware") : NULL;
}

JNI(jstring, TitanJNI_c_1Titan_1getHardwareVersion)(JNIEnv *env, jclass cls, jlong h) {
  return FIND(titans, h) != NULL ? sim_string(env, "sim.titan.hardware") : NULL;
}

JNI(jstring, TitanJNI_c_1Titan_1getSerialNumber)(JNIEnv *env, jclass cls, jlong h) {
  return FIND(titans, h) != NULL ? sim_string(env, "sim.titan.serial") : NULL;
}

JNI(jdouble, TitanJNI_c_1Titan_1getControllerTemp)(JNIEnv *env, jclass cls, jlong h) {
  return FIND(titans, h) != NULL ? titan_read(env, "sim.titan.temp", 0) : -1;
}

JNI(void, TitanJNI_c_1Titan_1setMotorSpeed)(JNIEnv *env, jclass cls, jlong h, jint port,
                                            jdouble speed) {
  titan_set(h, port, SPEED, speed);
}

JNI(void, TitanJNI_c_1Titan_1configureMotor)(JNIEnv *env, jclass cls, jlong h, jint port,
                                             jint frequency) {
  titan_set(h, port, FREQUENCY, frequency);
}

JNI(void, TitanJNI_c_1Titan_1disableMotor)(JNIEnv *env, jclass cls, jlong h, jint port) {
  titan_set(h, port, SPEED, 0);
}

/* Whether the rpm of channel port can be read into *rpm: 0 while a driver station holds the
 * robot disabled. */
static int titan_rpm(JNIEnv *env, jlong h, jint port, jshort *rpm) {
  double v;
  if (titan(h, port) == NULL || !sim_value(env, "sim.titan.rpm", port, &v)) {
    return 0;
  }
  *rpm = ds.attached && !ds.enabled ? 0 : (jshort)v;
  return 1;
}

JNI(jshort, TitanJNI_c_1Titan_1getRPM)(JNIEnv *env, jclass cls, jlong h, jint port) {
  jshort rpm = 0;
  titan_rpm(env, h, port, &rpm);
  return rpm;
}

JNI(jboolean, TitanJNI_c_1Titan_1tryGetRPM)(JNIEnv *env, jclass cls, jlong h, jint port,
                                            jshortArray out) {
  jshort rpm;
  if (out == NULL || (*env)->GetArrayLength(env, out) < 1 || !titan_rpm(env, h, port, &rpm)) {
    return JNI_FALSE;
  }
  (*env)->SetShortArrayRegion(env, out, 0, 1, &rpm);
  return JNI_TRUE;
}

JNI(jint, TitanJNI_c_1Titan_1getLimitSwitch)(JNIEnv *env, jclass cls, jlong h, jint port,
                                             jboolean reverse) {
  return titan(h, port) != NULL ? (jint)titan_read(env, "sim.titan.limit", 2 * port + !!reverse)
                                : -1;
}

JNI(jdouble, TitanJNI_c_1Titan_1getCypherPosition)(JNIEnv *env, jclass cls, jlong h, jint port) {
  return titan(h, port) != NULL ? titan_read(env, "sim.titan.cypher", port) : -1;
}

JNI(void, TitanJNI_c_1Titan_1setEncoder)(JNIEnv *env, jclass cls, jlong h, jint port,
                                         jdouble distPerTick) {
  titan_set(h, port, DIST_PER_TICK, distPerTick);
}

JNI(jdouble, TitanJNI_c_1Titan_1getEncoderDistance)(JNIEnv *env, jclass cls, jlong h, jint port) {
  Titan *t = titan(h, port);
  return t != NULL ? titan_count(env, t, port) * t->channel[port][DIST_PER_TICK] : -1;
}

JNI(void, TitanJNI_c_1Titan_1resetEncoder)(JNIEnv *env, jclass cls, jlong h, jint port) {
  titan_set(h, port, COUNT_AT_RESET, titan_read(env, "sim.titan.count", port));
}

JNI(jdouble, TitanJNI_c_1Titan_1getEncoderRaw)(JNIEnv *env, jclass cls, jlong h, jint port) {
  Titan *t = titan(h, port);
  return t != NULL ? titan_count(env, t, port) : -1;
}

JNI(jint, TitanJNI_c_1Titan_1getEncoderCount)(JNIEnv *env, jclass cls, jlong h, jint port) {
  Titan *t = titan(h, port);
  return t != NULL ? (jint)titan_count(env, t, port) : -1;
}

JNI(jshort, TitanJNI_c_1Titan_1getEncoderSpeed)(JNIEnv *env, jclass cls, jlong h, jint port) {
  return titan(h, port) != NULL ? (jshort)titan_read(env, "sim.titan.speed", port) : -1;
}

JNI(void, TitanJNI_c_1Titan_1setTargetVelocity)(JNIEnv *env, jclass cls, jlong h, jint port,
                                                jshort velocity) {
  Titan *t = titan(h, port);
  if (t != NULL) {
    t->target_rpm[port] = velocity;
  }
}

JNI(void, TitanJNI_c_1Titan_1setTargetDistance)(JNIEnv *env, jclass cls, jlong h, jint port,
                                                jint distance) {
  titan_set(h, port, TARGET_DISTANCE, distance);
}

JNI(void, TitanJNI_c_1Titan_1setTargetAngle)(JNIEnv *env, jclass cls, jlong h, jint port,
                                             jdouble angle) {
  titan_set(h, port, TARGET_ANGLE, angle);
}

JNI(void, TitanJNI_c_1Titan_1setPositionHold)(JNIEnv *env, jclass cls, jlong h, jint port,
                                              jboolean enable) {
  titan_set(h, port, POSITION_HOLD, enable);
}

JNI(void, TitanJNI_c_1Titan_1setCurrentLimit)(JNIEnv *env, jclass cls, jlong h, jint port,
                                              jfloat limit) {
  titan_set(h, port, CURRENT_LIMIT, limit);
}

JNI(void, TitanJNI_c_1Titan_1setCurrentLimitMode)(JNIEnv *env, jclass cls, jlong h, jint port,
                                                  jint mode) {
  titan_set(h, port, CURRENT_LIMIT_MODE, mode);
}

JNI(void, TitanJNI_c_1Titan_1setSensitivity)(JNIEnv *env, jclass cls, jlong h, jint port,
                                             jint sensitivity) {
  titan_set(h, port, SENSITIVITY, sensitivity);
}

JNI(void, TitanJNI_c_1Titan_1setEncoderResolution)(JNIEnv *env, jclass cls, jlong h, jint port,
                                                   jint resolution) {
  titan_set(h, port, ENCODER_RESOLUTION, resolution);
}

/* The stop mode and the PID type hold for the whole device, not for one channel. */
JNI(void, TitanJNI_c_1Titan_1setMotorStopMode)(JNIEnv *env, jclass cls, jlong h, jint stopMode) {
  Titan *t = FIND(titans, h);
  if (t != NULL) {
    t->stop_mode = stopMode;
  }
}

JNI(void, TitanJNI_c_1Titan_1setPIDType)(JNIEnv *env, jclass cls, jlong h, jint type) {
  Titan *t = FIND(titans, h);
  if (t != NULL) {
    t->pid_type = type;
  }
}

JNI(void, TitanJNI_c_1Titan_1autotuneAll)(JNIEnv *env, jclass cls, jlong h) {
  Titan *t = FIND(titans, h);
  if (t != NULL) {
    t->autotune = 1;
  }
}

JNI(jshortArray, TitanJNI_c_1Titan_1getTargetRPMFromDevice)(JNIEnv *env, jclass cls, jlong h) {
  Titan *t = FIND(titans, h);
  if (t == NULL) {
    return NULL;
  }
  jshortArray rpm = (*env)->NewShortArray(env, 4);
  (*env)->SetShortArrayRegion(env, rpm, 0, 4, t->target_rpm);
  return rpm;
}
