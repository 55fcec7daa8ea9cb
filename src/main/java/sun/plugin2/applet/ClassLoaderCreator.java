/*
 * Privileged action that builds a class loader through the manager's newClassLoader and stores it
 * in the manager's loader field.
 */
package sun.plugin2.applet;

import java.security.PrivilegedAction;

class ClassLoaderCreator implements PrivilegedAction {
    private final Plugin2Manager manager;

    ClassLoaderCreator(Plugin2Manager manager) {
        this.manager = manager;
    }
    @Override
    public Object run() {
        manager.loader = manager.newClassLoader();
        return null;
    }
}
