/*
 * Bridges JavaScript calls from a web page to Java listeners. The three @JavascriptInterface
 * postMessage overloads differ by argument count, and each posts its work to a main-thread Handler
 * before touching the fragment or a listener. Each constructor stores the fragment and sets
 * exactly one of the three listener fields. At construction, then, only the overload matching that
 * listener delivers anything; the others find a null listener and do nothing. The one- and
 * two-argument overloads also hand the call id to the fragment when it is a WebFragment.
 */
package com.valtetix.remotebank.sdk.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.valtetix.remotebank.sdk.ui.video.fragment.WebFragment;

public class StartVideoJavascript {
    public static final String TAG = StartVideoJavascript.class.getSimpleName();
    /**
     * Fragment that receives the call id; setCallId is only invoked when it is a WebFragment, and
     * other Fragment types are left untouched.
     */
    public Fragment mFragment;

    public static final String OBJECT_SJ_FLOATWINDOW = "sj_floatWindow";
    public static final String OBJECT_SJ_BACK = "sj_back";
    public static final String OBJECT_SJ_GET_NOTICE_INFO_DIC = "sj_getNoticeInfoDic";

    public static final String OBJECT_EXPOSED = "sj_placeVideo";          // 视频窗口的位置
    public static final String OBJECT_TOSIGN = "toSign";
    public static final String OBJECT_DISCERNCALL = "discernCall";
    public static final String OBJECT_KEYBOARD = "sj_keyboardRect";
    public static final String OBJECT_SEND_CONTENT_TO_CLIENT = "sendContentToClient";
    public static final String OBJECT_TOCLIENT = "sendContentToClient";
    public static final String OBJECT_TITLE_LAN = "showTitleLan";

    public static final String OBJECT_TRANSFER_SUCCESS = "sj_transferSuccess";
    public static final String OBJECT_POP_TO_VIDEO_VC = "sj_popToSJVideoVC";
    /**
     * Handler on the main looper, created in every constructor. WebView calls bridge methods on a
     * thread of its own, so posting here moves listener calls and fragment updates onto the UI
     * thread.
     */
    public final Handler mMainHandler;

    @JavascriptInterface
    public void postMessage() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnStartVideoNoParamListener != null) {
                    mOnStartVideoNoParamListener.onResultData();
                }
            }
        });
    }

    @JavascriptInterface
    public void postMessage(String callId) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFragment instanceof WebFragment) {
                    ((WebFragment) mFragment).setCallId(callId);
                }
                if (mOnStartVideoParamListener != null) {
                    mOnStartVideoParamListener.onResultData(callId);
                }
            }
        });
    }

    @JavascriptInterface
    public void postMessage(String message, String callId) {
        new StringBuilder().append("postMessage message = ").append(message);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFragment instanceof WebFragment) {
                    ((WebFragment) mFragment).setCallId(callId);
                }
                if (mOnStartVideoParamsListener != null) {
                    mOnStartVideoParamsListener.onResultData(message, callId);
                }
            }
        });
    }

    /**
     * These are public and can be reassigned after construction. Each is read only when its
     * Runnable runs on the main thread, not at the moment JavaScript makes the call.
     */
    public OnStartVideoNoParamListener mOnStartVideoNoParamListener;
    public OnStartVideoParamListener mOnStartVideoParamListener;
    public OnStartVideoParamsListener mOnStartVideoParamsListener;


    public StartVideoJavascript(@NonNull Fragment fragment,
                                @NonNull OnStartVideoNoParamListener listener) {
        mMainHandler = new Handler(Looper.getMainLooper());
        mFragment = fragment;
        mOnStartVideoNoParamListener = listener;
    }

    public StartVideoJavascript(@NonNull Fragment fragment,
                                @NonNull OnStartVideoParamListener listener) {
        mMainHandler = new Handler(Looper.getMainLooper());
        mFragment = fragment;
        mOnStartVideoParamListener = listener;
    }

    public StartVideoJavascript(@NonNull Fragment fragment,
                                @NonNull OnStartVideoParamsListener listener) {
        mMainHandler = new Handler(Looper.getMainLooper());
        mFragment = fragment;
        mOnStartVideoParamsListener = listener;
    }

    @FunctionalInterface
    public interface OnStartVideoNoParamListener {
        void onResultData();
    }

    @FunctionalInterface
    public interface OnStartVideoParamListener {
        void onResultData(String data);
    }

    @FunctionalInterface
    public interface OnStartVideoParamsListener {
        void onResultData(String message, String callId);
    }

}
