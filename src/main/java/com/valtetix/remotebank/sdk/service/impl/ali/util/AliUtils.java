/*
 * Utility holder with no members; final, so it cannot be subclassed.
 */
package com.valtetix.remotebank.sdk.service.impl.ali.util;

public final class AliUtils {

}
