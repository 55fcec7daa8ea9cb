package com.sensetime.ssidmobile.sdk.liveness.constants;

/**
 * The colours the screen shows in a colour check, as ARGB values.
 */
public @interface STColor {
    int BLUE = 0xFF0000FF;
    int GREEN = 0xFF00FF00;
    int RED = 0xFFFF0000;
    int YELLOW = 0xFFFFFF00;
}
