/*
 * Runs as a privileged action that starts an AppContextCreator thread in the given thread group
 * with the given context class loader. It then blocks until that thread publishes its AppContext
 * and stores it in the manager's appletAppContext field, keeping the caller's interrupt status.
 */
package sun.plugin2.applet;

import java.security.PrivilegedAction;

class AppContextStarter implements PrivilegedAction {
    private final Plugin2Manager manager;
    private final ThreadGroup group;
    private final Plugin2ClassLoader loader;

    AppContextStarter(Plugin2Manager manager, ThreadGroup group,
            Plugin2ClassLoader loader) {
        this.manager = manager;
        this.group = group;
        this.loader = loader;
    }
    @Override
    public Object run() {
        Plugin2Manager.AppContextCreator creator = new Plugin2Manager.AppContextCreator(group);
        creator.setContextClassLoader(loader);
        synchronized(creator.syncObject) {
            creator.start();
            boolean interrupted = false;
            // The loop rechecks appContext after every wakeup, so a spurious or interrupted wait
            // does not end it; only the creator setting the field does.
            while (creator.appContext == null) {
                try {
                    creator.syncObject.wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            manager.appletAppContext = creator.appContext;
        }
        return null;
    }
}
