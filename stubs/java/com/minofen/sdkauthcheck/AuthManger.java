package com.minofen.sdkauthcheck;

/** Stand-in for the SDK auth check's result codes: the licence server's refusal and no network. */
public class AuthManger {
    public static final int ZA_DETECT_NO_AUTH = 1;
    public static final int ZA_NET_ERROR = 4;
}
