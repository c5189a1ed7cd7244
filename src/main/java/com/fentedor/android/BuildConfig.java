package com.fentedor.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fentedor.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "2.5.0";
  // Fields from default config.
  public static final String DOMAIN = "api.service.example";
  public static final String IM_APPKEY = "YOUR_IM_APPKEY";
}
