/*
 * Disposes the applet's parent window, then wakes every thread waiting on disposeLock. A failure
 * during dispose is printed in debug mode and reported through stopFailed to the stop listener, if
 * one was given.
 */
package sun.plugin2.applet;

import java.awt.Window;

class WindowDisposer implements Runnable {
    private final Plugin2Manager manager;
    private final Window parentWindow;
    private final Applet2StopListener stopListener;
    private final Object disposeLock;

    WindowDisposer(Plugin2Manager manager, final Window parentWindow,
            Applet2StopListener stopListener, Object disposeLock) {
        this.manager = manager;
        this.parentWindow = parentWindow;
        this.stopListener = stopListener;
        this.disposeLock = disposeLock;
    }
    @Override
    public void run() {
        try {
            parentWindow.dispose();
        } catch(Exception e) {
            if (Plugin2Manager.DEBUG) {
                e.printStackTrace();
            }
            if(stopListener != null) {
                if (Plugin2Manager.DEBUG) {
                    System.out.println("Plugin2Manager calling stopFailed() " +
                    "because of exception during EmbeddedFrame.dispose()");
                }
                stopListener.stopFailed();
            }
        }
        // The notify sits after the try, so waiters are released even when dispose threw an
        // Exception; a waiter must hold disposeLock while waiting to receive it.
        synchronized (disposeLock) {
            disposeLock.notifyAll();
        }
    }
}
