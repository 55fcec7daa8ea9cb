/*
 * Holds the X-TARGET-ENV header value that SessionUpdateUtil sends when the app is not in
 * production.
 */
package com.ixrivio.cncbijsapiplugin.util;

public class GetSessionP {
    public String X_TARGET_ENV ="OC-SQUAD-5";
}
