package com.google.cardboard.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.google.cardboard.sdk";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.google.cardboard.sdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 12106;
  public static final String VERSION_NAME = "1.21.6";
  // Custom fields from build.gradle:
  public static final long BUILD_TIME = 2309271922L;
  public static final long BUILD_TIMESTAMP = 1695813752532L;
  public static final String GIT_COMMIT = "9bcc6d9";
}
