package cn.com.drabevia.livechat.api;

import cn.com.drabevia.livechat.jsbridge.CallBackFunction;

/**
 * 连接会话消息监听
 * 1.最小化窗口 2.收到新消息 3.关闭窗口
 */
public interface OnLiveChatEventListener {

    /**
     * 最小化窗口
     */
    void onMinimizeTheWindowsClick(String data, CallBackFunction function);


    /**
     * 收到新消息
     */
    void onReceiveNewMessage(String data, CallBackFunction function);


    /**
     * 关闭窗口
     */
    void onCloseWindowClick(String data, CallBackFunction function);
}
