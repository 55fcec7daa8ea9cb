/*
 * Privileged action that makes the given plugin class loader the context class loader of the
 * manager's applet execution thread, always returning null.
 */
package sun.plugin2.applet;

import java.security.PrivilegedAction;

class AppletContextLoaderSetter implements PrivilegedAction {
    private final Plugin2Manager manager;
    private final Plugin2ClassLoader loader;

    AppletContextLoaderSetter(
            Plugin2Manager manager,
            Plugin2ClassLoader loader) {
        this.manager = manager;
        this.loader = loader;
    }
    @Override
    public Object run() {
        manager.appletExecutionThread.setContextClassLoader(
                loader);
        return null;
    }
}
