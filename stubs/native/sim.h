/*
 * Stand-in for the native driver: the helper that every part's driver stand-in shares.
 * A device's readings come from Java system properties named sim.* (comma-separated numbers),
 * read at each call; device handles come from fixed tables of device records.
 */
#ifndef SIM_H
#define SIM_H

#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define COUNT(a) ((int)(sizeof(a) / sizeof((a)[0])))
#define MAX_VALUES 1024
/* A native method of the class com.cyverex.frc.jni.<name>; "_1" stands for "_" in a name. */
#define JNI(type, name) JNIEXPORT type JNICALL Java_com_cyverex_frc_jni_##name

/* The system property called name, or NULL when it is not set. */
static inline jstring sim_string(JNIEnv *env, const char *name) {
  jclass system = (*env)->FindClass(env, "java/lang/System");
  jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                            "(Ljava/lang/String;)Ljava/lang/String;");
  jstring key = (*env)->NewStringUTF(env, name);
  return (jstring)(*env)->CallStaticObjectMethod(env, system, get, key);
}

/* The property's text as a C string to free(), or NULL when it is not set. */
static inline char *sim_text(JNIEnv *env, const char *name) {
  jstring value = sim_string(env, name);
  if (value == NULL) {
    return NULL;
  }
  const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
  char *copy = strdup(chars);
  (*env)->ReleaseStringUTFChars(env, value, chars);
  return copy;
}

/* Parses up to max comma-separated numbers (0x for hex) of the property into out.
 * Returns how many it read, or -1 when the property is not set. */
static inline int sim_values(JNIEnv *env, const char *name, double *out, int max) {
  char *text = sim_text(env, name);
  if (text == NULL) {
    return -1;
  }
  int n = 0;
  char *p = text;
  while (n < max && *p != '\0') {
    char *end;
    out[n] = strtod(p, &end);
    if (end == p) {
      break;
    }
    n++;
    p = end;
    while (*p == ' ' || *p == ',') {
      p++;
    }
  }
  free(text);
  return n;
}

/* Value number index of the property into *out; 0 when the property holds no such value. */
static inline int sim_value(JNIEnv *env, const char *name, int index, double *out) {
  double values[MAX_VALUES];
  if (index < 0 || index >= MAX_VALUES || sim_values(env, name, values, MAX_VALUES) <= index) {
    return 0;
  }
  *out = values[index];
  return 1;
}

/* Nanoseconds of the monotonic clock. */
static inline jlong sim_now_ns(void) {
  struct timespec ts;
  clock_gettime(CLOCK_MONOTONIC, &ts);
  return (jlong)ts.tv_sec * 1000000000LL + ts.tv_nsec;
}

/* Device tables: every device record starts with its handle, 0 in a free slot. */
static jlong sim_last_handle;

static inline void *sim_open(void *table, size_t size, int count) {
  for (int i = 0; i < count; i++) {
    jlong *slot = (jlong *)((char *)table + i * size);
    if (*slot == 0) {
      memset(slot, 0, size);
      *slot = ++sim_last_handle;
      return slot;
    }
  }
  return NULL;
}

static inline void *sim_find(void *table, size_t size, int count, jlong handle) {
  for (int i = 0; handle != 0 && i < count; i++) {
    jlong *slot = (jlong *)((char *)table + i * size);
    if (*slot == handle) {
      return slot;
    }
  }
  return NULL;
}

#define OPEN(table) ((__typeof__(&(table)[0]))sim_open(table, sizeof(table)[0], COUNT(table)))
#define FIND(table, h) \
  ((__typeof__(&(table)[0]))sim_find(table, sizeof(table)[0], COUNT(table), h))
#define CLOSE(table, h) do { \
    jlong *slot_ = (jlong *)FIND(table, h); \
    if (slot_ != NULL) *slot_ = 0; \
  } while (0)

#endif
