package com.alipay.mobile.nebula.appcenter;

/** Stand-in for the container's preset package description (the app gives none). */
public class H5PresetPkg {
}
