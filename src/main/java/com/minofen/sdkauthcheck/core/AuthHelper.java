/*
 * Gets an access token from the auth server unless one is already stored, and reports the outcome
 * to an ICheckSDKListener as a string code. checkVerify stores the activity and listener on the
 * one shared instance, so a second call replaces the first caller's, and the later steps read
 * these fields. Control runs through checkVerify, asyncVerify, the worker thread in auth,
 * HttpReponse.jsonToObj, handleVerifyResult, then handleCallback and callback. A token from a
 * successful reply is saved under KEY_TOKEN, so later checks answer at once without a request.
 */
package com.minofen.sdkauthcheck.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.minofen.sdkauthcheck.AuthManger;
import com.minofen.sdkauthcheck.model.HttpReponse;
import com.minofen.sdkauthcheck.util.Constants;
import com.minofen.sdkauthcheck.util.SPUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class AuthHelper {
    private Activity activity;
    private ICheckSDKListener callback;
    private static AuthHelper instance = null;


    /**
     * Any non-empty stored token reports code 0 with an empty message at once, on the calling
     * thread. The token's expiry is not checked.
     */
    public void checkVerify(Activity activity, ICheckSDKListener callback) {
        this.activity = activity;
        this.callback = callback;

        /**
         * 如果没有缓存authoriztion则立即请求
         */
        if (SPUtil.getStringData(activity, "KEY_TOKEN", "").isEmpty()) {
            asyncVerify();
        } else {
            handleCallback(0, "");
        }
    }
     private void setVerifyInfo(String token) {
        SPUtil.saveData(activity, "KEY_TOKEN", token);
    }
    public static AuthHelper getInstance() {
        if (instance == null) {
            synchronized (AuthHelper.class) {
                instance = new AuthHelper();
            }
        }
        return instance;
    }

    /**
     * 网络可用时开启异步线程获取授权
      */
    private void asyncVerify() {
        // A missing ACCESS_NETWORK_STATE permission also counts as no network. That error goes
        // straight to callback on the calling thread.
        if (isNetworkAvaliable(activity)) {
            auth();
        } else {
            callback(AuthManger.ZA_NET_ERROR, "网络异常，请稍后再试");
        }
    }


    private void auth() {

        // The catch blocks and a null parse result report to the listener on this worker thread.
        // Parsed replies are reported on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                BufferedReader in = null;
                try {
                    String url = Constants.getRequestURL();
                    URL httpUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setConnectTimeout(3000);
                    conn.setRequestProperty("Content-Type", "application/Json; charset=" + "UTF-8");
                    // Opening and closing the output stream sends an empty POST body. The
                    // credentials travel in the query string built by getRequestURL.
                    OutputStream outStrm = conn.getOutputStream();
                    outStrm.flush();
                    outStrm.close();
                    // A 4xx or 5xx status makes getInputStream throw an IOException, which lands
                    // in the generic catch as code 2.
                    int responseCode = conn.getResponseCode();
                    //读取服务器返回的数据
                    HttpReponse reponse = new HttpReponse();
                    in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine;
                    String response = "";
                    while ((inputLine = in.readLine()) != null) {
                        response += inputLine;
                    }
                    in.close();

                    reponse = reponse.jsonToObj(response);
                    handleVerifyResult(reponse);
                } catch (UnknownHostException e) {
                    // Code 4 falls to the default branch of callback, so the listener gets
                    // ZA_NET_ERROR with the fixed network text, not this one.
                    handleCallback(4, "网络连接错误");
                } catch (Exception e) {
                    handleCallback(2, "SDK 内部错误");
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }).start();

    }

    /**
     * 处理auth请求结果
     *
     * @param reponse 认证返回元素
     */
    private void handleVerifyResult(final HttpReponse reponse) {
        if (reponse == null) {
            handleCallback(4, "网络请求错误");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isSuccess needs only a non-empty access_token. If a later key was missing,
                // parsing stopped early, so the description passed on may be null.
                if (reponse.isSuccess()) {
                    setVerifyInfo(reponse.getAccessToken());
                    handleCallback(0, reponse.getError_description());
                } else {
                    handleCallback(AuthManger.ZA_DETECT_NO_AUTH, reponse.getError_description());
                }
            }
        });
    }

    /**
     * 处理auth结果回调
     *
     * @param code 结果码
     * @param msg  结果信息
     */
    private void handleCallback(int code, String msg) {
        callback(code, msg);
    }

    /**
     * 数据回调接口
     *
     * @param code  错误码
     * @param error 错误信息
     */
    private void callback(int code, String error) {
        // Codes 0 to 3 pass their message through: 0 becomes "0", and 1, 2 or 3 become "1". Any
        // other code, such as 4, is replaced by ZA_NET_ERROR and a fixed message.
        switch (code) {
            case 0:
                callback.onGetCheckResult("0", error);
                break;
            case 1:
            case 2:
            case 3:
                callback.onGetCheckResult("1", error);
                break;
            default:
                callback.onGetCheckResult(String.valueOf(AuthManger.ZA_NET_ERROR),"网络异常，请稍后再试");
                break;
        }
    }

    /**
     * Null context and the permission are checked first. The result is true only when an active
     * network exists and reports connected. Context.checkSelfPermission needs API level 23.
     */
    public static boolean isNetworkAvaliable(Context context) {
        if(context == null || context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) return networkInfo.isConnected();
        return false;
    }

}
