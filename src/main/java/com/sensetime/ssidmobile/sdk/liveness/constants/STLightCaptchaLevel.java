/*
 * Three ordered light captcha levels, 0 to 2; ColorConfig defaults to MIDDLE.
 */
package com.sensetime.ssidmobile.sdk.liveness.constants;

public @interface STLightCaptchaLevel {
    int LOW = 0;
    int MIDDLE = 1;
    int HIGH = 2;
}
