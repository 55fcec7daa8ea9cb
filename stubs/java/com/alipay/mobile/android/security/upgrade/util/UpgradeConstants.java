package com.alipay.mobile.android.security.upgrade.util;

/** Stand-in for the upgrade service's constants. */
public class UpgradeConstants {
    public static final int HAS_NO_NEW_VERSION = 0;
    public static final int HAS_NEW_VERSION = 1;
}
