/*
 * Holds one process-wide bridge web view for the live chat page and a list of event listeners, and
 * routes four named calls from the page either to those listeners or to an external browser.
 * getInstance creates the holder once, and initView must then run to build the view and register
 * the handlers. releaseView detaches and destroys the view and clears the listeners, after which
 * initView builds a fresh view. Each handler posts its work to the view, and there listeners are
 * called from the last added to the first.
 */
package cn.com.drabevia.livechat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.com.drabevia.livechat.api.OnLiveChatEventListener;
import cn.com.drabevia.livechat.jsbridge.BridgeHandler;
import cn.com.drabevia.livechat.jsbridge.BridgeWebView;
import cn.com.drabevia.livechat.jsbridge.CallBackFunction;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * LiveChatViewSingleTon
 * 单例模式统一管理LiveChat网页视图
 */
public class LiveChatViewSingleTon {

    /**
     * Volatile for the double-checked creation in initView; null before initView and again after
     * releaseView.
     */
    private volatile BridgeWebView     liveChatView;
    /**
     * Only the context from the first getInstance call is kept; contexts passed later are ignored.
     */
    private          Context           mContext;
    private static volatile LiveChatViewSingleTon chatViewSingleTon;
    /**
     * Public and unsynchronized; it is read inside the posted runnables, so changes made from
     * other threads are not coordinated with that loop.
     */
    public List<OnLiveChatEventListener> listeners = new ArrayList<>();

    private LiveChatViewSingleTon(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Double-checked locking on the class lock, which initView also uses; the context argument
     * matters only for the call that creates the instance.
     */
    public static LiveChatViewSingleTon getInstance(Context context) {
        if (null == chatViewSingleTon) {
            synchronized (LiveChatViewSingleTon.class) {
                if (null == chatViewSingleTon) {
                    chatViewSingleTon = new LiveChatViewSingleTon(context);
                }
            }
        }
        return chatViewSingleTon;
    }

    /**
     * 接收Web端发送的消息
     */
    private void registerHandler() {

        //最小化窗口
        liveChatView.registerHandler("minimizeTheWindows", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                // Posting moves the listener loop off the bridge callback and onto the view's
                // message queue.
                liveChatView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Walks backwards, so with listeners A, B and C added in that order, C is
                        // told first; a listener that removes itself during its callback leaves
                        // the remaining indexes valid.
                        for (int i = listeners.size(); i > 0; i--) {
                            listeners.get(i - 1).onMinimizeTheWindowsClick(data, function);
                        }
                    }
                });
            }
        });

        //收到新消息
        liveChatView.registerHandler("receivedNewMessage", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                liveChatView.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = listeners.size(); i > 0; i--) {
                            listeners.get(i - 1).onReceiveNewMessage(data, function);
                        }
                    }
                });
            }
        });

        //关闭窗口
        liveChatView.registerHandler("closeWindow", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                liveChatView.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = listeners.size(); i > 0; i--) {
                            listeners.get(i - 1).onCloseWindowClick(data, function);
                        }
                    }
                });
            }
        });

        //浏览器处理url
        liveChatView.registerHandler("openUrlWithBrowser", new BridgeHandler() {
            @Override
            public void handler(final String data, CallBackFunction function) {
                // An empty payload is dropped before posting, and the callback function is never
                // invoked for this handler.
                if (TextUtils.isEmpty(data)) return;
                liveChatView.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = null;
                        try {
                            // The payload must be a JSON object with a "url" field; a parse
                            // failure jumps to the catch while url is still null.
                            url = JSON.parseObject(data).getString("url");
                            if (TextUtils.isEmpty(url)) return;

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            intent.setData(uri);
                            // Only URLs starting with "http" are aimed at the named browser
                            // component; other schemes keep the plain view intent.
                            if (url.startsWith("http")) {
                                intent.setClassName("com.android.browser",
                                        "com.android.browser.BrowserActivity");
                            } //whatever it is,we will revert to general action if browser is not set up
                            // If nothing can handle the intent, such as when that component is
                            // absent, a plain view intent without a component replaces it.
                            if (null == intent.resolveActivity(liveChatView.getContext()
                                    .getPackageManager())) {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            }
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // NEW_TASK lets startActivity work when the view's context is not an
                            // activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            liveChatView.getContext().startActivity(intent);
                        } catch (Exception e1) {
                            // Second attempt with a plain view intent; any failure here is
                            // swallowed by the inner catch, and nothing is reported back to the
                            // page.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                liveChatView.getContext().startActivity(intent);
                            } catch (Exception e2) {
                                String msg = "" + e2.getMessage();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 反注册Handler
     * 清除接口的网页作用
     */
    private void unRegisterHandler() {
        // Clears every handler map entry on the view, including the four added by registerHandler.
        if (null != liveChatView) {
            liveChatView.getHandlers().clear();
        }
    }

    /**
     * 添加LiveChat消息监听
     *
     * @param listener 使用者为监听注册Handler的接口
     */
    public void addLiveChatEventListener(OnLiveChatEventListener listener) {
        // No duplicate check, so a listener added twice is called twice per event.
        this.listeners.add(listener);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OnLiveChatEventListener> getListeners() {
        return listeners;
    }

    /**
     * Null until initView has run and again after releaseView.
     */
    public BridgeWebView getLiveChatView() {
        return liveChatView;
    }

    /**
     * 创建网页视图
     * 属于UI容器 必须在主线程或者带有Looper的线程
     */
    public void initView() {
        if (null == liveChatView) {
            synchronized (LiveChatViewSingleTon.class) {
                if (null == liveChatView) {
                    // Built from the stored first context, so initView must run on a thread where
                    // a view may be created.
                    liveChatView = new BridgeWebView(mContext);
                    // Runs once per new view, so handlers are never registered twice on the same
                    // view.
                    registerHandler();
                }
            }
        }
    }

    public void releaseView() {
        // Handlers are cleared first, so the page can no longer reach the listeners during
        // teardown.
        unRegisterHandler();
        if (null != liveChatView) {
            // Detaching from the parent before destroy keeps a destroyed view out of the layout.
            if (liveChatView.getParent() instanceof ViewGroup) {
                ((ViewGroup) liveChatView.getParent()).removeView(liveChatView);
            }
            liveChatView.destroy();
        }
        // Nulling the field lets the next initView build and register a new view.
        liveChatView = null;
        // Listeners are dropped as well, so callers must add them again after the next initView.
        listeners.clear();
    }

    public void removeLiveChatEventListener(OnLiveChatEventListener listener) {
        // Removes only the first matching entry when the same listener was added twice.
        this.listeners.remove(listener);
    }
}
