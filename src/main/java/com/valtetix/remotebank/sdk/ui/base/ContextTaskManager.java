/*
 * Process-wide singleton that holds work deferred until it can run. It keeps two queues: tasks
 * that need a Context, and Runnables that are posted to the main handler. Push methods add an
 * entry only if no equal entry is queued. The execute methods run or post entries and take them
 * off the queue, and removeRunnable cancels a queued Runnable and any post of it not yet run.
 */
package com.valtetix.remotebank.sdk.ui.base;

import android.content.Context;

import com.valtetix.remotebank.sdk.util.MainHandlerController;

import java.util.LinkedList;
import java.util.List;

public final class ContextTaskManager {

    /**
     * Kept in insertion order. A task must not push or remove tasks while executeAllTask is
     * looping, or the LinkedList iterator throws ConcurrentModificationException.
     */
    public List<ContextTask> mTaskList = new LinkedList<>();
    public List<Runnable> mRunnableList = new LinkedList<>();

    public interface ContextTask {
        void execute(Context context);
    }

    /**
     * The Holder class is initialized on first access, so the instance is created lazily and only
     * once, as class initialization guarantees.
     */
    public static ContextTaskManager getSharedInstance() {
        return Holder.INSTANCE;
    }

    public void executeAllRunnable(Context context) {
        // Iterate over a copy: executeRunnable removes entries from mRunnableList
        for (Runnable runnable : new LinkedList<>(mRunnableList)) {
            executeRunnable(runnable);
        }
        mRunnableList.clear();
    }

    public void executeAllTask(Context context) {
        // Tasks run synchronously on the calling thread, in queue order. The list is cleared only
        // after all of them finish, so an exception leaves the whole queue in place.
        for (ContextTask task : mTaskList) {
            task.execute(context);
        }
        mTaskList.clear();
    }

    public void executeRunnable(Runnable runnable) {
        // A runnable that is no longer queued is not posted, so one already executed or removed
        // cannot run twice through this path.
        if (runnable != null && mRunnableList.contains(runnable)) {
            MainHandlerController.getInstance().post(runnable);
            mRunnableList.remove(runnable);
        }
    }

    public void executeTask(ContextTask task, Context context) {
        if (task != null) {
            task.execute(context);
        }
        // The task is removed even when it was never queued, and it runs either way.
        mTaskList.remove(task);
    }

    public void pushPendingRunnable(Runnable runnable) {
        // Deduplication uses equals, so pushing the same instance twice queues it once.
        if (!mRunnableList.contains(runnable)) {
            mRunnableList.add(runnable);
        }
    }

    public void pushPendingTask(ContextTask task) {
        if (!mTaskList.contains(task)) {
            mTaskList.add(task);
        }
    }

    public void removeRunnable(Runnable runnable) {
        if (runnable != null && mRunnableList.contains(runnable)) {
            // Cancels a post to the main handler that has not run yet, as well as dropping the
            // queued entry.
            MainHandlerController.getInstance().getMainHandler().removeCallbacks(runnable);
            mRunnableList.remove(runnable);
        }
    }

    public static class Holder {
        public static final ContextTaskManager INSTANCE = new ContextTaskManager();
    }
}
