/*
 * Detaches the manager's applet from its parent container and shows the given exception, doing
 * nothing once the manager's shouldStop flag is set.
 */
package sun.plugin2.applet;

class AppletFailureRemoveTask implements Runnable {
    private final Plugin2Manager.AppletExecutionRunnable runnable;
    private final Exception ex;

    AppletFailureRemoveTask(final Plugin2Manager.AppletExecutionRunnable runnable,
            final Exception ex) {
        this.runnable = runnable;
        this.ex = ex;
    }
    @Override
    public void run() {
        if (runnable.manager.shouldStop) return;
        runnable.manager.appletParentContainer.remove(runnable.manager.applet);
        runnable.manager.showAppletException(ex);
    }
}
