/*
 * Resizes an applet to the width and height captured at construction, then validates it.
 */
package sun.plugin2.applet;

import java.applet.Applet;

class AppletResizeTask implements Runnable {
    private final Plugin2Manager.AppletStubImpl stub;
    private final Applet applet;
    private final int width;
    private final int height;

    AppletResizeTask(Plugin2Manager.AppletStubImpl stub,
            Applet applet, final int  width, final int height) {
        this.stub = stub;
        this.applet = applet;
        this.width = width;
        this.height = height;
    }
    @Override
    public void run() {
        // The validate after resize lays out the applet's children for its new bounds; without it
        // they keep the old layout until something else validates the applet.
        applet.resize(width, height);
        applet.validate();
    }
}
