package com.torsavio.android.debugmpaas.update;

import cn.com.drabedor.commonlib.GooseLog;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.mpaas.mgs.adapter.api.MPRpc;

import java.util.HashMap;

/**
 * Decides whether the offline resources must be updated before the first page opens, from the
 * "forceUpdateResourcesSwitch" of the client config. A config saved less than 30 minutes ago is
 * used as it is; otherwise it is fetched again through the gateway and saved first.
 */
public class IXRIVIOUpdateConfigRequest {
    private static final String TAG = "IXRIVIOUpdateConfigRequest";
    private final HashMap<String, Object> param;

    public interface UpdateConfigClient {
        @OperationType("inmotion.client.updateConfig")
        String getUpdateConfig(JSONObject request);
    }

    public static class rpcReqCallback {
        public void forceUpdating(Boolean force) {}
    }

    public IXRIVIOUpdateConfigRequest(HashMap<String, Object> param) {
        this.param = param;
    }

    public void request(JSONObject requestJson, rpcReqCallback callback) {
        int saved = IXRIVIOUpdateTool.needUpdateWithReadConfigData();
        if (saved != 2) {
            callback.forceUpdating(saved == 0);
            return;
        }
        IXRIVIOUpdateTool.runOnNewThread(new Runnable() {
            @Override
            public void run() {
                try {
                    requestJson.putAll(param);
                    IXRIVIOUpdateTool.saveConfigData(MPRpc.getRpcProxy(UpdateConfigClient.class).getUpdateConfig(requestJson));
                } catch (Exception e) {
                    GooseLog.e(TAG, "update config request failed: " + e.getMessage());
                }
                final boolean force = IXRIVIOUpdateTool.needUpdateWithReadConfigData() == 0;
                IXRIVIOUpdateTool.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.forceUpdating(force);
                    }
                });
            }
        });
    }
}
