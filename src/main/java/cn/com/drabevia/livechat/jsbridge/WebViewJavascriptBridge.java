/*
 * Sends a string payload to the page, optionally with a callback for its reply.
 */
package cn.com.drabevia.livechat.jsbridge;

public interface WebViewJavascriptBridge {
	 public void send(String data);
	 public void send(String data, CallBackFunction responseCallback);
}
