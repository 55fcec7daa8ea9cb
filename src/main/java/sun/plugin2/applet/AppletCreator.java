/*
 * Creates an applet from a class via newInstance and passes it back in applets[0], so a caller
 * that runs this on another thread can read the result afterward.
 */
package sun.plugin2.applet;

import java.applet.Applet;

class AppletCreator implements Runnable {
    private final Plugin2Manager manager;
    private final Applet[] applets;
    private final Class cls;
    private final Error[] errors;

    AppletCreator(final Plugin2Manager manager, final Applet[] applets,
            final Class cls, final Error[] errors) {
        this.manager = manager;
        this.applets = applets;
        this.cls = cls;
        this.errors = errors;
    }

    @Override
    public void run() {
        try {
            Applet applet = (Applet) cls.newInstance();
            applets[0] = applet;

        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (Error e) {
            errors[0] = e;
        }
    }
}
