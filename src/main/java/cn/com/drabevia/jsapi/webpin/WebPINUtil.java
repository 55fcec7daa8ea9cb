/*
 * Builds encrypted PIN-plus-MAC strings for PIN entry and PIN change from a JSON object that
 * carries publicKey, acctNumber, oldPin or oldPIN, newPin or newPIN, and message. Methods without
 * the _3DES suffix call static WPManager functions, passing the key, mExponent and mTokenData on
 * each call. The _3DES methods first load the key and mExponent into the shared static WPProtect
 * and then encrypt through it. Methods prefixed "first" call the library's ISO or plain PIN
 * functions; the others call its Alpha PIN functions. Each returns the library's string, or ""
 * when the argument isn't a JSONObject, publicKey is empty, a checked field is null, the library
 * returns null or anything throws.
 */
package cn.com.drabevia.jsapi.webpin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.valravel.webpin.WPManager;
import com.valravel.webpin.WPProtect;

public class WebPINUtil {

    /**
     * Passed with publicKey in every call that takes a key, on both the WPManager and the
     * WPProtect paths.
     */
    private static final String mExponent = "010001";
    /**
     * One instance shared by the four _3DES methods; each sets its key right before encrypting, so
     * the key and the encryption call stay together within one method.
     */
    private static WPProtect wpProtect = new WPProtect();
    /**
     * Passed to every WPManager call; the WPProtect calls take no token argument.
     */
    private static final String mTokenData = "12345678909876543210";

    /**
     * Example: {publicKey:"K", acctNumber:"A", oldPIN:"P", message:"M"} has no oldPin, so
     * getString gives null, isEmpty(null) is true and curPIN falls back to "P". With all three
     * checked fields set, the ISO WPManager call runs and its string is returned.
     */
    public static String firstEncrypt(Object response) {
        if (null != response && response instanceof JSONObject) {
            JSONObject responseData = (JSONObject) response;
            // Any exception thrown inside, from fastjson or from the library, is caught and ends
            // in the "" return below.
            try {

                String publicKey = responseData.getString("publicKey");
                // An empty or absent key ends the call before any other field is read.
                if (TextUtils.isEmpty(publicKey)) {
                    return "";
                }
                String uid = responseData.getString("acctNumber");
                String curPIN = responseData.getString("oldPin");
                // Either spelling of the key is accepted; if both are absent curPIN stays null and
                // the check below leads to "".
                if (TextUtils.isEmpty(curPIN)) {
                    curPIN = responseData.getString("oldPIN");
                }
                responseData.getString("userCd");
                String decElement58 = responseData.getString("message");
                // A null in any of these skips encryption and falls through to the empty-string
                // return.
                if (null != uid && null != curPIN && null != decElement58) {
                    String strEncPINAndMAC = WPManager
                            .WP_encryptISOPINAndGenerateMAC(
                                    4, 0, 6, 2, publicKey, mExponent, curPIN,
                                    uid, mTokenData, decElement58);
                    // A null from the library also becomes "", so this method never returns null.
                    if (null != strEncPINAndMAC) {
                        return strEncPINAndMAC;
                    }
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Same inputs, fallbacks and checks as firstEncrypt; only the WPManager function differs, the
     * Alpha PIN one, called with the same arguments.
     */
    public static String encrypt(Object response) {
        if (null != response && response instanceof JSONObject) {
            JSONObject responseData = (JSONObject) response;
            try {

                String publicKey = responseData.getString("publicKey");
                if (TextUtils.isEmpty(publicKey)) {
                    return "";
                }
                String uid = responseData.getString("acctNumber");
                String curPIN = responseData.getString("oldPin");
                if (TextUtils.isEmpty(curPIN)) {
                    curPIN = responseData.getString("oldPIN");
                }
                responseData.getString("userCd");
                String decElement58 = responseData.getString("message");
                if (null != uid && null != curPIN && null != decElement58) {
                    String strEncPINAndMAC = WPManager
                            .WP_encryptAlphaPINAndGenerateMAC(
                                    4, 0, 6, 2, publicKey, mExponent, curPIN,
                                    uid, mTokenData, decElement58);
                    if (null != strEncPINAndMAC) {
                        return strEncPINAndMAC;
                    }
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Goes through the shared WPProtect instead of WPManager and passes only PIN, account and
     * message; neither the numeric options nor the token data are part of this call.
     */
    public static String firstEncrypt_3DES(Object response) {
        if (null != response && response instanceof JSONObject) {
            JSONObject responseData = (JSONObject) response;
            try {

                String publicKey = responseData.getString("publicKey");
                if (TextUtils.isEmpty(publicKey)) {
                    return "";
                }
                // The key is loaded before the fields are checked, so it stays set in wpProtect
                // even when this call ends with "".
                wpProtect.setRSAPKey(publicKey, mExponent);
                String uid = responseData.getString("acctNumber");
                String curPIN = responseData.getString("oldPin");
                if (TextUtils.isEmpty(curPIN)) {
                    curPIN = responseData.getString("oldPIN");
                }
                responseData.getString("userCd");
                String decElement58 = responseData.getString("message");
                if (null != uid && null != curPIN && null != decElement58) {
                    String strEncPINAndMAC = wpProtect
                            .encryptPINAndGenerateMAC(
                                    curPIN, uid, decElement58);
                    if (null != strEncPINAndMAC) {
                        return strEncPINAndMAC;
                    }
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Unlike the other methods it calls the library without a null check on account, PIN or
     * message, so an absent field reaches encryptAlphaPINAndGenerateMAC as null; a null return or
     * any exception still gives "".
     */
    public static String encrypt_3DES(Object response) {
        if (null != response && response instanceof JSONObject) {
            JSONObject responseData = (JSONObject) response;
            try {
                String publicKey = responseData.getString("publicKey");
                if (TextUtils.isEmpty(publicKey)) {
                    return "";
                }
                wpProtect.setRSAPKey(publicKey, mExponent);
                String uid = responseData.getString("acctNumber");
                String curPIN = responseData.getString("oldPin");
                if (TextUtils.isEmpty(curPIN)) {
                    curPIN = responseData.getString("oldPIN");
                }
                responseData.getString("userCd");
                String decElement58 = responseData.getString("message");
                // Numeric options and a null argument come before the PIN here, whereas
                // firstEncrypt_3DES passes the PIN first.
                String strEncPINAndMAC = wpProtect
                        .encryptAlphaPINAndGenerateMAC(
                                4, 1, null, curPIN, uid, decElement58);
                if (null != strEncPINAndMAC) {
                    return strEncPINAndMAC;
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Change variant: reads both the old and the new PIN, each under either spelling, and passes
     * both to the ISO change function on WPManager.
     */
    public static String firstChangeEncrypt(Object response) {
        if (null != response && response instanceof JSONObject) {
            JSONObject responseData = (JSONObject) response;
            try {
                String publicKey = responseData.getString("publicKey");
                if (TextUtils.isEmpty(publicKey)) {
                    return "";
                }
                String uid = responseData.getString("acctNumber");
                String oldPin = responseData.getString("oldPin");
                if (TextUtils.isEmpty(oldPin)) {
                    oldPin = responseData.getString("oldPIN");
                }
                String newPin = responseData.getString("newPin");
                if (TextUtils.isEmpty(newPin)) {
                    newPin = responseData.getString("newPIN");
                }
                responseData.getString("userCd");
                String decElement58 = responseData.getString("message");
                // newPin is not part of this check, so an absent new PIN is passed on as null.
                if (null != uid && null != oldPin && null != decElement58) {
                    String strEncPINAndMAC = WPManager
                            .WP_encryptChangeISOPINAndGenerateMAC(
                                    4, 0, 6, 2, publicKey, mExponent, oldPin,
                                    newPin, uid, mTokenData, decElement58);
                    if (null != strEncPINAndMAC) {
                        return strEncPINAndMAC;
                    }
                }

            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Change variant through wpProtect: the key is loaded first, then old PIN, new PIN, account
     * and message are passed in that order.
     */
    public static String firstChangeEncrypt_3DES(Object response) {
        if (null != response && response instanceof JSONObject) {
            JSONObject responseData = (JSONObject) response;
            try {

                String publicKey = responseData.getString("publicKey");
                if (TextUtils.isEmpty(publicKey)) {
                    return "";
                }
                wpProtect.setRSAPKey(publicKey, mExponent);
                String uid = responseData.getString("acctNumber");
                String oldPin = responseData.getString("oldPin");
                if (TextUtils.isEmpty(oldPin)) {
                    oldPin = responseData.getString("oldPIN");
                }
                String newPin = responseData.getString("newPin");
                if (TextUtils.isEmpty(newPin)) {
                    newPin = responseData.getString("newPIN");
                }
                responseData.getString("userCd");
                String decElement58 = responseData.getString("message");
                if (null != uid && null != oldPin && null != decElement58) {
                    String strEncPINAndMAC = wpProtect
                            .encryptChangePINAndGenerateMAC(
                                    oldPin, newPin, uid, decElement58);
                    if (null != strEncPINAndMAC) {
                        return strEncPINAndMAC;
                    }
                }

            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Same reading and checks as firstChangeEncrypt, but calls the Alpha change function instead
     * of the ISO one.
     */
    public static String changeEncrypt(Object response) {
        if (null != response && response instanceof JSONObject) {
            JSONObject responseData = (JSONObject) response;
            try {

                String publicKey = responseData.getString("publicKey");
                if (TextUtils.isEmpty(publicKey)) {
                    return "";
                }
                String uid = responseData.getString("acctNumber");
                String oldPIN = responseData.getString("oldPin");
                if (TextUtils.isEmpty(oldPIN)) {
                    oldPIN = responseData.getString("oldPIN");
                }
                String newPIN = responseData.getString("newPin");
                if (TextUtils.isEmpty(newPIN)) {
                    newPIN = responseData.getString("newPIN");
                }
                responseData.getString("userCd");
                String decElement58 = responseData.getString("message");
                if (null != uid && null != oldPIN && null != decElement58) {
                    String strEncPINAndMAC = WPManager
                            .WP_encryptChangeAlphaPINAndGenerateMAC(
                                    4, 0, 6, 2, publicKey, mExponent, oldPIN,
                                    newPIN, uid, mTokenData, decElement58);
                    if (null != strEncPINAndMAC) {
                        return strEncPINAndMAC;
                    }
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Alpha change through wpProtect, with the same leading option arguments as encrypt_3DES
     * placed before the two PINs.
     */
    public static String changeEncrypt_3DES(Object response) {
        if (null != response && response instanceof JSONObject) {
            JSONObject responseData = (JSONObject) response;
            try {

                String publicKey = responseData.getString("publicKey");
                if (TextUtils.isEmpty(publicKey)) {
                    return "";
                }
                wpProtect.setRSAPKey(publicKey, mExponent);
                String uid = responseData.getString("acctNumber");
                String oldPIN = responseData.getString("oldPin");
                if (TextUtils.isEmpty(oldPIN)) {
                    oldPIN = responseData.getString("oldPIN");
                }
                String newPIN = responseData.getString("newPin");
                if (TextUtils.isEmpty(newPIN)) {
                    newPIN = responseData.getString("newPIN");
                }
                responseData.getString("userCd");
                String decElement58 = responseData.getString("message");
                // Unlike encrypt_3DES, this variant does check account, old PIN and message for
                // null before calling the library.
                if (null != uid && null != oldPIN && null != decElement58) {
                    String strEncPINAndMAC = wpProtect
                            .encryptChangeAlphaPINAndGenerateMAC(
                                    4, 1, null, oldPIN,
                                    newPIN, uid, decElement58);
                    if (null != strEncPINAndMAC) {
                        return strEncPINAndMAC;
                    }
                }
            } catch (Exception e) {
            }
        }
        return "";
    }
}
