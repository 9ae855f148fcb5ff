package com.evvozo.a8rent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evvozo.a8rent";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "speedDev";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "0.9";
}
