/*
 * Serves the H5 "openPDF" call by passing the event's url and title to
 * CNCBIPDFViewActivity.openPDF, then replies to the page through the bridge once the download
 * ends.
 */
package com.torsavio.android.debugmpaas.pdf;

import androidx.annotation.Nullable;

import cn.com.drabevia.goose.h5.GooseH5EventHandler;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

public class CNCBIPDFHandler implements GooseH5EventHandler {

    private static final String OPEN_PDF = "openPDF";

    @Override
    public String[] getFilterActions() {
        return new String[] {OPEN_PDF};
    }

    @Override
    public boolean handleEvent(final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        String action = h5Event.getAction();
        if (OPEN_PDF.equalsIgnoreCase(action)) {
            // getString returns null for a missing key; a null title is shown as an empty string
            // by the viewer.
            String url = h5Event.getParam().getString("url");
            String title = h5Event.getParam().getString("title");

            CNCBIPDFViewActivity.openPDF(h5Event.getActivity(), url, title, new CNCBIPDFViewActivity.openPDFCallback() {
                @Override
                public void onSuccess(@Nullable String path) {
                    JSONObject result = new JSONObject();
                    // Status is 1 when a local file path came back and 0 for any failure; this can
                    // run on OkHttp's callback thread, not the UI thread.
                    result.put("status", path == null ? 0 : 1);
                    h5BridgeContext.sendBridgeResult(result);
                }
            });

            // Returns at once; the bridge result is sent later from the callback.
            return true;
        }
        return false;
    }
}
