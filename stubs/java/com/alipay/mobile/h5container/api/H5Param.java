package com.alipay.mobile.h5container.api;

/** Stand-in for the container's page parameters: the kinds of title-bar option button. */
public class H5Param {
    public enum OptionType {
        ICON, TEXT, MENU
    }
}
