/*
 * Handles an applet failure by shutting down the gray box painter, removing the applet from its
 * parent container and showing the exception; it does nothing once shouldStop is set.
 */
package sun.plugin2.applet;

class AppletFailureTask implements Runnable {
    private final Plugin2Manager.AppletExecutionRunnable runnable;
    private final Exception ex;

    AppletFailureTask(final Plugin2Manager.AppletExecutionRunnable runnable, final Exception ex) {
        this.runnable = runnable;
        this.ex = ex;
    }
    @Override
    public void run() {
        if (runnable.manager.shouldStop) return;
        runnable.manager.shutdownGrayBoxPainter();
        runnable.manager.appletParentContainer.remove(runnable.manager.applet);
        runnable.manager.showAppletException(ex);
    }
}
