/*
 * Base class for the SDK implementations. The deprecated Activity-based entry points wrap the
 * activity in an ActivityProxy, call the matching proxy-based overload and always finish the proxy
 * afterwards. The proxy-based overloads throw UnsupportedOperationException unless a subclass
 * overrides them. init and assertState refuse to run on the main thread, and init keeps the
 * application context. A fair semaphore that starts with zero permits hands one FidoOut to a
 * thread blocked in waitForResponse. The result comes from a CommunicationResponse callback or
 * from cancel, through the shared response field.
 */
package com.dorrotro.android.client.appsdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dorrotro.android.client.appsdk.FidoIn;
import com.dorrotro.android.client.appsdk.FidoOut;
import com.dorrotro.android.client.appsdk.IAppSDK;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.commlib.ICommunicationClientResponse;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Logger;

import java.security.InvalidParameterException;
import java.util.concurrent.Semaphore;

public abstract class AppSdkBase implements IAppSDK {
    private final String logTag = AppSdkBase.class.getSimpleName();
    /**
     * Null until init succeeds, and assertState treats null as "init not called".
     */
    protected Context mContext = null;
    /**
     * Starts with no permits, so acquire blocks until a callback or cancel releases one. Fairness
     * serves waiting threads in arrival order.
     */
    private final Semaphore responseLock = new Semaphore(0, true);
    /**
     * Written by the releasing side before release() and read by waitForResponse after acquire().
     * The semaphore's release/acquire pairing makes that write visible to the waiter.
     */
    private FidoOut response;
    /**
     * Never set to true in this class; subclasses set it after their own setup. Until then, init
     * keeps returning SUCCESS instead of ALREADY_INITIALIZED.
     */
    protected boolean isInitialized = false;
    /**
     * Assigned by subclass constructors and read by their init.
     */
    protected ClientLocation mClientLocation;

    @Override
    @Deprecated
    public void autoSetSignature(Activity activity, String data) {
        autoSetSignatureInProxy(activity, data, null, null);
    }

    @Override
    @Deprecated
    public void autoSetSignature(Activity activity, String data, String extraData) {
        autoSetSignatureInProxy(activity, data, extraData, null);
    }

    @Override
    @Deprecated
    public void autoSetSignature(Activity activity, String data, String extraData, String[] dataList) {
        autoSetSignatureInProxy(activity, data, extraData, dataList);
    }

    // Wraps the activity in a proxy and forwards to the proxy-based variant
    private void autoSetSignatureInProxy(Activity activity, String data, String extraData, String[] dataList) {
        // The finally block finishes the proxy even when the overload throws. This includes the
        // default UnsupportedOperationException below.
        ActivityProxy proxy = ActivityProxy.createFromActivity(activity);
        try {
            autoSetSignature(proxy, data, extraData, dataList);
        } finally {
            proxy.finish();
        }
    }

    @Override
    public void autoSetSignature(ActivityProxy proxy, String data) {
        // Default for every proxy-based overload. The deprecated Activity wrappers above reach it
        // too, so they throw unless a subclass overrides the proxy variant.
        throw new UnsupportedOperationException();
    }

    @Override
    public void autoSetSignature(ActivityProxy proxy, String data, String extraData) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void autoSetSignature(ActivityProxy proxy, String data, String extraData, String[] dataList) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public ResultType checkAuthPossible(Activity activity, String data) {
        ActivityProxy proxy = ActivityProxy.createFromActivity(activity);
        try {
            return checkAuthPossible(proxy, data, null);
        } finally {
            proxy.finish();
        }
    }

    @Override
    @Deprecated
    public ResultType checkAuthPossible(Activity activity, String data, String extraData) {
        ActivityProxy proxy = ActivityProxy.createFromActivity(activity);
        try {
            return checkAuthPossible(proxy, data, extraData);
        } finally {
            proxy.finish();
        }
    }

    @Override
    public ResultType checkAuthPossible(ActivityProxy proxy, String data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResultType checkAuthPossible(ActivityProxy proxy, String data, String extraData) {
        throw new UnsupportedOperationException();
    }

    @Override
    @Deprecated
    public boolean hasPlatformAuthenticator(Activity activity) {
        ActivityProxy proxy = ActivityProxy.createFromActivity(activity);
        try {
            return hasPlatformAuthenticator(proxy);
        } finally {
            proxy.finish();
        }
    }

    @Override
    public boolean hasPlatformAuthenticator(ActivityProxy proxy) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ResultType init(final Context context) {

        // Checked before the initialized flag, so even an already initialized instance throws when
        // called on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new InvalidParameterException("Init should call from background thread.");
        }

        ResultType result = ResultType.ALREADY_INITIALIZED;
        if (!isInitialized) {
            Logger.i("ConfigReporter", "APPSDK Version : 9.1.0.935");
            // The null check runs only on the first initialization. After a subclass sets
            // isInitialized, a null context just yields ALREADY_INITIALIZED.
            if (context == null) {
                throw new IllegalArgumentException("The aContext cannot be null!");
            }

            // Keeping the application context rather than the passed one avoids holding a
            // short-lived context such as an Activity.
            this.mContext = context.getApplicationContext();
            result = ResultType.SUCCESS;
        }
        return result;
    }

    /**
     * Guard run at the start of process: first the thread check, then whether init stored a
     * context.
     */
    public void assertState() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new InvalidParameterException("Process should be called from background thread.");
        }
        if (mContext == null) {
            throw new InitNotCalledException();
        }
    }

    /**
     * Each callback stores a FidoOut in the outer response field before releasing one permit, so a
     * thread in waitForResponse wakes with it. onError stores a FAILURE result. onRemoveRequest
     * releases nothing.
     */
    public class CommunicationResponse implements ICommunicationClientResponse {

        @Override
        public void onError(String error) {
            AppSdkBase.this.response = new FidoOut();
            AppSdkBase.this.response.fidoStatus = ResultType.FAILURE;
            AppSdkBase.this.responseLock.release();
        }

        @Override
        public void onResponse(String responseKind, Object aResponse) {
            // An aResponse that is not a FidoOut throws ClassCastException here, before release(),
            // so no permit is released.
            AppSdkBase.this.response = (FidoOut) aResponse;
            AppSdkBase.this.responseLock.release();
        }

        @Override
        public void onRemoveRequest() {
        }
    }

    @Override
    public abstract FidoOut process(FidoIn request);

    @Override
    public void cancel() {
        Logger.i(logTag, "cancel");
        // A CANCELED result is supplied and a permit released. With no thread waiting, nothing is
        // released, so no permit is left for a later waitForResponse.
        if (responseLock.hasQueuedThreads()) {
            response = new FidoOut();
            response.fidoStatus = ResultType.CANCELED;
            responseLock.release();
        }
        Logger.i(logTag, "Ongoing process has been cancelled");
    }

    /**
     * Each call consumes one permit. If the thread is interrupted while waiting, the shared
     * response is replaced with a FAILURE FidoOut, and that is returned instead.
     */
    public FidoOut waitForResponse() {
        try {
            responseLock.acquire();
        } catch (InterruptedException e) {
            Logger.e(logTag, "Error processing the request", e);
            response = new FidoOut();
            response.fidoStatus = ResultType.FAILURE;
        }
        return response;
    }

}
