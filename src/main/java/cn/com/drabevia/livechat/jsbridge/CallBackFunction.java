/*
 * Carries a string reply back across the bridge.
 */
package cn.com.drabevia.livechat.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
