/*
 * Captures the current top-level windows into windowBox[0] and resets the Swing RepaintManager
 * when the applet's AppContext records JApplet use. It then wakes threads waiting on
 * enumeratorLock so they can read the result.
 */
package sun.plugin2.applet;

import com.sun.deploy.config.Config;

import java.awt.Frame;
import java.awt.Window;

import javax.swing.RepaintManager;

import sun.awt.AppContext;

class WindowEnumerator implements Runnable {
    private final Plugin2Manager manager;
    private final Window[][] windowBox;
    private final AppContext appContext;
    private final Object enumeratorLock;

    WindowEnumerator(
            final Plugin2Manager manager,
            final Window[][] windowBox,
            final AppContext appContext,
            final Object enumeratorLock) {
        this.manager = manager;
        this.windowBox = windowBox;
        this.appContext = appContext;
        this.enumeratorLock = enumeratorLock;
    }
    @Override
    public void run() {
        // Ownerless windows are taken when Config reports Java 1.6 or later, otherwise the frames
        // from Frame.getFrames.
        windowBox[0] = Config.isJavaVersionAtLeast16() ?
                Window.getOwnerlessWindows() : Frame.getFrames();
        // Reset the RepaintManager if the applet used a JApplet
        if (appContext.get("JAppletUsedKey") != null) {
            RepaintManager.setCurrentManager(null);
        }

        synchronized (enumeratorLock) {
            enumeratorLock.notifyAll();
        }
    }
}
