package com.mivaro.sntransports;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = java.lang.Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.mivaro.sntransports";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 324;
  public static final String VERSION_NAME = "1.0.3.24";
  public static final boolean IS_DEBUG = false;
  public static final String DEBUG_UPDATE_VERSION = "null";
}
