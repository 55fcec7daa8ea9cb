package com.alipay.mobile.nebula.provider;

/** Stand-in for the container's provider of the translucent status bar's colour. */
public interface H5TransStatusBarColorProvider {
    int getColor();
}
