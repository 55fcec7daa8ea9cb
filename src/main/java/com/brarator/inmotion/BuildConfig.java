package com.brarator.inmotion;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brarator.inmotion";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 71253;
  public static final String VERSION_NAME = "6.18.14";
  public static final int APP_MODEL = 2;
   /** 是否为百度渠道 */
  public static final boolean ISBAIDUSTORE = false;
   /** 是否开启返回按键 */
  public static final boolean KEYBACK_ENABLE = false;
  public static final boolean ENABLE_CUT_SCREEN = true;
   /** 是否检测设备是否ROOT */
  public static final boolean ROOT_CHECK = true;
}
