/*
 * Each gateway operation bound by register() takes "_requestBody" from its first argument and runs
 * a handler synchronized on this class, which answers with a JSON string. Calls need an order:
 * token() issues the bearer token that authorised() looks for in the Authorization header, then
 * login() checks the PIN through openPin() and puts a session id in the x-auth-jwt response
 * header, which authCode(), bookScheduleHistory() and logout() read back from X-AUTH-JWT. A 2FA
 * transaction is made by txnFa(), matched to the device by push(), polled by queryTxn() and
 * checkTxn(), and settled by answer() or by expiry, which status() applies only when a transaction
 * is read.
 */
package com.mpaas.mgs.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the bank's sign-in and device-binding back end behind the gateway, which can't be
 * had. Its state: users with their PINs, device bindings (CaldaVia id to user, primary or not),
 * access tokens, login sessions (x-auth-jwt), and cross-device 2FA transactions, which stay
 * pending until the user's primary device answers them (answer) or they expire. PIN blocks are opened
 * with its own RSA key, whose modulus it publishes as the setting inmotion.pin.publicKey; the
 * user name of a binding goes out under the AES key shared with the app.
 */
public class SignInBackEnd {
    static final String CD_KEY = "YOUR_16B_AES_KEY";
    static final long TXN_LIFETIME_MILLIS = 120000;

    static class User {
        String userID;
        String name;
        String pin;
    }

    static class Binding {
        String userID;
        boolean primary;
    }

    static class Txn {
        String userID;
        String status = "pending";
        long expires = System.currentTimeMillis() + TXN_LIFETIME_MILLIS;
    }

    private static final KeyPair pinKeys;
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, Binding> bindings = new HashMap<>();
    private static final Set<String> accessTokens = new HashSet<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, Txn> txns = new HashMap<>();

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            pinKeys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("inmotion.pin.publicKey", ((RSAPublicKey) pinKeys.getPublic()).getModulus().toString(16).toUpperCase());
    }

    /** Opens an account: the user's id. */
    public static synchronized String addUser(String name, String pin) {
        User user = new User();
        user.userID = "U" + (users.size() + 1000001);
        user.name = name;
        user.pin = pin;
        users.put(name, user);
        return user.userID;
    }

    public static synchronized void bind(String caldaviaID, String userID, boolean primary) {
        Binding binding = new Binding();
        binding.userID = userID;
        binding.primary = primary;
        bindings.put(caldaviaID, binding);
    }

    /** The answer of the user's primary device to the user's pending 2FA requests: whether there was one. */
    public static synchronized boolean answer(String userID, boolean approve) {
        boolean answered = false;
        for (Txn txn : txns.values()) {
            if (txn.userID.equals(userID) && "pending".equals(status(txn))) {
                txn.status = approve ? "SUCCESS" : "reject";
                answered = true;
            }
        }
        return answered;
    }

    static void register() {
        Gateway.register("inmotion.auth.oauth.v2.token", args -> token(body(args)));
        Gateway.register("service.v1.devicebinding.svGetBindFlag", args -> bindFlag(body(args)));
        Gateway.register("service.v2.devicebinding.svGetDeviceUserID", args -> deviceUserID(body(args)));
        Gateway.register("inmotion.uaa.coc.idp.v1.user.login", args -> login(body(args)));
        Gateway.register("inmotion.directbank.auth.v1.authFIDO", args -> authFIDO(body(args)));
        Gateway.register("inmotion.uaa.coc.idp.v1.token.authcode", args -> authCode());
        Gateway.register("inmotion.sso.v1.logout", args -> logout());
        Gateway.register("service.v1.devicebinding.svSaveDeviceBinding", args -> saveBinding(body(args)));
        Gateway.register("service.v1.devicebinding.svCheckValidateStatus", args -> checkTxn(body(args).getString("txnID")));
        Gateway.register("service.v2.devicebinding.svGetTxnFa", args -> txnFa(body(args)));
        Gateway.register("service.v1.devicebinding.pushDeviceMessage", args -> push(body(args)));
        Gateway.register("service.v1.devicebinding.svQueryVerifyStatus", args -> queryTxn(body(args).getString("transactionID")));
        Gateway.register("service.v1.devicebinding.svGetVerifyStatus", args -> checkTxn(body(args).getString("verifyID")));
        Gateway.register("directbank.service.v1.remoterm.bookScheduleHistory", args -> bookScheduleHistory());
    }

    private static JSONObject body(Object[] args) {
        JSONObject body = JSON.parseObject(new Gson().toJson(args[0])).getJSONObject("_requestBody");
        return body == null ? new JSONObject() : body;
    }

    private static JSONObject returnCode(String code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("returnCode", code);
        answer.put("returnMsg", msg);
        return answer;
    }

    private static synchronized boolean authorised() {
        String authorization = RpcInvokeContext.current().getRequestHeader("Authorization");
        return authorization != null && accessTokens.contains(authorization.replaceFirst("^Bearer ", ""));
    }

    private static synchronized String sessionUser() {
        return sessions.get(RpcInvokeContext.current().getRequestHeader("X-AUTH-JWT"));
    }

    private static String status(Txn txn) {
        if ("pending".equals(txn.status) && System.currentTimeMillis() > txn.expires) {
            txn.status = "expired";
        }
        return txn.status;
    }

    private static synchronized String token(JSONObject body) {
        JSONObject answer = new JSONObject();
        if (!"client_credentials".equals(body.getString("grant_type")) || body.getString("client_id") == null) {
            answer.put("error", "invalid_client");
            return answer.toJSONString();
        }
        String token = UUID.randomUUID().toString();
        accessTokens.add(token);
        answer.put("access_token", token);
        answer.put("token_type", "Bearer");
        answer.put("expires_in", 3600);
        answer.put("scope", body.getString("scope"));
        return answer.toJSONString();
    }

    private static synchronized String bindFlag(JSONObject body) {
        Binding binding = bindings.get(body.getString("caldaviaID"));
        JSONObject flags = new JSONObject();
        flags.put("isBind", binding != null);
        flags.put("isPrimary", binding != null && binding.primary);
        JSONObject answer = returnCode("0000", "");
        answer.put("bindFlags", flags);
        answer.put("caldaViaID", body.getString("caldaviaID"));
        return answer.toJSONString();
    }

    private static synchronized String deviceUserID(JSONObject body) throws GeneralSecurityException {
        Binding binding = bindings.get(body.getString("caldaviaID"));
        if (!authorised() || binding == null) {
            return returnCode("DB001", "device not bound").toJSONString();
        }
        JSONObject answer = returnCode("0000", "");
        answer.put("userID", binding.userID);
        for (User user : users.values()) {
            if (user.userID.equals(binding.userID)) {
                Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CD_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
                answer.put("cd", Base64.getEncoder().encodeToString(aes.doFinal(user.name.getBytes(StandardCharsets.UTF_8))));
            }
        }
        return answer.toJSONString();
    }

    /** Login "0": the user name and the PIN block sealed for this back end's key. */
    private static synchronized String login(JSONObject body) {
        JSONObject answer = new JSONObject();
        User user = users.get(body.getString("usrName"));
        if (!authorised()) {
            answer.put("logref", "SSO619");
        } else if (!"0".equals(body.getString("login"))) {
            answer.put("logref", "FP001");
        } else if (user == null || !user.pin.equals(openPin(body.getString("credential")))) {
            answer.put("logref", "SSO601");
        } else {
            String jwt = UUID.randomUUID().toString();
            sessions.put(jwt, user.userID);
            RpcInvokeContext.current().getResponseHeaders().put("x-auth-jwt", jwt);
            answer.put("userID", user.userID);
            answer.put("userCd", user.name);
            answer.put("sessionID", UUID.randomUUID().toString());
            return answer.toJSONString();
        }
        answer.put("message", "login refused");
        return answer.toJSONString();
    }

    /**
     * Opens a PIN package "406,key,block,mac": the RSA-sealed seed gives the 3DES PIN key
     * (SHA-1 over 'A', 'BB'... and the seed), the block holds the PIN's length and characters.
     */
    private static String openPin(String credential) {
        try {
            String[] fields = credential.split(",");
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, pinKeys.getPrivate());
            byte[] seed = rsa.doFinal(hex(fields[1]));
            byte[] key = new byte[24];
            for (int round = 1, at = 0; at < key.length; round++) {
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                byte[] counter = new byte[round];
                Arrays.fill(counter, (byte) ('A' + round - 1));
                sha1.update(counter);
                byte[] digest = sha1.digest(seed);
                int n = Math.min(digest.length, key.length - at);
                System.arraycopy(digest, 0, key, at, n);
                at += n;
            }
            Cipher des = Cipher.getInstance("DESede/ECB/NoPadding");
            des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            byte[] block = des.doFinal(hex(fields[2]));
            return new String(block, 1, block[0], StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** FIDO sign-in: this back end holds no FIDO registrations, so there is none to start. */
    private static synchronized String authFIDO(JSONObject body) {
        JSONObject answer = new JSONObject();
        answer.put("statusCode", authorised() ? 1481 : 1401);
        answer.put("msg", "no FIDO registration for " + body.getString("userID"));
        return answer.toJSONString();
    }

    private static synchronized String authCode() {
        JSONObject answer = new JSONObject();
        if (!authorised() || sessionUser() == null) {
            answer.put("logref", "AUTH999");
        } else {
            answer.put("auth_code", UUID.randomUUID().toString().replace("-", ""));
        }
        return answer.toJSONString();
    }

    /** The RM appointments the session's user booked (none are booked through this back end). */
    private static synchronized String bookScheduleHistory() {
        JSONObject answer = new JSONObject();
        if (!authorised() || sessionUser() == null) {
            answer.put("logref", "AUTH999");
        } else {
            answer.put("bookScheduleHistory", new JSONArray());
        }
        return answer.toJSONString();
    }

    private static synchronized String logout() {
        sessions.remove(RpcInvokeContext.current().getRequestHeader("X-AUTH-JWT"));
        return returnCode("0000", "").toJSONString();
    }

    private static synchronized String saveBinding(JSONObject body) {
        if (!users.values().stream().anyMatch(user -> user.userID.equals(body.getString("userid")))) {
            return returnCode("DB002", "unknown user").toJSONString();
        }
        bind(body.getString("caldaviaID"), body.getString("userid"), true);
        return returnCode("0000", "").toJSONString();
    }

    /** A cross-device 2FA request from a secondary device, for the user's primary device. */
    private static synchronized String txnFa(JSONObject body) {
        String userID = body.getString("userID");
        for (Map.Entry<String, Binding> entry : bindings.entrySet()) {
            if (entry.getValue().primary && entry.getValue().userID.equals(userID)) {
                String id = UUID.randomUUID().toString();
                Txn txn = new Txn();
                txn.userID = userID;
                txns.put(id, txn);
                JSONObject answer = returnCode("0000", "");
                answer.put("caldaviaID", entry.getKey());
                answer.put("X-Auth-Trans-Id", id);
                return answer.toJSONString();
            }
        }
        return returnCode("DB003", "no primary device").toJSONString();
    }

    private static synchronized String push(JSONObject body) {
        JSONObject params = body.getJSONObject("extendedParams");
        String id = params == null ? null : params.getString("X-Auth-Trans-Id");
        Txn txn = txns.get(id);
        Binding binding = bindings.get(body.getString("caldaviaID"));
        if (txn == null || binding == null || !binding.userID.equals(txn.userID)) {
            return returnCode("DB004", "no such transaction").toJSONString();
        }
        JSONObject answer = returnCode("0000", "");
        answer.put("transactionID", id);
        return answer.toJSONString();
    }

    private static synchronized String queryTxn(String id) {
        Txn txn = txns.get(id);
        if (txn == null) {
            return returnCode("DB004", "no such transaction").toJSONString();
        }
        JSONObject msg = new JSONObject();
        msg.put("status", status(txn));
        msg.put("txnID", id);
        msg.put("transID", id);
        JSONObject answer = new JSONObject();
        answer.put("returnCode", "0000");
        answer.put("returnMsg", msg);
        return answer.toJSONString();
    }

    private static synchronized String checkTxn(String id) {
        Txn txn = txns.get(id);
        return txn != null && "SUCCESS".equals(status(txn))
                ? returnCode("0000", "").toJSONString() : returnCode("DB005", "not verified").toJSONString();
    }
}
