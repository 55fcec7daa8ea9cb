/*
 * Privileged action that reads one object from the stream using an Applet2ObjectInputStream bound
 * to the owning SerialAppletLoader's loader. It casts the result to Applet, so a stream holding
 * any other type fails with ClassCastException.
 */
package sun.plugin2.applet;

import java.applet.Applet;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivilegedExceptionAction;

class SerialAppletReader implements PrivilegedExceptionAction {
    private final SerialAppletLoader action;
    private final InputStream stream;

    SerialAppletReader(final SerialAppletLoader action,
            final InputStream stream) {
        this.action = action;
        this.stream = stream;
    }
    @Override
    public Object run() throws IOException, ClassNotFoundException {
        Applet2ObjectInputStream ois =
            new Applet2ObjectInputStream(stream, action.loader);
        return (Applet) ois.readObject();
    }
}
