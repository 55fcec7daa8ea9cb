/*
 * Converts between Android Bundles and org.json objects and checks incoming SDK request Bundles.
 * jsonToBundle walks a JSONObject recursively and maps each JSON value type to the matching Bundle
 * setter; the parse helpers wrap it. validateRequest builds a per-key rule table with
 * makeErrorBundle, then checks each request value. It returns the response Bundle from
 * buildResponseBundle for the first failure, or null when every key passes.
 */
package com.caldavia.soft.json;

import android.os.Bundle;

import com.caldavia.soft.util.ViewUtils;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.common.SdkCommand;
import com.caldavia.soft.common.StringResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleJson {

    /**
     * Zero arguments are left out, so a later getInt on this Bundle reads 0 for them; the max
     * length is stored only when a length error code is given.
     */
    private static Bundle makeErrorBundle(int errorNullCode, int errorLenCode, int errorParamMaxLen) {
        Bundle errorBundle = new Bundle();
        if(errorNullCode != 0) {
            errorBundle.putInt("errorNullCode", errorNullCode);
        }

        if(errorLenCode != 0) {
            errorBundle.putInt("errorLenCode", errorLenCode);
            errorBundle.putInt("errorParamMaxLenKey", errorParamMaxLen);
        }

        return(errorBundle);
    }

    /**
     * Returns null for a null Bundle; each value goes through JSONObject.wrap, and a key whose put
     * throws is logged and left out of the output.
     */
    public static String bundleToJson(Bundle bundle) {
        if (bundle == null) {
            return(null);
        }

        JSONObject jsonObject = new JSONObject();
        for (String key : bundle.keySet()) {
            bundle.get(key);
            try {
                Object value = bundle.get(key);
                jsonObject.put(key, JSONObject.wrap(value));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return(jsonObject.toString());
    }

    /**
     * Stores the array under "value" and reads it back, cast to byte[]; returns null when the
     * JSONObject throws JSONException.
     */
    public static byte[] roundTripBytes(byte[] bytes) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", bytes);
            byte[] bytes2 = (byte[])jsonObject.get("value");
            return(bytes2);
        }
        catch(JSONException e) {
            ;
        }
        return(null);
    }

    /**
     * Recurses into nested objects and arrays. JSON null becomes a null String, and value types
     * that no branch handles are dropped without notice.
     */
    private static Bundle jsonToBundle(JSONObject jsonObject) {

        Bundle bundle = new Bundle();
        Iterator keys = jsonObject.keys();
        while(keys.hasNext()) {
            String key = (String)keys.next();
            if (jsonObject.isNull(key)) {
                bundle.putString(key, null);
            }
            else {
                Object value = jsonObject.opt(key);
                // "info" is expected to be an array of objects; each object with the key
                // "bundleID" becomes a String array, and any other key becomes a String entry.
                if ("info".equals(key) && value != null) {
                    JSONArray infoArray = (JSONArray)value;
                    Bundle infoBundle = new Bundle();
                    for (int i = 0; i < infoArray.length(); ++i) {
                        JSONObject infoObject = infoArray.optJSONObject(i);
                        if (infoObject != null) {
                            // Only the first key of each info object is read; its other keys are
                            // ignored.
                            String infoKey = (String)infoArray.optJSONObject(i).keys().next();
                            if (!infoKey.equals("bundleID")) {
                                infoBundle.putString(infoKey, infoObject.optString(infoKey));
                            }
                            else {
                                JSONArray infoIDs = infoObject.optJSONArray(infoKey);
                                if (infoIDs != null) {
                                    String[] idArray = new String[infoIDs.length()];
                                    for (int j = 0; j < infoIDs.length(); ++j) {
                                        idArray[j] = infoIDs.optString(j);
                                    }

                                    infoBundle.putStringArray(infoKey, idArray);
                                }
                            }
                        }
                    }

                    bundle.putBundle("info", infoBundle);
                }
                else if (value instanceof JSONObject) {
                    bundle.putBundle(key, BundleJson.jsonToBundle((JSONObject)value));
                }
                else if (value instanceof JSONArray) {
                    // Elements that are not objects are skipped; for example, [1, {"a":2}] gives a
                    // list holding one Bundle.
                    JSONArray innerArray = (JSONArray)value;
                    ArrayList<Bundle> bundleArray = new ArrayList<>();
                    int objectCount = innerArray.length();
                    for (int j = 0; j < objectCount; ++j) {
                        JSONObject innerObject = innerArray.optJSONObject(j);
                        if (innerObject != null) {
                            bundleArray.add(jsonToBundle(innerObject));
                        }
                    }

                    bundle.putParcelableArrayList(key, bundleArray);
                }
                else if (value instanceof Boolean) {
                    bundle.putBoolean(key, ((Boolean) value).booleanValue());
                }
                else if (value instanceof String) {
                    bundle.putString(key, (String)value);
                }
                else if (value instanceof Integer) {
                    bundle.putInt(key, ((Integer) value).intValue());
                }
                else if (value instanceof Long) {
                    bundle.putLong(key, ((Long) value).longValue());
                }
                else if (value instanceof Double) {
                    bundle.putDouble(key, ((Double) value).doubleValue());
                }
            }
        }

        return bundle;
    }

    /**
     * Decodes with the platform default charset and returns an empty Bundle on any exception,
     * including a ClassCastException from jsonToBundle.
     */
    public static Bundle parseJsonBytes(byte[] bytes) {
        Bundle bundle = new Bundle();
        try {
            bundle = jsonToBundle(new JSONObject(new String(bytes)));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Only JSONException is caught here, so other exceptions from jsonToBundle reach the caller.
     */
    public static Bundle parseJsonString(String jsonString) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            bundle = BundleJson.jsonToBundle(jsonObject);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    public static void logObject(Object obj) {
        Objects.toString(obj);
    }

    /**
     * Each element must be an object; on the first one that is not, getJSONObject throws and the
     * list built so far is returned. Every value is stored as its optString text.
     */
    public static ArrayList<Bundle> jsonToBundleList(String jsonString) {
        ArrayList<Bundle> bundleList = new ArrayList<Bundle>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); ++i) {
                Bundle bundle = new Bundle();
                Iterator it = jsonArray.getJSONObject(i).keys();
                while (it.hasNext()) {
                    String key = (String)it.next();
                    bundle.putString(key, jsonArray.getJSONObject(i).optString(key));
                }
                bundleList.add(bundle);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return bundleList;
    }

    /**
     * Rule table: errorNullCode applies when a value is empty, and errorLenCode applies when a
     * value is longer than errorParamMaxLenKey.
     */
    public static Bundle validateRequest(SdkCommand command, Bundle bundle) {
        Bundle requestErrors = new Bundle();
        // Channel is the only key with a length rule; for example, an 11-character channel gives
        // code 256.
        requestErrors.putBundle("channel", makeErrorBundle(1, 256, 10));
        requestErrors.putBundle("domain", makeErrorBundle(3, 0, 0));
        requestErrors.putBundle("caldaviaID", makeErrorBundle(5, 0, 0));
        requestErrors.putBundle("serialNo", makeErrorBundle(4, 0, 0));
        requestErrors.putBundle("encRegData", makeErrorBundle(10, 0, 0));
        requestErrors.putBundle("encVerifyData", makeErrorBundle(12, 0, 0));
        requestErrors.putBundle("encSettingData", makeErrorBundle(11, 0, 0));
        requestErrors.putBundle("encChangeData", makeErrorBundle(13, 0, 0));
        requestErrors.putBundle("encToken", makeErrorBundle(6, 0, 0));
        requestErrors.putBundle("encTxnID", makeErrorBundle(7, 0, 0));
        requestErrors.putBundle("pushToken", makeErrorBundle(8, 0, 0));
        requestErrors.putBundle("context", makeErrorBundle(160, 0, 0));
        for (String key : bundle.keySet()) {
            // getString gives null for a non-String value, so such values and whitespace-only
            // values are both treated as empty.
            String value = bundle.getString(key)  != null ? Objects.requireNonNull(bundle.getString(key)).trim() : "";
            if (value.isEmpty()) {
                // An empty value under a key that is not in the table, such as "authType", gives
                // 0x9999.
                if(!requestErrors.containsKey(key))
                    return buildResponseBundle(command, ErrorSource.SDK, 0x9999);

                int errorCode = Objects.requireNonNull(requestErrors.getBundle(key)).getInt("errorNullCode");
                if (errorCode != 0) {
                    return buildResponseBundle(command, ErrorSource.SDK, errorCode);
                }
                return buildResponseBundle(command, ErrorSource.SDK, 0x9999);
            }
            if (requestErrors.containsKey(key)) {
                Bundle errorBundle = Objects.requireNonNull(requestErrors.getBundle(key));
                int errorCode = errorBundle.getInt("errorLenCode");
                int maxLen = errorBundle.getInt("errorParamMaxLenKey");
                if (maxLen != 0 && errorCode != 0 && value.length() > maxLen) {
                    return buildResponseBundle(command, ErrorSource.SDK, errorCode);
                }
            }
            switch (key) {
                case "authType":
                    int authType;
                    try {
                        // A non-numeric value becomes -1, which falls outside every allowed range
                        // below.
                        authType = Integer.valueOf(value);
                    }
                    catch (NumberFormatException e) {
                        authType = -1;
                    }
                    int errorCode = 0;
                    // Allowed auth type range depends on the command's ordinal
                    switch (command.ordinal()) {
                        case 10:
                            if (authType >= 1 && authType <= 3) break;
                            errorCode = 0x202;
                            break;
                        case 11:
                        case 12:
                            if (authType >= 2 && authType <= 3) break;
                            errorCode = 0x203;
                            break;
                        default:
                            if (authType >= 0 && authType <= 3) break;
                            errorCode = 0x201;
                    }
                    if (errorCode == 0) break;
                    return buildResponseBundle(command, ErrorSource.SDK, errorCode);
                case "channel":
                    // Only ASCII letters, digits and underscore are allowed; for example, "my-app"
                    // gives 0x0D00.
                    if (Pattern.compile("^[A-Za-z0-9_]+$").matcher(value).matches()) break;
                    return buildResponseBundle(command, ErrorSource.SDK, 0x0D00);
            }
        }

        // When several keys would fail, keySet iteration order decides which error is reported.
        return null;
    }

    /**
     * Same code layout as the auth response, but the leading part comes from SdkCommand.toCode
     * instead of an auth type digit.
     */
    public static Bundle buildResponseBundle(SdkCommand sdkCommand, ErrorSource errorSource, int errorCode) {
        String rspCode = SdkCommand.toCode(sdkCommand) + ErrorSource.toCode(errorSource) + ViewUtils.toHex4(errorCode);
        String rspMsg = StringResources.getInstance().getString(rspCode);

        Bundle rspBundle = new Bundle();
        rspBundle.putString("rspCode", rspCode);
        rspBundle.putString("rspMsg", rspMsg);
        return(rspBundle);
    }

    public static Bundle buildNullContextResponse(SdkCommand sdkCommand) {
        logObject("[START] ");
        // Uses the same 160 error code as the "context" rule in validateRequest, but with a fixed
        // message instead of a StringResources lookup.
        String rspCode = SdkCommand.toCode(sdkCommand) + ErrorSource.toCode(ErrorSource.SDK) + ViewUtils.toHex4(160);
        Bundle rspBundle = new Bundle();
        rspBundle.putString("rspCode", rspCode);
        rspBundle.putString("rspMsg", "The context is null.");
        logObject("[END] " + rspBundle);
        return rspBundle;
    }

}
