/*
 * Handles two web-page bridge actions. One launches an external app by URL, optionally attaching
 * an auth code and its SHA-256 hex digest as extras. The other reads a stored launch intent,
 * gathers its auth code and URL query parameters, and returns them to the page. Both actions store
 * the bridge context and set up the package name and partner list first; the intent reading relies
 * on that stored context both to reply and to query package signatures. The constructor records
 * the latest instance for static lookup.
 */
package cn.com.drabevia.sso;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sqlcrypto.DatabaseUtils;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Set;

public class SSOEventHandler implements GooseH5EventHandler {

    private static final String SSO_OPEN_APP_ACTION = "ssoOpenApp";
    private static final String ON_RECEIVE_DATA_FROM_OTHER_APP_ACITON = "onReceiveDataFromOtherApp";
    private static final String TAG = "SSOPlugin";
    private ArrayList<String> STA_PACKAGE_LIST = new ArrayList<String>();
    private static String INMOTION_PACKAGE;
    H5BridgeContext callbackContext;
    private static SSOEventHandler instance;
    public static final String KEY_AUTH_CODE = "inMotion-loginAuthCode";
    public static final String KEY_FROM_APP = "fromApp";
    private static boolean enableAndroidSignatureCheck;

    public SSOEventHandler() {
        instance = this;
    }

    /**
     * checkSignatures returns 0 only when both packages are signed alike; any other result,
     * including the one for a package that is not installed, gives false.
     */
    private boolean checkIf2AppSignatureSame(String currentPackage, String remotePackage) {
        return this.callbackContext.getActivity().getPackageManager().checkSignatures(currentPackage, remotePackage) == 0;
    }

    public static SSOEventHandler getInstance() {
        return instance;
    }

    /**
     * The partner list is filled only while it is empty, so repeated events add no duplicates, but
     * the package name is refreshed on every call.
     */
    private void initPackage() {
        INMOTION_PACKAGE = this.callbackContext.getActivity().getPackageName();
        if (STA_PACKAGE_LIST.size() == 0) {
            STA_PACKAGE_LIST.add("hk.com.infocast");
            STA_PACKAGE_LIST.add("com.brarator.sta.sit");
            STA_PACKAGE_LIST.add("com.brarator.sta.uat");
            STA_PACKAGE_LIST.add("com.brarator.sta.prodlike");
            STA_PACKAGE_LIST.add("com.brarator.sta");
        }
    }

    /**
     * Only the value "sta", in any letter case, selects the partner list; any other value leaves
     * the list empty and gives false. Returns true as soon as one partner package is signed like
     * this app.
     */
    private boolean isPackageSame(String opt) {
        boolean result = false;
        ArrayList<String> partnerPackages = new ArrayList<>();
        if (opt.equalsIgnoreCase("sta")) {
            partnerPackages = STA_PACKAGE_LIST;
        }
        if (partnerPackages.size() == 0) {
            return result;
        }

        boolean same = false;
        for (String name : partnerPackages) {
            same = checkIf2AppSignatureSame(INMOTION_PACKAGE, name);
            if (same) {
                return true;
            }
        }

        return result;
    }

    /**
     * authCode and authCodeSaveKey are optional, and both must be non-empty before the code is
     * added under the key the page chose. A missing url, or any failure from parsing through
     * launching, is reported as cannotOpenURLError.
     */
    private void openApp(JSONObject params, H5BridgeContext context) {
        try {
            String authCode = params.getString("authCode");
            String authCodeSaveKey = params.getString("authCodeSaveKey");
            String legacyURL = params.getString("url");
            if (TextUtils.isEmpty(legacyURL)) {
                PublicEventHandlerResult.resultError(context, "cannotOpenURLError");
                return;
            }
            Intent externalIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(legacyURL));
            if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(authCodeSaveKey)) {
                externalIntent.putExtra(authCodeSaveKey, authCode);
                try {
                    // The hash extra holds the hex text of the 32-byte digest of the UTF-8 code;
                    // if hashing fails, the intent still launches without it.
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] hash = digest.digest(authCode.getBytes(StandardCharsets.UTF_8));
                    char[] content = DatabaseUtils.Hex.encodeHex(hash);
                    String hs = new String(content);
                    externalIntent.putExtra("hash", hs);
                } catch (Exception ignore) {

                }
            }
            externalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getActivity().startActivity(externalIntent);
            PublicEventHandlerResult.resultSuccess(context, "open success");
        } catch (Exception e) {
            PublicEventHandlerResult.resultError(context, "cannotOpenURLError");
        }
    }

    /**
     * The flag is static and keeps its earlier value when the parameter is missing or unreadable,
     * so one page's setting carries over to later calls.
     */
    private void setOnReceiveDataFromOtherApp(JSONObject params, H5BridgeContext context) {
        callbackContext = context;
        try {
            enableAndroidSignatureCheck = params.getBoolean("enableAndroidSignatureCheck");
        } catch (Exception ignore) {

        }
        populatedDataAndPassToIonic();
    }

    @Override
    public String[] getFilterActions() {
        return new String[]{SSO_OPEN_APP_ACTION, ON_RECEIVE_DATA_FROM_OTHER_APP_ACITON};
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext h5BridgeContext) {
        // Any action other than the two filtered ones returns false to report it was not handled.
        String action = event.getAction();
        JSONObject params = event.getParam();
        if (SSO_OPEN_APP_ACTION.equals(action)) {
            callbackContext = h5BridgeContext;
            initPackage();
            openApp(params, h5BridgeContext);
        } else if (ON_RECEIVE_DATA_FROM_OTHER_APP_ACITON.equals(action)) {
            callbackContext = h5BridgeContext;
            initPackage();
            setOnReceiveDataFromOtherApp(params, h5BridgeContext);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Acts only on a VIEW intent held in SSOParamsStaticVariable. Query parameters are copied
     * after the auth code extra, so a query parameter with the same name replaces it. Any
     * exception ends the call with no reply to the page.
     */
    public void populatedDataAndPassToIonic() {
        try {
            Intent intent = SSOParamsStaticVariable.intent;
            if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                JSONObject passParams = new JSONObject();
                if (intent.hasExtra(KEY_AUTH_CODE)) {
                    String authCode = intent.getStringExtra(KEY_AUTH_CODE);
                    if (!TextUtils.isEmpty(authCode)) {
                        passParams.put(KEY_AUTH_CODE, authCode);
                    }
                }
                Uri uri = intent.getData();
                if (uri != null) {
                    Set<String> names = uri.getQueryParameterNames();
                    for (String key : names) {
                        passParams.put(key, uri.getQueryParameter(key));
                    }
                }
                // With checking enabled, a missing fromApp or one failing the signature check
                // stops here silently, and nothing is sent back. With checking off, fromApp is
                // passed through unchecked.
                if (passParams.containsKey(KEY_FROM_APP)) {
                    String fromApp = passParams.getString(KEY_FROM_APP);
                    if (enableAndroidSignatureCheck) {
                        if (!isPackageSame(fromApp)) {
                            return;
                        }
                    }
                } else if (enableAndroidSignatureCheck) {
                    return;
                }

                // The URI data and the auth code extra are cleared only after a reply is sent, so
                // the same launch is not delivered twice. With no stored context or nothing
                // gathered, the intent stays as it is for a later call.
                if (this.callbackContext != null && passParams.size() > 0) {
                    PublicEventHandlerResult.resultSuccess(this.callbackContext, "success", passParams);
                    intent.setData(null);
                    if (intent.hasExtra(KEY_AUTH_CODE)) {
                        intent.removeExtra(KEY_AUTH_CODE);
                    }
                }

            }
        } catch (Exception e) {

        }
    }


}
