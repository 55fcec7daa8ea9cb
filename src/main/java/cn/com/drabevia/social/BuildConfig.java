package cn.com.drabevia.social;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "cn.com.drabevia.social";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "5.90.4";
  public static final int VERSION_CODE = 50506;
}
