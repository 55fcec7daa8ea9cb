/*
 * Defines a generic task contract where a request body goes in and the result or error comes back
 * through a callback, plus a static helper that builds request headers. getLocation asks for
 * location permissions and, two seconds after they are granted, stores the GPS coordinates as
 * strings in static fields. getHeaderMap reads those fields later, so location headers appear only
 * after a fix has been stored. The headers can also be written onto an RPC invoke context.
 * runOnMain makes sure the permission request starts on the main thread.
 */
package com.zx.inmotion_sdk.model.usercase;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.DeviceInfoModel;
import cn.com.drabevia.jsapi.customgeolocation.GPSTracker;

import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.nebula.util.H5Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zx.inmotion_sdk.network.callback.NetworkResultCallback;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public interface BaseUCWithLiveData<T, R, E> {

    /**
     * Implementations take the request body and report the outcome through the callback; the
     * trailing boolean flags are varargs, so callers may pass none.
     */
    void doTask(T requestBody, NetworkResultCallback<R, E> networkResultCallback, boolean... ints);


    class LocationTool {
        /**
         * Stays null until the first non-zero fix is read; the shown code never clears it, so the
         * last known value stays in place.
         */
        public static String mLatitude;
        public static String mLongitude;

        /**
         * Builds a new map on every call: fixed and device headers go in first, then the caller's
         * params. Keys are exact-match HashMap keys, so a param named "x-lang" with value "en"
         * replaces the computed language header.
         */
        public static Map<String, String> getHeaderMap(Map params, RpcInvokeContext context) {
            Map<String, String> mHeaderMap = new HashMap<>();
            mHeaderMap.put("Content-Type", "application/json");
            // With no stored fix, the location headers are left out entirely rather than sent
            // empty.
            if (mLongitude != null) {
                mHeaderMap.put("X-DEVICE-LONGITUDE", mLongitude);
            }
            if (mLatitude != null) {
                mHeaderMap.put("X-DEVICE-LATITUDE", mLatitude);
            }
            mHeaderMap.put("x-device-manufacturer-brand", DeviceInfoModel.getInstance().getBRAND());
            mHeaderMap.put("X-DEVICE-MODEL", DeviceInfoModel.getInstance().getPhoneModel());
            // If getOS returns "13", the header value is "AOS13".
            mHeaderMap.put("X-DEVICE-OS-VERSION", "AOS" + DeviceInfoModel.getInstance().getOS());
            // Falls back to an empty string when the metadata has no "InnerVersionName" entry.
            mHeaderMap.put("X-APP-VERSION", CommonHelper.getMetaData().getString("InnerVersionName", ""));
            mHeaderMap.put("x-lang", CommonHelper.getCurrentLangauage(H5Utils.getContext()));

            // A null params map adds nothing beyond the defaults.
            if (params != null && params instanceof Map) {
                Map<String, String> maps = params;
                mHeaderMap.putAll(maps);
            }

            // With a null context, the headers are only returned and the caller has to apply them.
            if (context != null) {
                // Replace any existing header of the same name (either case) on the RPC context
                for (String key : mHeaderMap.keySet()) {
                    System.out.println("Key = " + key);
                    if (key == null || mHeaderMap.keySet() == null)
                        continue;
                    // Each key has its own try, so a failure on one header does not stop the
                    // others from being applied.
                    try {
                        context.removeRequestHeaders(key);
                        context.removeRequestHeaders(key.toLowerCase());
                        context.addRequestHeader(key, mHeaderMap.get(key));
                    } catch (Exception e) {
                        e.toString();
                    }

                }
            }
            return mHeaderMap;
        }

        /**
         * Returns without waiting and has no callback; coordinates reach the static fields at
         * least two seconds after permission is granted, and a null activity does nothing.
         */
        public static void getLocation(Activity at) {
            if (at == null) {
                return;
            }
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        RxPermissions rxPermissions = new RxPermissions(at);
                        // With several permissions, RxPermissions' request emits a single true
                        // only when all of them are granted; on denial the stored coordinates stay
                        // as they were.
                        rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    GPSTracker mGPS = new GPSTracker(at);
                                    // Give the tracker time to obtain a fix before reading it
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A reading of exactly 0.0 counts as no fix, and each
                                            // axis is checked on its own; latitude 1.35 with
                                            // longitude 0.0 updates only mLatitude, to "1.35".
                                            if (mGPS.getLatitude() != 0.0) {
                                                mLatitude = mGPS.getLatitude() + "";
                                            }

                                            if (mGPS.getLongitude() != 0.0) {
                                                mLongitude = mGPS.getLongitude() + "";
                                            }
                                        }
                                    }, 2000);

                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            });

        }

        /**
         * On the main thread the runnable runs at once; from any other thread it is posted and
         * this method returns before it runs. A null runnable is ignored.
         */
        public static void runOnMain(@NonNull Runnable runnable) {
            if (runnable != null) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    runnable.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(runnable);
                }
            }
        }


    }
}
