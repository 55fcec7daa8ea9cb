/*
 * Logging calls at verbose, info, debug, warn and error levels; every method body is empty, so
 * each call has no effect.
 */
package cn.com.drabedor.commonlib;

public class GooseLog {
    public static void v(String tag, String message) {}
    public static void i(String tag, String message) {}
    public static void log(String tag, String message) {}
    public static void e(String tag, String message) {}
    public static void d(String tag, String message) {}
    public static void w(String tag, String message) {}
}
