/*
 * Receives one named page call's data and a function for replying.
 */
package cn.com.drabevia.livechat.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
