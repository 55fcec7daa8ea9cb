/*
 * Carries a user from device lookup through login and a second factor to a hand-off intent that
 * holds an auth code. Steps chain through network callbacks: getDeviceId leads to genToken, then
 * getBindFlag, then getDeviceUserID. After login, deviceFrom2FA picks either on-device
 * verification or a push-and-poll path. Both paths end in authCode, loginOut and assembleUrl.
 * Static fields hold process-wide credentials, tokens and device flags, and instance fields hold
 * one login's session. initCaldaviaID and register must run before the network steps.
 */
package com.zx.inmotion_sdk.presenter;

import alipay.yunpushcore.rpc.ResultPbPB;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.PushMsgService;
import cn.com.drabevia.jsapi.webpin.WebPINUtil;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.transport.utils.MpaasPropertiesUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.util.H5Utils;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.sdk.CaldaViaSoftMgr;
import com.mpaas.mps.adapter.api.MPPush;
import com.zx.inmotion_sdk.R;
import com.zx.inmotion_sdk.callback.LoginAuthorizationListener;
import com.zx.inmotion_sdk.model.AuthCodeCase;
import com.zx.inmotion_sdk.model.AuthFIDOCase;
import com.zx.inmotion_sdk.model.LoginOutCase;
import com.zx.inmotion_sdk.model.PushDeviceMessageCase;
import com.zx.inmotion_sdk.model.SvCheckValidateStatusCase;
import com.zx.inmotion_sdk.model.SvGetBindFlagCase;
import com.zx.inmotion_sdk.model.SvGetDeviceUserIDCase;
import com.zx.inmotion_sdk.model.SvGetTxnFaCase;
import com.zx.inmotion_sdk.model.SvGetVerifyStatusCase;
import com.zx.inmotion_sdk.model.SvQueryVerifyStatusCase;
import com.zx.inmotion_sdk.model.SvSaveDeviceBindingCase;
import com.zx.inmotion_sdk.model.TokenCase;
import com.zx.inmotion_sdk.model.UserLoginCase;
import com.zx.inmotion_sdk.model.bean.BindFlags;
import com.zx.inmotion_sdk.model.bean.SvGetBindFlagRequestBody;
import com.zx.inmotion_sdk.model.bean.SvGetBindFlagResponse;
import com.zx.inmotion_sdk.model.bean.TokenReqBody;
import com.zx.inmotion_sdk.model.bean.TokenResponse;
import com.zx.inmotion_sdk.network.callback.NetworkResultCallback;
import com.zx.inmotion_sdk.utils.AesUtil;
import com.zx.inmotion_sdk.utils.DataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most callbacks call the registered listener without a null check, so register must come before
 * any request finishes; only showLoading and hideLoading tolerate a missing listener.
 */
public class LoginAuthorizationPresenter {

    public UserLoginCase.UserLoginResponse loginData = null;

    /**
     * Resolved once, when the class is first loaded, through getWorkSpaceid; the same holds for
     * licName, clientId and clientSecret. If no H5 context exists at that moment, the workspace
     * reads as product and these fields keep the production branch values.
     */
    public static String authClientid = authClientid();
    public static String licName = licName();
    /**
     * Filled by genToken as the token type, a space and the access token; type T with token X
     * gives "T X". Stays empty until a token response with a body arrives.
     */
    public static String accessToken = "";

    public static String clientId = clientId();
    public static String clientSecret = clientSecret();
    /**
     * Maps the workspace to an auth client ID: default gives the UAT value, sit the SIT value, and
     * anything else, including product, the PROD value. Matching ignores case.
     */
    public static String authClientid(){
        String workSpaceid = getWorkSpaceid();
        if ("default".equalsIgnoreCase(workSpaceid)) {
            return "YOUR_UAT_AUTH_CLIENT_ID";
        }else if("sit".equalsIgnoreCase(workSpaceid)){
            return "YOUR_SIT_AUTH_CLIENT_ID";
        }else{
            return "YOUR_PROD_AUTH_CLIENT_ID";
        }
    }
    /**
     * Supplies the licence name that initCaldaviaID passes to CaldaViaSoftMgr.mobSetConfig, using
     * the same three-way workspace split.
     */
    public static String licName(){
        String workSpaceid = getWorkSpaceid();
        if ("default".equalsIgnoreCase(workSpaceid)) {
            return "caldavia-uat";
        }else if("sit".equalsIgnoreCase(workSpaceid)){
            return "caldavia-sit";
        }else{
            return "caldavia-prod";
        }
    }

    /**
     * 生成 clientSecret
     */
    public static String clientSecret() {
        // Same workspace split as authClientid; the result goes out with the login, token and
        // logout requests.
        String workSpaceid = getWorkSpaceid();
        if ("default".equalsIgnoreCase(workSpaceid)) {
            return "YOUR_UAT_CLIENT_SECRET";
        }else if("sit".equalsIgnoreCase(workSpaceid)){
            return "YOUR_SIT_CLIENT_SECRET";
        }else{
            return "YOUR_PROD_CLIENT_SECRET";
        }
    }

    /**
     * 生成 clientId
     */
    public static String clientId() {
        // Same workspace split as clientSecret, and sent alongside it in every request that
        // carries one.
        String workSpaceid = getWorkSpaceid();
        if ("default".equalsIgnoreCase(workSpaceid)) {
            return "YOUR_UAT_CLIENT_ID";
        }else if("sit".equalsIgnoreCase(workSpaceid)){
            return "YOUR_SIT_CLIENT_ID";
        }else{
            return "YOUR_PROD_CLIENT_ID";
        }
    }


    /**
     * Set from each successful login response and read by authenticationLogin, getBindFlag,
     * authFIDO and getTxnFa; before any login these send an empty string.
     */
    public static String userId = "";
    /**
     * Changes only when the push bind in getDeviceId reports success. It is sent as the device
     * value to getBindFlag, authFIDO, getTxnFa and saveDeviceBindingStatus.
     */
    public static String deviceToken = "";

    /**
     * Passed to AesUtil.decrypt together with the cd value from getDeviceUserID to recover the
     * stored user name.
     */
    public static String dbskstring = "YOUR_16B_AES_KEY";

    /**
     * Reset to false at the start of getBindFlag, then taken from the bind flags; deviceFrom2FA
     * reads it to choose between on-device verification and the push-and-poll path.
     */
    public static boolean isPrimary = false;

    /**
     * Set by initCaldaviaID from the SDK, or empty when the SDK returns none; getDeviceId treats
     * empty as having no device unless otherIsPrimary is true.
     */
    public static String caldaviaId = null;
    public static boolean otherIsPrimary = false;
    public static String otherType = null;
    public static String otherChannel = null;
    public static String catchPushToken = null;

    /**
     * Holds the name decrypted in getDeviceUserID; userLogin uses its own userName parameter
     * instead of this field.
     */
    private String userName = "";

    /**
     * Assigned only in initCaldaviaID and read by getFailedHint for string resources, so
     * initCaldaviaID must run before any step that shows an error hint.
     */
    private Context context;

    /**
     * Filled by the authCode request and hashed with SHA-256 in loginOut before the hand-off.
     */
    private String authCode = "";

    /**
     * True during authenticationLogin and false during userLogin; the failure branch of authCode
     * reads it to decide whether to fall back to name entry.
     */
    private boolean isFingerprint = false;

    /**
     * Counts network failures of authenticationLogin for the life of this instance; reaching three
     * switches the UI to name entry.
     */
    private int fingerCount = 0;

    private LoginAuthorizationListener listener = null;

    /**
     * Must be called before any login or binding step, because their callbacks report through this
     * listener.
     */
    public void register(LoginAuthorizationListener listener) {
        this.listener = listener;
    }

    /**
     * Taken from the x-auth-jwt header of a successful login and passed to AuthCodeCase and
     * LoginOutCase; it stays empty until a login succeeds.
     */
    private String xAuthJwt = "";

    /**
     * Password login: getPublicKey calls back at once, so the whole request is built in that
     * callback. It builds a JSON PIN block, encrypts it with WebPINUtil and sends it with login
     * type 0. The loading indicator stays up until the login reply.
     */
    public void userLogin(String userName, String password) {
        showLoading();

        getPublicKey(new PublicKeyCallback() {
            @Override
            public void callback(String publicKey) {
                isFingerprint = false;
                JSONObject pinObj = null;
                try {
                    pinObj = new JSONObject();
                    pinObj.put("acctNumber", DataUtil.convertAlphaToNumeric(userName, 12));
                    pinObj.put("oldPin", password);
                    pinObj.put("userCd", userName);
                    // The message field joins the current time with a random number, so it varies
                    // from one login to the next.
                    pinObj.put("message", DataUtil.getCurrentTime() + DataUtil.generateRandomNum());
                    pinObj.put("publicKey", publicKey);
                } catch (JSONException e) {
                }
                // The org.json object is reparsed with fastjson because WebPINUtil.encrypt
                // receives a fastjson object.
                String pinString = WebPINUtil.encrypt(JSON.parseObject(pinObj.toString()));

                // The body carries, in order: the user name, the encrypted PIN, the literal dbank,
                // login type 0, the client credentials, an empty value and grant type password.
                // authenticationLogin sends type 2 instead.
                UserLoginCase.UserLoginRequestBody requestBody = new UserLoginCase.UserLoginRequestBody(userName, pinString,
                        "dbank", "0", clientId, clientSecret, "", "password");
                new UserLoginCase().doTask(requestBody, new NetworkResultCallback<UserLoginCase.UserLoginResponse, String>() {
                    @Override
                    public void onSuccess(@NonNull Map<String, String> headers, @Nullable UserLoginCase.UserLoginResponse data) {
                        hideLoading();

                        // Success means a body with an empty logref. A non-empty logref is an
                        // error code turned into a hint, and a missing body is reported as
                        // AUTH999.
                        if (data != null && TextUtils.isEmpty(data.getLogref())) {
                            xAuthJwt = headers.get("x-auth-jwt");
                            userId = data.getUserID();

                            // These session values are kept for saveDeviceBindingStatus, which
                            // sends them when a primary device is verified.
                            sessionID = data.getSessionID();
                            email = data.getEmail();
                            mbCtry = data.getMbCtry();
                            mbNo = data.getMbNo();
                            ibAcctNo = data.getIbAcctNo();
                            LoginAuthorizationPresenter.this.userID = data.getUserID();

                            // Starts the second factor; nothing reaches the caller until that step
                            // ends in a dialog or in the hand-off.
                            deviceFrom2FA();
                        } else {
                            listener.showDialog(getFailedHint(data != null ? data.getLogref() : "AUTH999"), false);
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable UserLoginCase.UserLoginResponse data) {
                    }

                    @Override
                    public void onFail(@Nullable String s) {
                        // A network failure shows the raw failure text inside the busy message;
                        // login-level errors pass false as the second argument, while the 2FA
                        // steps pass true.
                        hideLoading();
                        listener.showDialog("系统繁忙，稍后再试（" + s + "）", false);
                    }
                });
            }
        });

    }

    /**
     * Login for a known device: it uses the static userId found during binding instead of a typed
     * name and sends the pin as given, with login type 2. On success it joins the same 2FA path as
     * userLogin.
     */
    public void authenticationLogin(String pin) {
        showLoading();
        isFingerprint = true;
        final UserLoginCase.UserLoginRequestBody requestBody = new UserLoginCase.UserLoginRequestBody(userId, pin,
                "dbank", "2", clientId, clientSecret, "", "password");
        new UserLoginCase().doTask(requestBody, new NetworkResultCallback<UserLoginCase.UserLoginResponse, String>() {
            @Override
            public void onSuccess(@NonNull Map<String, String> headers, @Nullable UserLoginCase.UserLoginResponse data) {
                hideLoading();
                if (data != null && TextUtils.isEmpty(data.getLogref())) {
                    xAuthJwt = headers.get("x-auth-jwt");
                    userId = data.getUserID();
                    sessionID = data.getSessionID();
                    email = data.getEmail();
                    mbCtry = data.getMbCtry();
                    mbNo = data.getMbNo();
                    ibAcctNo = data.getIbAcctNo();
                    LoginAuthorizationPresenter.this.userID = data.getUserID();
                    deviceFrom2FA();
                } else {
                    listener.showDialog(getFailedHint(data != null ? data.getLogref() : "AUTH999"), false);
                }
            }

            @Override
            public void onSuccess(@Nullable UserLoginCase.UserLoginResponse data) {
            }

            @Override
            public void onFail(@Nullable String s) {
                hideLoading();

                listener.showDialog("系统繁忙，稍后再试（" + s + "）", false);
                // Only network failures count toward the limit; a reply with a logref shows a hint
                // without counting. Three onFail calls in a row hide the fingerprint option on the
                // third.
                fingerCount++;
                if (fingerCount >= 3) {
                    listener.showUserName();
                    listener.hideFingerprint();
                }
            }
        });
    }

    String sessionID = "";
    String email = "";
    String mbCtry = "";
    String mbNo = "";
    String ibAcctNo = "";
    String userID = "";
    String lang = "";

    /**
     * Primary devices verify on the device itself through the SDK; other devices get a push
     * confirmation that is then polled.
     */
    private void deviceFrom2FA() {
        if (isPrimary) {
            mobVerifyDevice();
        } else {
            getTxnFa();
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that builds the presenter. A message with what 1 carries the transaction ID and device ID
     * for the next poll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                queryVerifyStatus(msg.getData().getString("transactionID"), msg.getData().getString("caldaviaId"));
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Removes every queued message, which stops the three-second polling loop; queryVerifyStatus
     * calls it itself when a final status arrives.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * One poll of the cross-device confirmation. pending schedules another poll through handler,
     * SUCCESS moves on to getVerifyStatus, and any other status or return code stops polling with
     * the AUTH999 hint. The loading indicator stays up while polling goes on.
     */
    private void queryVerifyStatus(String transactionID, String caldaviaId) {
        SvQueryVerifyStatusCase.SvQueryVerifyStatusRequestBody requestBody = new SvQueryVerifyStatusCase.SvQueryVerifyStatusRequestBody(transactionID);
        new SvQueryVerifyStatusCase().doTask(requestBody, new NetworkResultCallback<SvQueryVerifyStatusCase.SvQueryVerifyStatusResponse, String>() {
            @Override
            public void onSuccess(@NonNull Map<String, String> headers, @Nullable SvQueryVerifyStatusCase.SvQueryVerifyStatusResponse data) {
            }

            @Override
            public void onSuccess(@Nullable SvQueryVerifyStatusCase.SvQueryVerifyStatusResponse data) {
                if (data != null && "0000".equals(data.getReturnCode())) {
                    String verifyStatus = data.getReturnMsg().getStatus();
                    // Matching is exact and case-sensitive: SUCCESS is upper case, while reject,
                    // expired and pending are lower case; any other spelling falls to default.
                    switch (verifyStatus) {
                        case "SUCCESS":
                            onDestroy();
                            hideLoading();
                            getVerifyStatus(data.getReturnMsg().getTxnID(), caldaviaId);
                            break;
                        case "reject":
                            onDestroy();
                            hideLoading();
                            listener.showDialog(getFailedHint("AUTH999"), true);
                            break;
                        case "expired":
                            onDestroy();
                            hideLoading();
                            listener.showDialog(getFailedHint("AUTH999"), true);
                            break;
                        case "pending":
                            // Still waiting for confirmation: poll again in 3 seconds
                            Message message = new Message();
                            message.what = 1;
                            Bundle bundle = new Bundle();
                            // Both IDs go into the bundle so handleMessage can repeat the same
                            // call. A transaction that stays pending is re-queried every three
                            // seconds until a final status or until onDestroy.
                            bundle.putString("transactionID", transactionID);
                            bundle.putString("caldaviaId", caldaviaId);
                            message.setData(bundle);
                            handler.sendMessageDelayed(message, 3000);
                            break;
                        default:
                            onDestroy();
                            hideLoading();
                            listener.showDialog(getFailedHint("AUTH999"), true);
                            break;
                    }
                } else {
                    onDestroy();
                    hideLoading();
                    listener.showDialog(getFailedHint("AUTH999"), true);
                }
            }

            // No further poll is queued after a failure, since polls are only scheduled from a
            // pending reply.
            @Override
            public void onFail(@Nullable String s) {
                hideLoading();
                listener.showDialog(s, true);
            }
        });
    }

    /**
     * Sends the validate-status request for the transaction with txn code ACROSS_DEVICE_2FA. Its
     * reply is not examined, so mobVerifyDevice carries on without waiting.
     */
    private void checkValidate(String transactionID, String caldaviaId) {
        SvCheckValidateStatusCase.SvCheckValidateStatusRequestBody requestBody = new SvCheckValidateStatusCase.SvCheckValidateStatusRequestBody("svCheckValidateStatus", "inmotion", caldaviaId, transactionID, "", "ACROSS_DEVICE_2FA");
        new SvCheckValidateStatusCase().doTask(requestBody, new NetworkResultCallback<SvCheckValidateStatusCase.SvCheckValidateStatusResponse, String>() {
            @Override
            public void onSuccess(@NonNull Map<String, String> headers, @Nullable SvCheckValidateStatusCase.SvCheckValidateStatusResponse data) {

            }

            @Override
            public void onSuccess(@Nullable SvCheckValidateStatusCase.SvCheckValidateStatusResponse data) {

            }

            @Override
            public void onFail(@Nullable String s) {

            }
        });
    }

    /**
     * Confirms the verified transaction. Return code 0000 leads to authCode with the JWT from
     * login; otherwise the server text and code are shown, so message X with code 1001 shows
     * X(1001).
     */
    private void getVerifyStatus(String transactionID, String caldaviaId) {
        showLoading();
        SvGetVerifyStatusCase.SvGetVerifyStatusRequestBody requestBody = new SvGetVerifyStatusCase.SvGetVerifyStatusRequestBody("svGetVerifyStatus", "inmotion", caldaviaId, transactionID);
        new SvGetVerifyStatusCase().doTask(requestBody, new NetworkResultCallback<SvGetVerifyStatusCase.SvGetVerifyStatusResponse, String>() {
            @Override
            public void onSuccess(@NonNull Map<String, String> headers, @Nullable SvGetVerifyStatusCase.SvGetVerifyStatusResponse data) {
            }

            @Override
            public void onSuccess(@Nullable SvGetVerifyStatusCase.SvGetVerifyStatusResponse data) {
                hideLoading();
                if (data != null && "0000".equals(data.getReturnCode())) {
                    authCode(xAuthJwt);

                } else {
                    String message = data != null ? data.getReturnMsg() + "(" + data.getReturnCode() + ")" : getFailedHint("AUTH999");
                    listener.showDialog(message, true);
                }
            }

            @Override
            public void onFail(@Nullable String s) {
                hideLoading();
                listener.showDialog(s, true);
            }
        });
    }

    /**
     * Starts the flow once initCaldaviaID has run. With no device ID and otherIsPrimary false, it
     * ends at once with return code 8. Otherwise it tries to bind the push token to the user and
     * then calls genToken whether the bind succeeded, failed or was skipped.
     */
    @SuppressLint("StaticFieldLeak")
    public void getDeviceId(String userID) {
        if (!TextUtils.isEmpty(caldaviaId) || otherIsPrimary) {
            // The push user is set even when userID is empty; only the bind itself is skipped
            // then.
            PushMsgService.mUserId = userID;
            if (!TextUtils.isEmpty(userID)) {
                if (TextUtils.isEmpty(PushMsgService.mAdToken)) {
                    // A cached token is read from the pushRelated preferences under adToken; if
                    // that is empty too, binding is skipped.
                    SharedPreferences sp = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences(
                            "pushRelated", Context.MODE_PRIVATE
                    );
                    PushMsgService.mAdToken = sp.getString("adToken", "");
                }
                if (!TextUtils.isEmpty(PushMsgService.mAdToken)) {
                    // The bind runs in doInBackground, off the main thread, and its result is
                    // handled in onPostExecute on the main thread before the flow continues.
                    new AsyncTask<Void, Void, ResultPbPB>() {
                        @Override
                        public ResultPbPB doInBackground(Void... params) {
                            ResultPbPB result = null;
                            try {
                                result = MPPush.bind(LauncherApplicationAgent.getInstance().getBaseContext(), PushMsgService.mUserId, PushMsgService.mAdToken);
                                String.format("bind result --> code : %s, message : %s, success : %s", result.code, result.message, result.success.toString());
                            } catch (Exception e) {
                            }
                            return result;
                        }

                        @Override
                        public void onPostExecute(ResultPbPB result) {
                            super.onPostExecute(result);
                            // deviceToken changes only on a confirmed bind, so a failed bind
                            // leaves its previous value in place.
                            if (result != null && result.success) {
                                deviceToken = PushMsgService.mAdToken;
                            }
                            genToken(clientId, clientSecret);
                        }
                    }.execute();
                } else {
                    genToken(clientId, clientSecret);
                }
            } else {
                genToken(clientId, clientSecret);
            }
        } else {
            // Return code 8 is the same outcome getBindFlag gives for an unbound device.
            assembleUrl(null, null, 8);
        }
    }

    /**
     * Asks whether this device and user are bound. A missing body, an empty or non-0000 return
     * code, or a network failure ends with return code 7, and an unbound device ends with 8. A
     * bound device records whether it is primary and fetches its user.
     */
    public void getBindFlag() {
        showLoading();
        isPrimary = false;
        SvGetBindFlagRequestBody requestBody = new SvGetBindFlagRequestBody();
        requestBody.deviceID = LoginAuthorizationPresenter.deviceToken;
        requestBody.caldaviaID = LoginAuthorizationPresenter.caldaviaId;
        requestBody.userID = LoginAuthorizationPresenter.userId;
        new SvGetBindFlagCase().doTask(requestBody, new NetworkResultCallback<SvGetBindFlagResponse, String>() {
            @Override
            public void onSuccess(@NonNull Map<String, String> headers, @Nullable SvGetBindFlagResponse data) {
            }

            @Override
            public void onSuccess(@Nullable SvGetBindFlagResponse data) {
                hideLoading();
                if (data == null) {
                    assembleUrl(null, null, 7);
                    return;
                }
                if (data.getReturnCode() == null || TextUtils.isEmpty(data.getReturnCode())) {
                    assembleUrl(null, null, 7);
                    return;
                }
                if ("0000".equals(data.getReturnCode())) {
                    BindFlags bindFlags = data.getBindFlags();
                    // A 0000 reply without bind flags stops the chain here, with only the loading
                    // indicator hidden.
                    if (bindFlags == null) {
                        return;
                    }
                    if (!bindFlags.isBind()) {
                        assembleUrl(null, null, 8);
                    } else {
                        isPrimary = bindFlags.isPrimary();
                        getDeviceUserID();
                    }
                } else {
                    assembleUrl(null, null, 7);
                }
            }

            @Override
            public void onFail(@Nullable String s) {
                hideLoading();
                assembleUrl(null, null, 7);
            }
        });
    }

    /**
     * Recovers the user name stored for this device. A 0000 reply with a non-empty cd is
     * decrypted, and a non-empty name hides name entry and asks for a biometric check. Every other
     * reply shows name entry, while a network failure only hides loading.
     */
    public void getDeviceUserID() {
        showLoading();
        SvGetDeviceUserIDCase.SvGetDeviceUserIDRequestBody requestBody = new SvGetDeviceUserIDCase.SvGetDeviceUserIDRequestBody();
        requestBody.caldaviaID = caldaviaId;
        new SvGetDeviceUserIDCase().doTask(requestBody, new NetworkResultCallback<SvGetDeviceUserIDCase.SvGetDeviceUserIDResponse, String>() {
            @Override
            public void onSuccess(@NonNull Map<String, String> headers, @Nullable SvGetDeviceUserIDCase.SvGetDeviceUserIDResponse data) {
            }

            @Override
            public void onSuccess(@Nullable SvGetDeviceUserIDCase.SvGetDeviceUserIDResponse data) {
                hideLoading();

                if (data == null) {
                    listener.showUserName();
                    return;
                }
                if ("0000".equals(data.getReturnCode()) && !TextUtils.isEmpty(data.getCd())) {
                    // A null or empty decryption result is handled below the same way as a missing
                    // cd.
                    userName = AesUtil.decrypt(dbskstring, data.getCd());
                    if (userName == null || TextUtils.isEmpty(userName)) {
                        listener.showUserName();
                    } else {
                        listener.hideUserName(userName);
                        listener.checkBiology();
                    }
                } else {
                    listener.showUserName();
                }
            }

            @Override
            public void onFail(@Nullable String s) {
                hideLoading();
            }
        });
    }


    /**
     * Maps server error codes to localized string resources, with codes that share a message
     * grouped together; PIB005 gives the same suspended text as SSO602. Unknown codes give an
     * empty string, so the dialog has no text.
     */
    private String getFailedHint(String returnCode) {
        String hint;
        // A String switch needs a non-null code; callers substitute AUTH999 when the response body
        // is missing.
        switch (returnCode) {
            case "AF001":
                hint = context.getResources().getString(R.string.fcc_errortip);
                break;
            case "AUTH999":
            case "SSO619":
                hint = context.getResources().getString(R.string.system_maintenance);
                break;
            case "DBNK002":
                hint = context.getResources().getString(R.string.error_db_login_account_req_failed);
                break;
            case "SSO601":
            case "PIB004":
            case "PIB007":
            case "PIB011":
                hint = context.getResources().getString(R.string.error_login_incorrect_user_pw);
                break;
            case "SSO602":
            case "PIB005":
            case "PIB006":
            case "PIB008":
                hint = context.getResources().getString(R.string.error_login_suspended);
                break;
            case "SSO603":
                hint = context.getResources().getString(R.string.error_login_user_account_closed);
                break;
            case "SSO604":
                hint = context.getResources().getString(R.string.error_login_invalid_user_account_status);
                break;
            case "PIB009":
            case "PIB010":
                hint = context.getResources().getString(R.string.error_login_inactive);
                break;
            case "DBNK006":
                hint = context.getResources().getString(R.string.error_login_change_login_id);
                break;
            case "FP001":
                hint = context.getResources().getString(R.string.error_login_fingerprint_register);
                break;
            case "FP003":
            case "FP004":
                hint = context.getResources().getString(R.string.error_login_fingerprint_set_changed);
                break;
            case "FP005":
                hint = context.getResources().getString(R.string.error_login_fingerptint_failed_auth);
                break;
            case "FP006":
                hint = context.getResources().getString(R.string.error_login_fingerprint_runtime);
                break;

            default:
                hint = "";
                break;
        }
        return hint;
    }

    /**
     * Builds the hand-off intent. Any code other than -1 is a failure: authCode becomes unknow,
     * hash becomes empty and returnCode is appended. Code 7 yields type inmotionAuth, authCode
     * unknow, an empty hash and returnCode 7. Code -1 with values A and H keeps authCode A and
     * hash H and adds no returnCode.
     */
    public void assembleUrl(String authCode,
                            String hash, int code) {
        if (code != -1) {
            authCode = "unknow";
            hash = "";
        }
        String url = "examplesta://jump?type=inmotionAuth&authCode=" + authCode
                + "&hash=" + hash
                + (code != -1 ? "&returnCode=" + code : "");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK allows the view intent to start an activity from a context that
        // is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        // The same three values also go in as extras, so the receiver can read them without
        // parsing the URI.
        intent.putExtra("authCode", authCode);
        intent.putExtra("hash", hash);
        intent.putExtra("returnCode", code);
        listener.toInvest(intent);
    }

    /**
     * Exchanges the login JWT for an auth code for authClientid. A missing body or a logref shows
     * the mapped hint; otherwise the code is stored and the session is logged out before the
     * hand-off.
     */
    private void authCode(String xAuthJwt) {
        showLoading();
        AuthCodeCase.AuthCodeRequestBody requestBody = new AuthCodeCase.AuthCodeRequestBody(authClientid, false, false);
        new AuthCodeCase(xAuthJwt).doTask(requestBody, new NetworkResultCallback<AuthCodeCase.AuthCodeResponse, String>() {
            @Override
            public void onSuccess(@NonNull Map<String, String> headers, @Nullable AuthCodeCase.AuthCodeResponse data) {

            }

            @Override
            public void onSuccess(@Nullable AuthCodeCase.AuthCodeResponse data) {
                hideLoading();
                if (data == null || !TextUtils.isEmpty(data.getLogref())) {
                    listener.showDialog(getFailedHint(data != null ? data.getLogref() : "AUTH999"), false);
                    return;
                }
                authCode = data.getAuth_code();
                loginOut();
            }

            @Override
            public void onFail(@Nullable String s) {
                hideLoading();
                listener.showDialog("系统繁忙，稍后再试（" + s + "）", false);

                // After a fingerprint login, a failed code request falls back to name entry, as
                // the three-failure rule does.
                if (isFingerprint) {
                    listener.showUserName();
                    listener.hideFingerprint();
                }
            }
        });
    }

    /**
     * Ends the server session with the login JWT. On success and on failure alike, it clears the
     * cache and hands off the stored auth code with its SHA-256 hash, where -1 tells assembleUrl
     * the flow succeeded.
     */
    private void loginOut() {
        showLoading();
        LoginOutCase.LoginOutRequestBody requestBody = new LoginOutCase.LoginOutRequestBody(LoginAuthorizationPresenter.clientSecret, LoginAuthorizationPresenter.clientId);
        new LoginOutCase(xAuthJwt).doTask(requestBody, new NetworkResultCallback<LoginOutCase.LoginOutResponse, String>() {
            @Override
            public void onSuccess(@NonNull Map<String, String> headers, @Nullable LoginOutCase.LoginOutResponse data) {
            }

            @Override
            public void onSuccess(@Nullable LoginOutCase.LoginOutResponse data) {
                hideLoading();
                listener.clearCache();
                String hash = DataUtil.getSHA256Str(authCode);
                assembleUrl(authCode, hash, -1);
            }

            @Override
            public void onFail(@Nullable String s) {
                hideLoading();
                listener.clearCache();
                String hash = DataUtil.getSHA256Str(authCode);
                assembleUrl(authCode, hash, -1);
            }
        });
    }

    /**
     * Null-guarded so that steps run before register do not throw here.
     */
    private void showLoading() {
        if (listener != null) {
            listener.showLoading();
        }
    }

    private void hideLoading() {
        if (listener != null) {
            listener.hideLoading();
        }
    }

    /**
     * 获取app所属的平台；
     */
    public static String getWorkSpaceid() {
        // Returns product when no H5 context exists yet, and default when the app ID equals the
        // configured one, whatever the workspace setting says. Otherwise it returns the workspace
        // ID from the mPaaS properties, or product when that is null.
        Context context = H5Utils.getContext();
        if (context == null) {
            return "product";
        }
        String workspaceid = MpaasPropertiesUtil.getWorkspaceId(context);
        if ("YOUR_MPAAS_APP_ID".equalsIgnoreCase(MpaasPropertiesUtil.getAppId(context))) {
            return "default";
        }
        if (workspaceid == null) {
            workspaceid = "product";
        }
        return workspaceid;
    }

    /**
     * Sends authenticator data for an INIT_AUTH step with the stored userId and deviceToken.
     * Status code 4000 passes the response message to checkProcess, and every other outcome,
     * network failure included, passes null.
     */
    public void authFIDO(String authenticatorData) {
        showLoading();
        AuthFIDOCase.AuthFIDORequestBody requestBody = new AuthFIDOCase.AuthFIDORequestBody(userId, authenticatorData, "INIT_AUTH", deviceToken, "dbank");
        new AuthFIDOCase().doTask(requestBody, new NetworkResultCallback<AuthFIDOCase.AuthFIDOResponse, String>() {
            @Override
            public void onSuccess(@NonNull Map<String, String> headers, @Nullable AuthFIDOCase.AuthFIDOResponse data) {

            }

            @Override
            public void onSuccess(@Nullable AuthFIDOCase.AuthFIDOResponse data) {
                hideLoading();
                if (data != null && data.getStatusCode() == 4000) {
                    listener.checkProcess(data.getMessage());
                } else {
                    listener.checkProcess(null);
                }
            }

            @Override
            public void onFail(@Nullable String s) {
                hideLoading();
                listener.checkProcess(null);
            }
        });
    }

    /**
     * Requests an API token with the given credentials. Success stores accessToken when a body is
     * present and moves on to getBindFlag; failure ends with return code 7.
     */
    public void genToken(String clientId, String clientSecret) {
        TokenReqBody req = new TokenReqBody();
        req.client_id = clientId;
        req.client_secret = clientSecret;

        showLoading();
        new TokenCase().doTask(req, new NetworkResultCallback<TokenResponse, String>() {
            @Override
            public void onSuccess(@NonNull Map<String, String> headers, @Nullable TokenResponse data) {

            }

            @Override
            public void onSuccess(@Nullable TokenResponse data) {
                hideLoading();
                if (data != null) {
                    accessToken = data.getToken_type() + " " + data.getAccess_token();
                }
                // getBindFlag runs even when the body is null, and accessToken then keeps its
                // previous value.
                getBindFlag();
            }

            @Override
            public void onFail(@Nullable String s) {
                hideLoading();
                assembleUrl(null, null, 7);
            }
        });
    }

    /**
     * Configures the device SDK with the workspace licence name, reads its device ID into the
     * static caldaviaId and sets the SDK language: tc gives 1, sc gives 2, and en or anything else
     * gives 0. It also keeps the context that getFailedHint needs.
     */
    public void initCaldaviaID(Context context) {
        this.context = context;
        CaldaViaSoftMgr caldavia = CaldaViaSoftMgr.getInstance();
        BaseBundle rspBuf = caldavia.mobSetConfig(context, "inmotion", licName, 900.0);
        String rspCode = rspBuf.getString("rspCode");
        String rspMsg = rspBuf.getString("rspMsg");
        caldaviaId = caldavia.mobGetCaldaviaID().getString("caldaviaID", "");
        String langCode = CommonHelper.getCurrentLangauage(context);
        int lang = 0;
        switch (langCode) {
            case "tc":
                lang = 1;
                break;
            case "sc":
                lang = 2;
                break;
            case "en":
            default:
                lang = 0;
                break;
        }
        rspBuf = CaldaViaSoftMgr.getInstance().mobSetLanguage(lang);
    }

    /**
     * Turns the app language into the locale sent with device binding: tc gives zh_HK, sc gives
     * zh_CN, and anything else gives en_US.
     */
    public String getApiLang() {
        String localStr = CommonHelper.getCurrentLangauage(LauncherApplicationAgent.getInstance().getBaseContext());

        switch (localStr) {
            case "tc":
                return "zh_HK";
            case "sc":
                return "zh_CN";
            case "en":
            default:
                return "en_US";
        }
    }

    /**
     * Records this device's binding using the session values saved at login, the push token and
     * device ID, and the API language. The session ID goes to the case constructor, and the reply
     * is not examined.
     */
    @SuppressLint("StaticFieldLeak")
    public void saveDeviceBindingStatus() {
        // The current time in epoch milliseconds, sent as its decimal string.
        long epoch = Long.parseLong(Long.toString(new Date().getTime()));
        String musk = Long.toString(epoch);

        SvSaveDeviceBindingCase.SvSaveDeviceBindingRequestBody requestBody = new SvSaveDeviceBindingCase.SvSaveDeviceBindingRequestBody(
                "svSaveDeviceBinding",
                musk,
                LoginAuthorizationPresenter.deviceToken,
                email,
                "Android",
                LoginAuthorizationPresenter.caldaviaId,
                mbCtry,
                mbNo,
                ibAcctNo,
                userID,
                getApiLang());
        new SvSaveDeviceBindingCase(sessionID).doTask(requestBody, new NetworkResultCallback<SvSaveDeviceBindingCase.SvSaveDeviceBindingResponse, String>() {
            @Override
            public void onFail(String s) {

            }

            @Override
            public void onSuccess(SvSaveDeviceBindingCase.SvSaveDeviceBindingResponse data) {

            }

            @Override
            public void onSuccess(Map<String, String> headers, SvSaveDeviceBindingCase.SvSaveDeviceBindingResponse data) {

            }
        });

    }

    /**
     * Receives the key chosen by getPublicKey on the caller's thread, before getPublicKey returns.
     */
    public interface PublicKeyCallback {
        public void callback(String publicKey);
    }

    /**
     * Chooses one PIN encryption key for the default and sit workspaces and another for the rest.
     * The inmotion.pin.publicKey system property can override either, and a null callback is
     * ignored.
     */
    public static void getPublicKey(PublicKeyCallback callback) {
        String workSpaceid = getWorkSpaceid();
        boolean isDefault = "default".equalsIgnoreCase(workSpaceid);

        String publicKey;
        if (isDefault || "sit".equalsIgnoreCase(workSpaceid)) {
            publicKey = "BADABA5B7D9CDADB19972C287FBA0981B5B9C992625072659BB9A57FF5C166CC784636AF0E200F01F2779739E2F950D7CA97F159ACC8660F3C3B5D71F1854B3A6B357E0802E60A42E05F36E3A95A0FFF5C53C26446BA94B3AAE69E5C47DE1AFF6855B94D67DF8F9FA61823920E6A9B1F401490C38FCB4AE5F2903603D33F13D7";
        } else {
            publicKey = "ADD1966DE4D0EC38713AC95654F61CD9B2380A766BACBB7E0D1A28818321B9049F9CB57D1717F5AE89FD746D74E5048F04525E1585F2B35D425EAC1706766D56CD9D1951D95B88819D277AC2714401E5ED3F1AC8C1EABEDD762BA89ADF236598F53F335B4F0A3509A400682237F8BCAF6D42979E20ED8B1CD0950DEC80EB191B";
        }
        // The setting inmotion.pin.publicKey names the key of the gateway the app talks to instead.
        publicKey = System.getProperty("inmotion.pin.publicKey", publicKey);

        if (callback != null) {
            callback.callback(publicKey);
        }
    }

    /**
     * On-device verification for a primary device. A response code of seven zeros saves the
     * binding, sends the validate-status request and requests the auth code, each started without
     * waiting for the others. Any other code shows the SDK message.
     */
    private void mobVerifyDevice() {
        showLoading();
        CaldaViaSoftMgr caldavia = CaldaViaSoftMgr.getInstance();
        // Reads the device ID from the SDK again rather than the static caldaviaId, and the finish
        // callback uses this local value.
        String caldaviaId = caldavia.mobGetCaldaviaID().getString("caldaviaID", "");

        caldavia.mobVerifyDevice(caldaviaId, new FinishedListener() {
            @Override
            public void finish(Bundle rspBuf) {
                hideLoading();
                String rspCode = rspBuf.getString("rspCode");
                String rspMsg = rspBuf.getString("rspMsg");
                String txnID = rspBuf.getString("txnID");

                if ("0000000".equals(rspCode)) {
                    saveDeviceBindingStatus();

                    checkValidate(txnID, caldaviaId);

                    authCode(xAuthJwt);
                } else {
                    listener.showDialog(rspMsg, true);
                }
            }
        });
    }

    /**
     * Pushes a confirmation to the device. result must be a JSON object with an X-Auth-Trans-Id
     * field, which is placed with fixed ACROSS_DEVICE_2FA labels and the date and channel rows. A
     * parse failure shows the AUTH999 hint, and a 0000 reply starts polling queryVerifyStatus.
     */
    private void pushMessage(String result, String caldaviaId) {
        showLoading();
        String currTimeAndTime = DataUtil.getCurrentTime("dd/MMM/YYYY HH:mm");
        // Splitting on the single space puts the dd/MMM/YYYY part at index 0 and the HH:mm part at
        // index 1; the time becomes the row's subvalue.
        String[] dateTimeArray = currTimeAndTime.split(" ");
        SvGetTxnFaCase.TxnData dateTxnData = new SvGetTxnFaCase.TxnData();
        dateTxnData.setLabel("日期及时间");
        dateTxnData.setRef("time");
        dateTxnData.setSubvalue(dateTimeArray[1]);
        dateTxnData.setValue(dateTimeArray[0]);
        SvGetTxnFaCase.TxnData channelTxnData = new SvGetTxnFaCase.TxnData();
        channelTxnData.setLabel("渠道");
        channelTxnData.setRef("channel");
        channelTxnData.setValue("inMotion动感银行");
        ArrayList<SvGetTxnFaCase.TxnData> txnDataList = new ArrayList<>();
        txnDataList.add(dateTxnData);
        txnDataList.add(channelTxnData);
        HashMap<String, Object> extendedParams = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            extendedParams = new HashMap<>();
            extendedParams.put("X-Auth-Trans-Id", jsonObject.getString("X-Auth-Trans-Id"));
            extendedParams.put("txnCode", "ACROSS_DEVICE_2FA");
            extendedParams.put("actionName", "ACROSS_DEVICE_2FA");
            extendedParams.put("functionName", "tfa");
            extendedParams.put("method", "1001");
            extendedParams.put("txnLabel", "ACROSS_DEVICE_2FA");
            extendedParams.put("channel", "banking");
            extendedParams.put("txnData", txnDataList);
        } catch (JSONException e) {
            hideLoading();
            listener.showDialog(getFailedHint("AUTH999"), true);
            return;
        }

        PushDeviceMessageCase.Message message = new PushDeviceMessageCase.Message();
        message.setContent("Direct Bank");
        message.setTitle("消息推送");
        PushDeviceMessageCase.PushDeviceMessageRequestBody requestBody = new PushDeviceMessageCase.PushDeviceMessageRequestBody(
                "",
                "",
                caldaviaId,
                new PushDeviceMessageCase.DeviceInfo(),
                extendedParams,
                message,
                new PushDeviceMessageCase.Payload()
        );
        new PushDeviceMessageCase().doTask(requestBody, new NetworkResultCallback<PushDeviceMessageCase.PushDeviceMessageResponse, String>() {
            @Override
            public void onSuccess(@NonNull Map<String, String> headers, @Nullable PushDeviceMessageCase.PushDeviceMessageResponse data) {

            }

            @Override
            public void onSuccess(@Nullable PushDeviceMessageCase.PushDeviceMessageResponse data) {
                if (data != null && "0000".equals(data.getReturnCode())) {
                    queryVerifyStatus(data.getTransactionID(), caldaviaId);
                } else {
                    String message = data != null ? data.getReturnMsg() + "(" + data.getReturnCode() + ")" : getFailedHint("AUTH999");
                    listener.showDialog(message, true);
                }
            }

            @Override
            public void onFail(@Nullable String s) {
                hideLoading();
                listener.showDialog(s, true);
            }
        });
    }

    /**
     * Starts the push-and-poll second factor for a non-primary device, sending the user, device
     * and push token. A 0000 reply passes its data string and device ID to pushMessage and leaves
     * loading up for the polling; any other reply hides loading and shows the error.
     */
    private void getTxnFa() {
        showLoading();
        String currTimeAndTime = DataUtil.getCurrentTime("dd/MMM/YYYY HH:mm");
        String[] dateTimeArray = currTimeAndTime.split(" ");
        SvGetTxnFaCase.TxnData dateTxnData = new SvGetTxnFaCase.TxnData();
        dateTxnData.setLabel("DATE TIME");
        dateTxnData.setRef("time");
        dateTxnData.setSubvalue(dateTimeArray[1]);
        dateTxnData.setValue(dateTimeArray[0]);
        SvGetTxnFaCase.TxnData channelTxnData = new SvGetTxnFaCase.TxnData();
        channelTxnData.setLabel("渠道");
        channelTxnData.setRef("channel");
        channelTxnData.setValue("inMotion动感银行");
        ArrayList<SvGetTxnFaCase.TxnData> txnDataList = new ArrayList<>();
        txnDataList.add(dateTxnData);
        txnDataList.add(channelTxnData);
        SvGetTxnFaCase.ExtendedParams extendedParams = new SvGetTxnFaCase.ExtendedParams();
        extendedParams.setTxnData(txnDataList);

        // Only this timestamp uses the Hong Kong zone; the date row above comes from DataUtil.
        long epoch = System.currentTimeMillis();
        Date expiry = new Date(epoch);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        String fmtDate = sdf.format(expiry);
        SvGetTxnFaCase.Message message = new SvGetTxnFaCase.Message();
        message.setContent("Direct Bank");
        message.setTimestamp(fmtDate);
        message.setTitle("消息推送");

        SvGetTxnFaCase.Payload payload = new SvGetTxnFaCase.Payload();
        SvGetTxnFaCase.SvGetTxnFaRequestBody requestBody = new SvGetTxnFaCase.SvGetTxnFaRequestBody(
                "svGetTxnFa",
                "inmotion",
                userId,
                caldaviaId,
                "ACROSS_DEVICE_2FA",
                extendedParams,
                message,
                payload,
                deviceToken,
                "notActivate"
        );

        new SvGetTxnFaCase().doTask(requestBody, new NetworkResultCallback<SvGetTxnFaCase.SvGetTxnFaResponse, String>() {
            @Override
            public void onSuccess(@NonNull Map<String, String> headers, @Nullable SvGetTxnFaCase.SvGetTxnFaResponse data) {

            }

            @Override
            public void onSuccess(@Nullable SvGetTxnFaCase.SvGetTxnFaResponse data) {
                if (data != null && "0000".equals(data.getReturnCode())) {
                    // The device ID used for the push comes from this reply, not from the static
                    // caldaviaId.
                    pushMessage(data.getData(), data.getCaldaviaID());
                } else {
                    hideLoading();
                    String message = data != null ? data.getReturnMsg() + "(" + data.getReturnCode() + ")" : getFailedHint("AUTH999");
                    listener.showDialog(message, true);
                }
            }

            @Override
            public void onFail(@Nullable String s) {
                hideLoading();
                listener.showDialog(s, true);
            }
        });
    }
}
