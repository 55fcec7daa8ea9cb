/*
 * Runnable that shuts down the manager's gray box painter, with no shouldStop check.
 */
package sun.plugin2.applet;

class GrayBoxShutdownTask implements Runnable {
    private final Plugin2Manager.AppletExecutionRunnable runnable;

    GrayBoxShutdownTask(final Plugin2Manager.AppletExecutionRunnable runnable) {
        this.runnable = runnable;
    }
    @Override
    public void run() {
        runnable.manager.shutdownGrayBoxPainter();
    }
}
