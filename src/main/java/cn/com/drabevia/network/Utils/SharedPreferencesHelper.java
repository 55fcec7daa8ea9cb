package cn.com.drabevia.network.Utils;

/**
 * The network module's preferences; NetWorkUtil holds a field of this type and calls nothing on it.
 */
public class SharedPreferencesHelper {
}
