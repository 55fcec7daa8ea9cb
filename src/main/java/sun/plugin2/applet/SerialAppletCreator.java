/*
 * Creates an applet by deserializing the named resource through Plugin2Manager.createSerialApplet
 * and returns it in applets[0], with any Error stored in errors[0] instead of thrown.
 */
package sun.plugin2.applet;

import java.applet.Applet;
import java.io.IOException;

class SerialAppletCreator implements Runnable {
    private final Plugin2Manager manager;
    private final Applet[] applets;
    private final Plugin2ClassLoader loader;
    private final String serName;
    private final Error[] errors;

    SerialAppletCreator(final Plugin2Manager manager, final Applet[] applets,
            final Plugin2ClassLoader loader, final String serName,
                final Error[] errors) {
        this.manager = manager;
        this.applets = applets;
        this.loader = loader;
        this.serName = serName;
        this.errors = errors;
    }

    @Override
    public void run() {
        try {
            applets[0] = Plugin2Manager.createSerialApplet(loader, serName);
            // doInit is cleared only after a successful read; if creation throws, the manager's
            // flag is left unchanged.
            manager.doInit = false;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (Error e) {
            errors[0] = e;
        }
    }
}
