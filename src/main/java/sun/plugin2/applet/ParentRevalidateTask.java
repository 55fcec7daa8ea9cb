/*
 * Forces a fresh layout of the applet's parent container: invalidate marks it stale so the
 * following validate really lays it out again. It is skipped once shouldStop is set.
 */
package sun.plugin2.applet;

class ParentRevalidateTask implements Runnable {
    private final Plugin2Manager.AppletExecutionRunnable runnable;

    ParentRevalidateTask(final Plugin2Manager.AppletExecutionRunnable runnable) {
        this.runnable = runnable;
    }
    @Override
    public void run() {
        if (runnable.manager.shouldStop) return;
        runnable.manager.appletParentContainer.invalidate();
        runnable.manager.appletParentContainer.validate();
    }
}
