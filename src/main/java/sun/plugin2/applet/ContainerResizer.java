/*
 * Runnable that sets a container's size to the width and height captured at construction, so the
 * resize can be carried out later on whichever thread runs it.
 */
package sun.plugin2.applet;

import java.awt.Container;

class ContainerResizer implements Runnable {
    private final Plugin2Manager manager;
    private final Container container;
    private final int width;
    private final int height;

    ContainerResizer(final Plugin2Manager manager, final Container container,
            final int width, final int height) {
        this.manager = manager;
        this.container = container;
        this.width = width;
        this.height = height;
    }
    @Override
    public void run() {
        container.setSize( width, height);
    }
}
