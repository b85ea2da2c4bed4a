/*
 * Translates integer result codes from the native calls into named statuses.
 */
package com.cyverex.frc;

/** Status codes returned by the native library. */
public enum Status {
  OK(0),
  INVALID_HANDLE(-1),
  INVALID_ARGUMENT(-2),
  TIMEOUT(-3),
  UNSUPPORTED(-4),
  DEVICE_ERROR(-5),
  IN_USE(-6),
  TRANSPORT_ERROR(-7);

  private final int m_code;

  Status(int code) {
    m_code = code;
  }

  static Status of(int code) {
    for (Status s : values()) {
      if (s.m_code == code) {
        return s;
      }
    }
    // A code matching no constant, such as -8 or 1, falls back to DEVICE_ERROR rather than null.
    return DEVICE_ERROR;
  }
}
