/*
 * Turns an H5 bridge event into a location request. Each public entry point first asks for coarse
 * and fine location permission on the activity's UI thread. If permission is granted, it runs a
 * one-shot fix, starts interval updates or stops them through the CustomGeolocationPlugin
 * singleton. Results go back through a callback built in the constructor, which wraps them in JSON
 * with statusCode 1 or 0 and sends them on the stored bridge context.
 */
package cn.com.drabevia.jsapi.customgeolocation;

import android.Manifest;

import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class LocationHelper {

    H5Event event;
    H5BridgeContext context;
    CustomGeolocationPlugin.CallbackContext callbackContext;
    /**
     * Both permissions are requested together, and RxPermissions' request emits true only when
     * every permission in the array is granted.
     */
    private static String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    public LocationHelper(H5Event event, H5BridgeContext context) {
        this.event = event;
        this.context = context;

        // Built once per helper, so the one-shot fix and each interval update all reply on the
        // same bridge context.
        callbackContext = new CustomGeolocationPlugin.CallbackContext() {
            // Shared by error and success; each call starts a fresh object, so keys from an
            // earlier call, such as "data", do not stay in later results.
            JSONObject rJson = new JSONObject();

            @Override
            public void error(String msg) {
                rJson = new JSONObject();
                rJson.put("statusCode", 0);
                rJson.put("msg", msg);
                LocationHelper.this.context.sendBridgeResult(rJson);
            }

            @Override
            public void success(String result) {
                rJson = new JSONObject();
                rJson.put("statusCode", 1);
                // result is "latitude,longitude"
                String[] locations = result.split(",");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("latitude", locations[0]);
                // The same value is written under both "Longitude" and "longitude".
                jsonObject.put("Longitude", locations[1]);
                jsonObject.put("longitude", locations[1]);
                rJson.put("data", jsonObject);
                LocationHelper.this.context.sendBridgeResult(rJson);
            }
        };
    }

    /**
     * Here type 0 is a one-shot fix, 1 starts interval updates and 2 stops them; any other value
     * does nothing even when permission is granted.
     */
    private void applyPermissons(final int type, final H5Event event, final H5BridgeContext context) {
        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RxPermissions(context.getActivity())
                        .request(permissions)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(@NonNull Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    if (type == 0) {
                                        CustomGeolocationPlugin.getInstance().doLocation(event.getActivity(), event.getParam(), callbackContext);
                                    } else if (type == 1) {
                                        CustomGeolocationPlugin.getInstance().doInterval(event.getActivity(), callbackContext);
                                    } else if (type == 2) {
                                        // Passes no callback, so stopping sends nothing through
                                        // callbackContext.
                                        CustomGeolocationPlugin.getInstance().doStopInterval(event.getActivity(), null);
                                    }
                                } else {
                                    // A denial replies with code -1 through
                                    // PublicEventHandlerResult, not through callbackContext.
                                    PublicEventHandlerResult.resultError(context, -1, "You cant access to Document scan,as Camera permission is not enable", null);
                                }
                            }
                        });
            }
        });

    }


    /**
     * Permission is requested again on every call, using the event and context from the
     * constructor.
     */
    public void doLocation() {
        applyPermissons(0, event, context);
    }

    public void doLocationInterval() {
        applyPermissons(1, event, context);
    }

    public void doLocationIntervalStop() {
        applyPermissons(2, event, context);
    }

}
