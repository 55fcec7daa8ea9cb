/*
 * Privileged action that installs a caller-chosen class loader as the context class loader of a
 * caller-chosen thread and returns null.
 */
package sun.plugin2.applet;

import java.security.PrivilegedAction;

class ContextLoaderSetter implements PrivilegedAction {
    private final Plugin2Manager manager;
    private final Thread worker;
    private final ClassLoader workerLoader;
    ContextLoaderSetter(
            Plugin2Manager manager,
            Thread thread,
            ClassLoader workerLoader) {
        this.manager = manager;
        worker = thread;
        this.workerLoader = workerLoader;
    }
    @Override
    public Object run() {
        worker.setContextClassLoader(workerLoader);
        return null;
    }
}
