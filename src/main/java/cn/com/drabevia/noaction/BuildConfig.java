package cn.com.drabevia.noaction;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  @Deprecated
  public static final String APPLICATION_ID = "cn.com.drabevia.noaction";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 50506;
  public static final String VERSION_NAME = "5.90.4";
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "cn.com.drabevia.noaction";
}
