/*
 * Base for native calls that return a value: subclasses put the call in execute, and the final
 * call method handles any Throwable, including Errors such as UnsatisfiedLinkError. It logs the
 * failure, sends a FATAL diagnose record and throws a plain Exception, so callers of executeSync
 * see one exception type. The original throwable is logged but not attached as the cause.
 */
package com.alipay.mobile.rome.syncsdk.util;

import java.util.concurrent.Callable;

public abstract class NativeCallable<V> implements Callable<V> {

    public abstract V execute();

    @Override
    public final V call() throws Exception {
        try {
            return execute();
        } catch (Throwable throwable) {
            LogUtils.e("NativeRunnable", "execute native function failed", throwable);
            new DiagnoseInfo()
                    .setType(DiagnoseItem.ITEM_TYPE_SERVICE)
                    .setParam(DiagnoseItem.ITEM_COMMON_PARAM_ERR_CODE, String.valueOf(ErrorCode.NATIVE_FUNCTION_EXECUTE_FAIL.getErrCode()))
                    .setParam(DiagnoseItem.ITEM_COMMON_PARAM_ERR_MSG, ErrorCode.NATIVE_FUNCTION_EXECUTE_FAIL.getErrMsg())
                    .logError();
            throw new Exception("NativeCallable occur exception");
        }
    }

}
