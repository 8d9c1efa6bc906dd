package com.tcs.serp.rrcapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tcs.serp.rrcapp";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.2.8";
  public static final int VERSION_CODE = 58;
}
