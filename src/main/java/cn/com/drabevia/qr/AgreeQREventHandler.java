/*
 * Answers the H5 bridge "scan" action by checking camera permission, launching the scanner through
 * ScanHelper and returning the outcome to the page. handleEvent matches the action and calls
 * applyPermissons. A granted permission leads to dealEvent. dealEvent registers a callback that
 * turns the scan result into a bridge reply.
 */
package cn.com.drabevia.qr;

import android.Manifest;
import android.content.Intent;

import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class AgreeQREventHandler  implements GooseH5EventHandler {
    public static final String SCAN = "scan";
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * The RxPermissions request is posted to the UI thread of the bridge's activity. If permission
     * is denied, the page gets error code -1 and no scan starts.
     */
    private void applyPermissons(final H5Event event, final H5BridgeContext callbackContext) {
        callbackContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RxPermissions(callbackContext.getActivity()).request(PERMISSIONS).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean granted) throws Exception {
                        if (granted) {
                            dealEvent(event,callbackContext);
                        } else {
                            PublicEventHandlerResult.resultError(callbackContext,-1,
                                    "You cant access to Document scan,as Camera permission is not enable",null);
                        }
                    }
                });
            }
        });
    }

    public void dealEvent(H5Event event, final H5BridgeContext callbackContext) {
        String action = event.getAction();
        String scanText = null;
        try {
             // scanDesString is optional. Any exception while reading it leaves scanText null, and
             // ScanHelper then skips that extra.
             scanText   = event.getParam().getString("scanDesString");
        }catch (Exception e){}
        // Unlike handleEvent, this check ignores case.
        if (SCAN.equalsIgnoreCase(action)) {
            ScanHelper.getInstance().setScanText(scanText).scan(callbackContext.getActivity(), new ScanHelper.ScanCallback() {
                @Override
                public void onScanResult(boolean ok, Intent data) {
                    // Not ok gives code -2 "canceled". Ok with a data URI gives statusCode 1 and
                    // the URI string as qrCode. Ok without data gives "scan failed".
                    if (!ok) {
                        PublicEventHandlerResult.resultError(callbackContext, -2, "canceled", null);
                    } else if (data != null && data.getData() != null) {
                        JSONObject result = new JSONObject();
                        result.put("statusCode", 1);
                        result.put("qrCode", data.getData().toString());
                        callbackContext.sendBridgeResult(result);
                    } else {
                        PublicEventHandlerResult.resultError(callbackContext, "scan failed");
                    }
                }
            });
        }
    }

    @Override
    public String[] getFilterActions() {
        return new String[] {SCAN};
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        // The match is exact and case-sensitive. Returning true claims the event right away, even
        // though the reply is sent later through the bridge context.
        for(String filterAciton:getFilterActions()) {
            if(filterAciton.equals(action)) {
                applyPermissons(event,context);
                return true;
            }
        }
        return false;
    }
}
