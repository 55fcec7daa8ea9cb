/*
 * Lists authentication types, with SUCCESS and an UNKNOWN catch-all.
 */
package com.caldavia.soft.common;

public enum AuthType {
  SUCCESS, BIOMETRIC, PATTERN, DIGITAL_PIN, UNKNOWN
}
