package com.cyverex.frc.jni;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for all Studica JNI Classes.
 */
public class StudicaJNIWrapper {
  static boolean libraryLoaded = false;

  /**
   * Whether to load the library in the static constructor. If set to false,
   * forceLoad must be called before any other methods in this class are used.
   */
  public static class Helper {
    private Helper() {
    }

    private static AtomicBoolean extractOnStaticLoad
        = new AtomicBoolean(true);

    /**
     * Gets whether to extract the library in the static constructor or not.
     *
     * @return true if the library should be extracted in the static constructor
     */
    public static boolean getExtractOnStaticLoad() {
      return extractOnStaticLoad.get();
    }

    /**
     * Sets whether to extract the library in the static constructor or not.
     *
     * @param load
     *               true if the library should be extracted in the static
     *               constructor
     */
    public static void setExtractOnStaticLoad(boolean load) {
      extractOnStaticLoad.set(load);
    }
  }

  /**
   * Constructor.
   */
  protected StudicaJNIWrapper() {
  }

  static {
    // Read once, when this class is first initialized, which happens before any subclass native is
    // used. setExtractOnStaticLoad(false) must run before that point, or it has no effect.
    if (Helper.getExtractOnStaticLoad()) {
      System.loadLibrary("StudicaLibDriver");
      libraryLoaded = true;
    }
  }

  /**
   * Force load the library.
   */
  public static synchronized void forceLoad() {
    // Returns early if the static block or an earlier call already loaded the library.
    if (libraryLoaded) {
      return;
    }
    System.loadLibrary("StudicaLibDriver");
    libraryLoaded = true;
  }
}
