/*
 * Privileged action that opens a named resource through manager.loader and returns the stream. The
 * field is read at run time, so whichever loader is set then is used.
 */
package sun.plugin2.applet;

import java.security.PrivilegedAction;

class ResourceStreamFetcher implements PrivilegedAction {
    private final Plugin2Manager manager;
    private final String resourceName;

    ResourceStreamFetcher(Plugin2Manager manager,
            final String resourceName) {
        this.manager = manager;
        this.resourceName = resourceName;
    }
    @Override
    public Object run() {
        return manager.loader.getResourceAsStream(resourceName);
    }
}
