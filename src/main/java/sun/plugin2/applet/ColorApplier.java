/*
 * Copies the gray box painter's background and foreground colours onto a container; it reads the
 * manager's grayBoxPainter when run, so that painter must be set by then.
 */
package sun.plugin2.applet;

import java.awt.Color;
import java.awt.Container;

class ColorApplier implements Runnable {
    private final Plugin2Manager manager;
    private final Container container;

    ColorApplier(final Plugin2Manager manager, final Container c) {
        this.manager = manager;
        container = c;
    }
    @Override
    public void run() {
        Color c = manager.grayBoxPainter.getBoxBGColor();
        container.setBackground(c);

        c = manager.grayBoxPainter.getBoxFGColor();
        container.setForeground(c);
    }
}
