/*
 * Registers the manager's grayBoxListener as a mouse listener on a container when run, so the
 * registration can be deferred to another thread.
 */
package sun.plugin2.applet;

import java.awt.Container;

class MouseListenerAdder implements Runnable {
    private final Plugin2Manager manager;
    private final Container container;

    MouseListenerAdder(final Plugin2Manager manager, final Container c) {
        this.manager = manager;
        container = c;
    }
    @Override
    public void run() {
        container.addMouseListener(manager.grayBoxListener);
    }
}
