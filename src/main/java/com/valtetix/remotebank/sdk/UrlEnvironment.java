package com.valtetix.remotebank.sdk;

/**
 * Where the SDK's servers are: the XMPP server's host and port (set by VideoBankClient.setOpenFireHostPort)
 * and the web page shown instead of the native call screens when isWeb is set.
 */
public final class UrlEnvironment {
    public static String OPEN_FIRE;
    public static int OPEN_FIRE_PORT = 5222;
    public static boolean isWeb;
    public static String WEBURLOUT;

    private UrlEnvironment() {
    }
}
