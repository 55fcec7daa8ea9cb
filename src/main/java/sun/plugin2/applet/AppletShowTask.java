package sun.plugin2.applet;

/**
 * Unless stopping, ends the gray box painter, validates the parent and then the applet, and makes
 * the applet visible.
 */
class  AppletShowTask implements Runnable {
    private final Plugin2Manager.AppletExecutionRunnable runnable;

    AppletShowTask(final Plugin2Manager.AppletExecutionRunnable runnable) {
        this.runnable = runnable;
    }
    @Override
    public void run() {
        if (runnable.manager.shouldStop) return;
        runnable.manager.shutdownGrayBoxPainter();

        runnable.manager.appletParentContainer.validate();
        runnable.manager.applet.validate();
        runnable.manager.applet.setVisible(true);

        // Once the parent container has been validated, request the
        // initial focus if asked to
        if (runnable.manager.hasInitialFocus()) {
            runnable.manager.setDefaultFocus();
        }
    }
}
