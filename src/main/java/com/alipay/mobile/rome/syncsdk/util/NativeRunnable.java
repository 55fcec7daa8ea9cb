/*
 * Base for native calls without a result, whose final run method catches every Throwable from
 * execute. A failing task therefore does not stop the backlog loop in drainBacklog or propagate to
 * the caller of execute.
 */
package com.alipay.mobile.rome.syncsdk.util;

import com.alipay.mobile.rome.syncsdk.config.SwitchStrategy;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NativeRunnable implements Runnable {

    public abstract void execute();

    /**
     * Shared by all subclasses and never reset. Failure number 3 turns on the downgrade switch
     * instead of sending a report, while failures 1, 2 and 4 onward each send a FATAL diagnose
     * record.
     */
    private static final AtomicInteger errorCount = new AtomicInteger(0);

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable throwable) {
            LogUtils.e("NativeRunnable", "execute native function failed", throwable);
            if (errorCount.addAndGet(1) == 3) {
                SwitchStrategy.setDowngradeSwitch(true);
            } else {
                new DiagnoseInfo()
                        .setType(DiagnoseItem.ITEM_TYPE_SERVICE)
                        .setParam(DiagnoseItem.ITEM_COMMON_PARAM_ERR_CODE, String.valueOf(ErrorCode.NATIVE_FUNCTION_EXECUTE_FAIL.getErrCode()))
                        .setParam(DiagnoseItem.ITEM_COMMON_PARAM_ERR_MSG, ErrorCode.NATIVE_FUNCTION_EXECUTE_FAIL.getErrMsg())
                        .logError();
            }
        }
    }

}
