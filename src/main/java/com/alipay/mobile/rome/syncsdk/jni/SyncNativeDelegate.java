/*
 * Holds native calls back until the network layer reports a successful Bifrost load, keeping
 * earlier calls in a backlog. initialize both registers a startup listener and checks the current
 * load state, and either path ends in drainBacklog. drainBacklog flips the initialized flag once
 * and runs the queued tasks in arrival order. execute goes through the singleton's dispatch, which
 * runs at once when initialized and enqueues otherwise, while executeSync throws instead of
 * queuing. Every change to the initialized flag and the backlog happens under the class lock.
 */
package com.alipay.mobile.rome.syncsdk.jni;

import android.annotation.SuppressLint;

import com.alipay.mobile.common.transport.utils.APNetworkStartupUtil;
import com.alipay.mobile.common.transport.utils.ExtendedAPNetworkStartupListener;
import com.alipay.mobile.rome.syncsdk.config.SwitchStrategy;
import com.alipay.mobile.rome.syncsdk.util.DiagnoseInfo;
import com.alipay.mobile.rome.syncsdk.util.DiagnoseItem;
import com.alipay.mobile.rome.syncsdk.util.ErrorCode;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncNativeDelegate {

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Tasks dispatched before initialization, in arrival order. drainBacklog sets this to null,
     * which works because enqueue only adds to it after seeing initialized false under the same
     * lock.
     */
    private Queue<Runnable> backlog = new LinkedList<>();
    /**
     * Lets the overflow diagnose report fire at most once for the singleton, while every task past
     * the threshold still logs and sets the downgrade switch.
     */
    private final AtomicBoolean limitReported = new AtomicBoolean(false);

    // Marks the delegate as initialized once and runs the tasks queued before that.
    private static void drainBacklog() {
        SyncNativeDelegate instance = InstanceHolder.INSTANCE;
        if (instance.initialized.get()) {
            return;
        }
        Collection<Runnable> backlog;
        synchronized (SyncNativeDelegate.class) {
            // The unlocked check above is only a fast exit. This compareAndSet inside the lock
            // decides which caller drains, so the listener and the direct call in initialize run
            // the backlog once between them.
            if (!instance.initialized.compareAndSet(false, true)) {
                return;
            }
            LogUtils.i("SyncNativeDelegate", "initialize native delegate success");
            backlog = instance.backlog;
            instance.backlog = null;
        }
        // Tasks run outside the lock on the calling thread, so dispatch is not blocked while they
        // run. Calls arriving now see initialized true and run directly rather than joining this
        // list.
        LogUtils.i("SyncNativeDelegate", "start execute backlog tasks [task_num=" + backlog.size() + "]");
        for (Runnable task : backlog) {
            task.run();
        }
        LogUtils.i("SyncNativeDelegate", "end execute backlog tasks");
    }

    /**
     * Never queues: callers that need a result get an exception before initialization instead of a
     * deferred call.
     */
    public static <T> T executeSync(Callable<T> callable) throws Exception {
        if (!InstanceHolder.INSTANCE.initialized.get()) {
            throw new Exception("SyncNativeDelegate not initialized");
        }
        return callable.call();
    }

    private SyncNativeDelegate() {}

    public static void executeSync(Runnable runnable) throws Exception {
        if (!InstanceHolder.INSTANCE.initialized.get()) {
            throw new Exception("SyncNativeDelegate not initialized");
        }
        runnable.run();
    }

    private void dispatch(Runnable runnable) {
        if (initialized.get()) {
            runnable.run();
            return;
        }
        // enqueue checks initialized again under the lock. If drainBacklog finished between the
        // check above and this lock, enqueue returns false and the task runs below, outside the
        // lock.
        synchronized (SyncNativeDelegate.class) {
            if (enqueue(runnable)) {
                return;
            }
        }
        runnable.run();
    }

    @SuppressLint("NewThreadDetector")
    private boolean enqueue(Runnable runnable) {
        if (initialized.get()) {
            return false;
        }
        backlog.add(runnable);
        // taskNum includes this task, so tasks 1 to 255 only warn. From the 256th on, each task
        // logs an error and sets the downgrade switch, and the task is still kept in the backlog.
        int taskNum = backlog.size();
        if (taskNum < 256) {
            LogUtils.w("SyncNativeDelegate", "delegate not initialized, task temporarily suspended [task_num=" + taskNum + "]");
        } else {
            LogUtils.e("SyncNativeDelegate", "delegate not initialized, task queue reach limit [task_num=" + taskNum + "][limit=64]");
            SwitchStrategy.setDowngradeSwitch(true);
            if (limitReported.compareAndSet(false, true)) {
                new DiagnoseInfo()
                        .setType(DiagnoseItem.ITEM_TYPE_SERVICE)
                        .setParam(DiagnoseItem.ITEM_COMMON_PARAM_APP_NAME, SyncLinkInfo.getAppName())
                        .setParam(DiagnoseItem.ITEM_COMMON_PARAM_EXT_INFO, "INIT FAILED")
                        .setParam(DiagnoseItem.ITEM_COMMON_PARAM_ERR_CODE, String.valueOf(ErrorCode.NATIVE_DELEGATE_INITIALIZE_FAIL.getErrCode()))
                        .setParam(DiagnoseItem.ITEM_COMMON_PARAM_ERR_MSG, ErrorCode.NATIVE_DELEGATE_INITIALIZE_FAIL.getErrMsg())
                        .logError();
            }
        }
        return true;
    }

    public static void execute(Runnable runnable) {
        InstanceHolder.INSTANCE.dispatch(runnable);
    }

    /**
     * The listener covers a load that happens later, and the direct check covers one that already
     * happened. If both fire, drainBacklog's compareAndSet lets only one of them run the backlog.
     */
    public static void initialize() {
        APNetworkStartupUtil.registerNetworkStartupListener(new ExtendedAPNetworkStartupListener() {
            @Override
            public void afterBifrostLoadSuccess() {
                drainBacklog();
            }
        });

        if (APNetworkStartupUtil.isBifrostLoadSuccess()) {
            drainBacklog();
        }
    }

    /**
     * The holder creates the singleton through class initialization on first use, which the JVM
     * runs once even with concurrent callers.
     */
    public static final class InstanceHolder {
        static final SyncNativeDelegate INSTANCE = new SyncNativeDelegate();

        private InstanceHolder() {}
    }

}
