/*
 * Hosts the shared live chat WebView from LiveChatViewSingleTon full screen. onCreate moves the
 * view in as the content view and registers the activity as a chat event listener, the page's
 * close and minimize events finish the activity, and onDestroy unregisters it.
 */
package cn.com.drabevia.livechat;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.drabevia.livechat.api.OnLiveChatEventListener;
import cn.com.drabevia.livechat.jsbridge.CallBackFunction;

import java.util.List;

public class LiveChatActivity extends AppCompatActivity implements OnLiveChatEventListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveChatViewSingleTon.getInstance(getApplicationContext()).addLiveChatEventListener(this);
        // A View can have only one parent, so the view is detached from any previous container
        // before setContentView.
        if (LiveChatViewSingleTon.getInstance(getApplicationContext()).getLiveChatView().getParent() instanceof ViewGroup) {
            ((ViewGroup) LiveChatViewSingleTon.getInstance(getApplicationContext()).getLiveChatView().getParent()).removeView(LiveChatViewSingleTon.getInstance(getApplicationContext()).getLiveChatView());
        }
        setContentView(LiveChatViewSingleTon.getInstance(getApplicationContext()).getLiveChatView());
    }

    @Override
    public void onReceiveNewMessage(String data, CallBackFunction function) {

    }

    @Override
    public void onCloseWindowClick(String data, CallBackFunction function) {
        finish();
    }

    @Override
    public void onMinimizeTheWindowsClick(String data, CallBackFunction function) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history. At its start, the activity closes and the
        // listener at index 0 is told to minimize, with null data and callback.
        if (LiveChatViewSingleTon.getInstance(getApplicationContext()).getLiveChatView() != null && LiveChatViewSingleTon.getInstance(getApplicationContext()).getLiveChatView().canGoBack()) {
            LiveChatViewSingleTon.getInstance(getApplicationContext()).getLiveChatView().goBack();
        } else {
            super.onBackPressed();
            List<OnLiveChatEventListener> listeners = LiveChatViewSingleTon.getInstance(getApplicationContext()).getListeners();
            if (listeners != null && listeners.get(0) != null) {
                listeners.get(0).onMinimizeTheWindowsClick(null, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveChatViewSingleTon.getInstance(getApplicationContext()).removeLiveChatEventListener(this);
    }
}
