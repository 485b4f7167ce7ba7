package com.ixvoro.free.vpn.proxy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixvoro.free.vpn.proxy";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_DEBUG = false;
  public static final int VERSION_CODE = 204010283;
  public static final String VERSION_NAME = "2.4.1(283)";
}
