/*
 * Privileged action that fetches a serialized applet's bytes from the plugin class loader and
 * looks up the access control context for that resource. It then deserializes the bytes under that
 * context via SerialAppletReader and returns the applet.
 */
package sun.plugin2.applet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import sun.misc.Resource;

final class SerialAppletLoader implements PrivilegedExceptionAction {
    final Plugin2ClassLoader loader;
    private final String serName;

    SerialAppletLoader(Plugin2ClassLoader loader,
            final String serName) {
        this.loader = loader;
        this.serName = serName;
    }
    @Override
    public Object run() throws IOException, PrivilegedActionException {
        Resource resource =
                loader.getResourceAsResource(serName);
        ByteArrayInputStream inst =
                new ByteArrayInputStream(resource.getBytes());

        AccessControlContext acc = loader.getACC(resource);
        // Without a context for the resource, the read is refused with a SecurityException.
        if (acc == null) {
            throw new SecurityException();
        }
        return AccessController.doPrivileged(
                new SerialAppletReader(this, inst), acc);
    }
}
