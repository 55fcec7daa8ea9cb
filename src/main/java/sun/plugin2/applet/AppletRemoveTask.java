/*
 * Removes the manager's applet from the parent container returned by getAppletParentContainer.
 */
package sun.plugin2.applet;

import java.awt.Container;

class AppletRemoveTask implements Runnable {
    private final Plugin2Manager.AppletExecutionRunnable runnable;

    AppletRemoveTask(final Plugin2Manager.AppletExecutionRunnable runnable) {
        this.runnable = runnable;
    }
    @Override
    public void run() {
        Container c = runnable.manager.getAppletParentContainer();
        // A null parent means there is nothing to detach, so the task then does nothing.
        if (c != null) {
            c.remove(runnable.manager.applet);
        }
    }
}
