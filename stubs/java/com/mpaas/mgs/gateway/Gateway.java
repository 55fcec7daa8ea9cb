package com.mpaas.mgs.gateway;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the bank's mobile gateway, in process: each RPC operation, by its operation type,
 * computes its answer from the request and the gateway's own state (the client config it
 * publishes, the newest app release). Every request is kept (operation, arguments, headers) as
 * the gateway received it. Other back-end stand-ins add their operations through register.
 */
public class Gateway {
    public interface Operation {
        Object invoke(Object[] args) throws Exception;
    }

    private static final Map<String, Operation> operations = new HashMap<>();
    /** The client config the gateway publishes, e.g. forceUpdateResourcesSwitch = open|close. */
    public static final JSONObject clientConfig = new JSONObject();
    private static String releaseVersion;
    private static boolean releaseMandatory;
    private static final List<JSONObject> received = new ArrayList<>();

    static {
        clientConfig.put("forceUpdateResourcesSwitch", "close");
        operations.put("inmotion.client.updateConfig", args -> clientConfig.toJSONString());
        operations.put("inmotion.client.shieldLog", args -> {
            JSONObject answer = new JSONObject();
            answer.put("success", true);
            answer.put("shield", JSONObject.parseObject(JSONObject.toJSONString(args[0])).getString("msg"));
            return answer.toJSONString();
        });
        SignInBackEnd.register();
    }

    public static synchronized void register(String operationType, Operation operation) {
        operations.put(operationType, operation);
    }

    public static Object invoke(String operationType, Object[] args, Map<String, String> headers) throws Exception {
        Operation operation;
        synchronized (Gateway.class) {
            JSONObject request = new JSONObject();
            request.put("operationType", operationType);
            request.put("args", args);
            request.put("headers", headers);
            received.add(request);
            operation = operations.get(operationType);
        }
        if (operation == null) {
            throw new IllegalStateException("gateway: no operation " + operationType);
        }
        return operation.invoke(args == null ? new Object[0] : args);
    }

    /** The requests received since the last call, each {operationType, args, headers}. */
    public static synchronized List<JSONObject> takeReceived() {
        List<JSONObject> taken = new ArrayList<>(received);
        received.clear();
        return taken;
    }

    public static synchronized void publishRelease(String version, boolean mandatory) {
        releaseVersion = version;
        releaseMandatory = mandatory;
    }

    /** The upgrade check: 201 when the client is up to date, 204 optional upgrade, 206 mandatory. */
    public static synchronized ClientUpgradeRes checkUpgrade(String clientVersion) {
        ClientUpgradeRes res = new ClientUpgradeRes();
        if (releaseVersion == null || compareVersions(releaseVersion, clientVersion) <= 0) {
            res.resultStatus = 201;
            res.upgradeVersion = clientVersion;
        } else {
            res.resultStatus = releaseMandatory ? 206 : 204;
            res.upgradeVersion = releaseVersion;
        }
        return res;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
