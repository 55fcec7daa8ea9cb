/*
 * Names where an error came from and maps each source to a one-character code.
 */
package com.caldavia.soft.common;

/**
 * Error sources
 *
 */
public enum ErrorSource {
  SUCCESS, SDK, SERVER, HTTP, TLS, CUSTOM, BIOMETRIC, UNKNOWN;

  /**
   * SDK and CUSTOM share "1"; UNKNOWN falls to "F"; a null argument throws NullPointerException at
   * the switch.
   */
  public static String toCode(ErrorSource errorSource) {
    String code;

    switch (errorSource) {
      case SUCCESS:
        code = "0";
        break;
      case SDK:
      case CUSTOM:
        code = "1";
        break;
      case SERVER:
        code = "2";
        break;
      case TLS:
        code = "3";
        break;
      case HTTP:
        code = "4";
        break;
      case BIOMETRIC:
        code = "5";
        break;
      case UNKNOWN:
      default:
        code = "F";
        break;
    }

    return code;
  }
}
