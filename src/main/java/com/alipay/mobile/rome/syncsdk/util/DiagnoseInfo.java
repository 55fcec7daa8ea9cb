/*
 * Builds one monitor record for the sync module. setType and setParam add extension parameters to
 * a MonitorLoggerModel and return this for chaining. log or logError then stamps the level, and
 * record fills the fixed SYNC fields, writes the model to logcat and hands it to MonitorInfoUtil.
 */
package com.alipay.mobile.rome.syncsdk.util;

import com.alipay.mobile.common.netsdkextdependapi.monitorinfo.MonitorInfoUtil;
import com.alipay.mobile.common.netsdkextdependapi.monitorinfo.MonitorLoggerModel;
import com.alipay.mobile.common.transport.utils.LogCatUtil;

public class DiagnoseInfo {

    private final MonitorLoggerModel model = new MonitorLoggerModel();

    private void record() {
        model.setBizType("SYNC");
        model.setSubType("SYNC");
        model.setParam1("SYNC");
        LogCatUtil.info("DiagnoseInfo", "SYNC_DIAGNOSE " + model);
        MonitorInfoUtil.record(model);
    }

    /**
     * The level goes in param2. Call this or logError once at the end of the chain, because each
     * call records the same model again.
     */
    public void log() {
        model.setParam2("INFO");
        record();
    }

    public void logError() {
        model.setParam2("FATAL");
        record();
    }

    public DiagnoseInfo setParam(DiagnoseItem key, String value) {
        model.addExtParam(key.toString(), value);
        return this;
    }

    public DiagnoseInfo setType(DiagnoseItem type) {
        model.addExtParam("TYPE", type.toString());
        return this;
    }

}
