package com.caldavia.soft.server;

import com.caldavia.soft.util.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * Stand-in for the CaldaVia soft-token server, which can't be had: an HTTP server on 127.0.0.1
 * that answers ApiClient's form POSTs ("method", "caldaviaID", "data") with
 * {"code": n, "data": ...} and keeps its own state: its RSA key, the registered devices (device
 * key, auth hashes, message count, push token) and their transactions. A device key is the one
 * the registration sent; each method decrypts its request with the slice of it that the SDK uses.
 * svVerify_Device opens a transaction for the device (the bank's side of it); svTxn_Get_List
 * answers its data encrypted.
 */
public class SoftTokenServer {
    static final int NOT_REGISTERED = 0x10;
    static final int BAD_REQUEST = 0x11;
    static final int BAD_COUNT = 0x12;
    static final int NO_TXN = 0x13;
    static final int AUTH_FAILED = 0x14;
    static final int UNKNOWN_METHOD = 0xFF;

    private static final List<String> UNCOUNTED = Arrays.asList("svRegister_Push", "svDeregister_Device", "svVerify_Device");

    private final HttpServer http;
    private final KeyPair rsa;
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Txn> txns = new LinkedHashMap<>();

    static class Device {
        String key;
        int authType;
        long count;
        long created = System.currentTimeMillis();
        int failCount;
        String push;
        String changeTicket;
        final Map<Integer, String> hashes = new HashMap<>();
    }

    static class Txn {
        String caldaviaId;
        String info;
        String status = "pending";
        long created = System.currentTimeMillis();
    }

    static class Refusal extends Exception {
        final int code;

        Refusal(int code) {
            this.code = code;
        }
    }

    private SoftTokenServer() throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        rsa = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static SoftTokenServer start() throws IOException, GeneralSecurityException {
        return new SoftTokenServer();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject answer = new JSONObject();
        try {
            try {
                answer.put("data", answer(form.get("method"), form.getOrDefault("caldaviaID", ""), form.getOrDefault("data", "")).toString());
                answer.put("code", 0);
            } catch (Refusal refusal) {
                answer.put("code", refusal.code);
            } catch (GeneralSecurityException | JSONException | RuntimeException e) {
                answer.put("code", BAD_REQUEST);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String slice(String method, String key) {
        switch (method) {
            case "svDeregister_Device":
                return key.substring(5, 20);
            case "svRegister_Push":
                return key.substring(6, 22);
            case "svTxn_Get_List":
                return key.substring(14, 29);
            case "svTxn_Cancel_Txn":
            case "svTxn_Get_Txn":
                return key.substring(16, 34);
            default:
                return key.substring(0, 20);
        }
    }

    private static String decrypt(String key, String hex) throws GeneralSecurityException {
        return new String(CryptoUtils.aesDecrypt(CryptoUtils.fromHex(hex), key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    private static String encrypt(String key, String text) throws GeneralSecurityException {
        return CryptoUtils.toHex(CryptoUtils.aesEncrypt(text.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8)));
    }

    private synchronized Object answer(String method, String caldaviaId, String data) throws Refusal, GeneralSecurityException, JSONException {
        if ("svGet_RSA_Key".equals(method)) {
            return new JSONObject().put("rsaKey", CryptoUtils.toHex(rsa.getPublic().getEncoded()));
        }
        if ("svSignup_Device".equals(method)) {
            return signup(caldaviaId, data);
        }
        Device device = devices.get(caldaviaId);
        if (device == null) {
            throw new Refusal(NOT_REGISTERED);
        }
        if ("svVerify_Device".equals(method)) {
            JSONObject in = new JSONObject(decrypt(caldaviaId.substring(13, 33), data));
            if (!CryptoUtils.sha256Hex(caldaviaId).equals(in.getString("deviceData"))
                    || Math.abs(System.currentTimeMillis() - Long.parseLong(in.getString("time"))) > 300000) {
                throw new Refusal(BAD_REQUEST);
            }
            Txn txn = new Txn();
            txn.caldaviaId = caldaviaId;
            txn.info = "Device verification";
            String txnId = UUID.randomUUID().toString().replace("-", "");
            txns.put(txnId, txn);
            return new JSONObject().put("txnID", txnId);
        }
        JSONObject in = new JSONObject(decrypt(slice(method, device.key), data));
        if (!CryptoUtils.sha256Hex(caldaviaId).equals(in.optString("caldaviaID"))) {
            throw new Refusal(BAD_REQUEST);
        }
        if (in.has("msgCount") && !String.valueOf(device.count).equals(in.getString("msgCount"))) {
            throw new Refusal(BAD_COUNT);
        }
        Object out = operate(method, caldaviaId, device, in);
        if (!UNCOUNTED.contains(method)) {
            device.count++;
        }
        return out;
    }

    private JSONObject signup(String caldaviaId, String data) throws GeneralSecurityException, JSONException {
        String[] parts = data.split(":");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        byte[] sessionKey = cipher.doFinal(CryptoUtils.fromHex(parts[0]));
        JSONObject in = new JSONObject(new String(CryptoUtils.aesDecrypt(CryptoUtils.fromHex(parts[1]), sessionKey), StandardCharsets.UTF_8));
        Device device = new Device();
        device.key = in.getString("deviceData");
        device.authType = Integer.parseInt(in.getString("type"));
        device.hashes.put(3, in.getString("digital"));
        if (in.has("bio")) {
            device.hashes.put(1, in.getString("bio"));
        }
        if (in.has("pattern")) {
            device.hashes.put(2, in.getString("pattern"));
        }
        devices.put(caldaviaId, device);
        txns.values().removeIf(txn -> txn.caldaviaId.equals(caldaviaId));
        return new JSONObject();
    }

    private void checkAuth(Device device, JSONObject in) throws Refusal, JSONException {
        int authType = Integer.parseInt(in.getString("authType"));
        boolean passed = authType == 0 ? device.authType == 0
                : in.getString("authHash").equals(device.hashes.get(authType));
        if (!passed) {
            device.failCount++;
            throw new Refusal(AUTH_FAILED);
        }
        device.failCount = 0;
    }

    private Txn pendingTxn(String caldaviaId, String txnId) throws Refusal {
        Txn txn = txns.get(txnId);
        if (txn == null || !txn.caldaviaId.equals(caldaviaId) || !"pending".equals(txn.status)) {
            throw new Refusal(NO_TXN);
        }
        return txn;
    }

    private Object operate(String method, String caldaviaId, Device device, JSONObject in) throws Refusal, GeneralSecurityException, JSONException {
        JSONObject out = new JSONObject();
        switch (method) {
            case "svTxn_Get_List":
                JSONArray list = new JSONArray();
                for (Map.Entry<String, Txn> entry : txns.entrySet()) {
                    Txn txn = entry.getValue();
                    if (txn.caldaviaId.equals(caldaviaId) && "pending".equals(txn.status)) {
                        list.put(new JSONObject().put("encTxnID", encrypt(device.key.substring(1, 12), entry.getKey()))
                                .put("txnInfo", txn.info).put("createDate", String.valueOf(txn.created)));
                    }
                }
                return encrypt(device.key.substring(15, 29), out.put("txnList", list).toString());
            case "svTxn_Get_Txn":
                Txn txn = pendingTxn(caldaviaId, in.getString("txnID"));
                return out.put("txnInfo", txn.info).put("createDate", String.valueOf(txn.created));
            case "svTxn_Cancel_Txn":
                pendingTxn(caldaviaId, in.getString("txnID")).status = "cancelled";
                return out;
            case "svTxn_Verify_Txn":
                Txn pending = pendingTxn(caldaviaId, in.getString("txnID"));
                checkAuth(device, in);
                pending.status = "confirmed";
                return out;
            case "svVerify_Login":
                checkAuth(device, in);
                return out;
            case "svVerify_For_Change":
                checkAuth(device, in);
                device.changeTicket = UUID.randomUUID().toString().replace("-", "");
                return out.put("txnID", device.changeTicket);
            case "svChange_Setting":
                if (device.changeTicket == null || !device.changeTicket.equals(in.getString("txnID"))) {
                    throw new Refusal(NO_TXN);
                }
                device.changeTicket = null;
                device.authType = Integer.parseInt(in.getString("authType"));
                device.hashes.put(device.authType, in.getString("authHash"));
                return out;
            case "svSet_Auth_Type":
                int authType = Integer.parseInt(in.getString("authType"));
                if (Boolean.parseBoolean(in.getString("enabled"))) {
                    device.hashes.put(authType, in.getString("authHash"));
                    device.authType = authType;
                } else if (authType != 3) {
                    device.hashes.remove(authType);
                }
                return out;
            case "svGet_Server_Status":
                return out.put("deviceStatus", "1").put("authType", device.authType)
                        .put("failCount", device.failCount).put("createDate", String.valueOf(device.created));
            case "svRegister_Push":
                device.push = in.getString("push");
                return out;
            case "svDeregister_Device":
                devices.remove(caldaviaId);
                txns.values().removeIf(t -> t.caldaviaId.equals(caldaviaId));
                return out;
            default:
                throw new Refusal(UNKNOWN_METHOD);
        }
    }
}
