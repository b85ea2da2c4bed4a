package com.cyverex.frc;

/** A device firmware version, major.minor.patch. */
public record FirmwareVersion(int major, int minor, int patch) {}
