/*
 * Hides the manager's applet; unlike several sibling tasks it does not check shouldStop, so it
 * runs even after a stop request.
 */
package sun.plugin2.applet;

class AppletHideTask implements Runnable {
    private final Plugin2Manager.AppletExecutionRunnable runnable;

    AppletHideTask(final Plugin2Manager.AppletExecutionRunnable runnable) {
        this.runnable = runnable;
    }
    @Override
    public void run() {
        // Turn off current applet
        runnable.manager.applet.setVisible(false);
    }
}
