/*
 * Receives a plugin call's outcome: success or error, each with any number of string messages.
 */
package cn.com.drabevia.jsapi.oldwebview;

public interface CallbackContext {

	public void success(String... message);

	public void error(String... message);

}
