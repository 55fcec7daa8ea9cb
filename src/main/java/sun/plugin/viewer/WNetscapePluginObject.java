package sun.plugin.viewer;

import com.sun.deploy.perf.DeployPerfUtil;
import com.sun.deploy.services.ServiceManager;
import com.sun.deploy.util.DeployAWTUtil;
import com.sun.deploy.util.Trace;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;

import sun.applet.AppletClassLoader;
import sun.awt.AppContext;
import sun.awt.SunToolkit;
import sun.plugin.AppletStatusListener;
import sun.plugin.AppletViewer;
import sun.plugin.BeansApplet;
import sun.plugin.BeansViewer;
import sun.plugin.services.BrowserService;
import sun.plugin.services.PlatformService;
import sun.plugin.util.NotifierObject;
import sun.plugin.viewer.context.NetscapeAppletContext;
import sun.plugin.viewer.context.PluginAppletContext;
import sun.plugin.viewer.context.PluginBeansContext;
import sun.plugin.viewer.frame.WNetscapeEmbeddedFrame;

/**
 * Hosts an applet or bean in an embedded Netscape plugin window
 * on Windows.
 */
public class WNetscapePluginObject implements AppletStatusListener {

    public void destroyPlugin() {
        destroyPlugin(0);
    }

    public void destroyPlugin(final long waitTime) {
        assert panel != null;

        final PlatformService waiter = PlatformService.getService();
        final int waiterID = waiter.createEvent();
        final NetscapeAppletContext appContext =
            (NetscapeAppletContext) panel.getAppletContext();

        Thread t = new Thread(
                (frame != null) ? SunToolkit.targetToAppContext(frame).getThreadGroup() : null,
                "applet-shutdown") {
            public void run() {

                try {
                    // Set under the object monitor that initPlugin and Initer lock. After this no
                    // new Initer starts, a pending Initer does not replay starts, and
                    // createFrame's task skips building the frame.
                    synchronized (WNetscapePluginObject.this) {
                        destroyed = true;
                    }

                    // If bInit is false, initPlugin never ran, so only the frame, if one was
                    // created, needs removing.
                    if (bInit) {
                        // Wait for the applet to finish loading
                        panel.waitForLoadingDone(5000);

                        // Reset before destroying so a status signalled during an earlier stop
                        // cannot skip the wait below. signal() sets it under syncDestroy.
                        isAppletStoppedOrDestroyed = false;

                        // Stop and destroy the applet
                        LifeCycleManager.destroyAppletPanel(identifier, panel);

                        //
                        // Wait for up to 5 seconds for the applet
                        // to finish calling the destroy() method.
                        //
                        if (panel.getAppletHandlerThread() != null
                                && getLoadingStatus() != 7) {
                            synchronized (syncDestroy) {
                                // The flag is checked under syncDestroy, so a notify sent between
                                // destroyAppletPanel and this point is not lost. The wait is
                                // capped at 5 seconds either way.
                                if (!isAppletStoppedOrDestroyed) {
                                    syncDestroy.wait(5000);
                                }
                            }
                        }

                        appContext.setAppletContextHandle(0);

                        destroyFrame();

                    } else {
                        if (frame != null) {
                            destroyFrame();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Signalled in finally so the caller's waitEvent returns even when shutdown
                    // throws.
                    waiter.signalEvent(waiterID);
                }
            }
        };
        t.start();

        // Wait up to ten seconds for the shutdown thread, or waitTime
        waiter.waitEvent(waitTime, waiterID, 10*1000);
        waiter.deleteEvent(waiterID);

        panel.removeAppletStatusListener(null);
        appContext.onClose();
        appContext.setAppletContextHandle(0);

        //
        // From this point, the applet may not have stopped
        // its execution completely. We do the final cleanup on
        // a separate thread.
        //
        if (bInit) {
            LifeCycleManager.cleanupAppletPanel(panel);
        } else {
            panel.miniCleanup();
        }

        // The panel is captured in a local because the field is set to null below, before the
        // release thread runs.
        final AppletViewer p = panel;
        Thread cleanupPanel = new Thread("finalCleanupThread") {
            public void run() {
                // Release the applet panel
                LifeCycleManager.releaseAppletPanel(p);
            }
        };
        cleanupPanel.start();

        // From here on getLoadingStatus returns 7 and getJavaObject returns null. Methods that
        // assert panel != null must not be called.
        id = 0;
        panel = null;
        frame = null;
    }

    WNetscapeEmbeddedFrame frame = null;
    protected AppletViewer panel = null;
    protected int id = -1;
    private long handle = 0;
    private int width = 0;
    private int height = 0;

    //
    // The applet's identifier
    //
    String identifier = null;

    //
    // Whether the applet has been destroyed by the plugin.
    //
    boolean destroyed = false;

    //
    // It is used to synchronize the destroy() method execution.
    //
    final Object syncDestroy = new Object();
    boolean isAppletStoppedOrDestroyed = false;

    //
    // Cache legacy lifecycle flag.
    //
    private boolean isLegacy = false;

    //
    // The number of outstanding calls to start() that have not
    // yet been passed on the AppletPanel.
    //
    private int startCount = -1;

    //
    // Flag indicating that the initer thread has finished
    // initializing the AppletPanel
    //
    private volatile boolean initialized = false;

    //
    // first time of init
    //
    boolean bInit = false;

    //
    // The object used to synchronize start/stop
    // operations on the AppletPanel
    //
    private final Object syncStartStop = new Object();

    public WNetscapePluginObject(int id, boolean bean, String identifier) {
        PluginAppletContext appContext;
        this.id = id;
        this.identifier = identifier;

        //
        // Check if the applet has been loaded and cached already
        //
        panel = LifeCycleManager.getAppletPanel(identifier);

        if (!bean) {
            if (panel == null) {
                // Create the applet panel
                panel = new AppletViewer();
            }
            appContext = (PluginAppletContext) panel.getAppletContext();
            if (appContext == null) {
                // Create the applet context
                appContext = (PluginAppletContext) (
                        (BrowserService) ServiceManager.getService()
                        ).
                    getAppletContext();
            }
            appContext.setAppletContextHandle(id);
        } else {
            if (panel == null) {
                // Create the applet panel
                panel = new BeansViewer();
            }
            appContext = (PluginBeansContext) panel.getAppletContext();
            if (appContext == null) {
                // Create the applet context
                appContext = (PluginBeansContext) (
                        (BrowserService) ServiceManager.getService()
                        ).
                    getBeansContext();
            }
            appContext.setAppletContextHandle(id);
        }
        panel.setAppletContext(appContext);
        // Cached because signal() consults it on every status change.
        isLegacy = panel.isLegacyLifeCycle();
    }

    private AppletClassLoader tmpLoader;

    private WNetscapeEmbeddedFrame createFrame(final long handle_,
                                               final int width,
                                               final int height) {
        DeployPerfUtil.put("START - Java   - ENV - create embedded browser frame (Mozilla:Windows)");

        // Kept so initPlugin can start Initer in the loader's thread group. setWindow always calls
        // createFrame before initPlugin.
        tmpLoader = panel.getAppletClassLoader();

        // A one-element array lets the task hand the frame back, since an anonymous class can only
        // capture final locals.
        final WNetscapeEmbeddedFrame[] frames =
                new WNetscapeEmbeddedFrame[1];

        final PlatformService waiter = PlatformService.getService();
        final int waiterID = waiter.createEvent();

        // The frame is built on the applet's own AppContext event thread when a loader exists,
        // otherwise on the current AppContext.
        AppContext taskAc = (tmpLoader != null) ?
            tmpLoader.getAppContext() : AppContext.getAppContext();

        DeployAWTUtil.invokeLater(taskAc,
             new Runnable() {
                public void run() {
                    try {
                        if (!destroyed) {
                            frames[0] = new WNetscapeEmbeddedFrame(handle_);

                            // add the panel to the frame
                            frames[0].add(panel);
                            frames[0].setVisible(true);
                            frames[0].setEnabled(true);
                            frames[0].setSize(width, height);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        waiter.signalEvent(waiterID);
                    }
                }
            }
        );

        // The wait is capped at 5 seconds. The signal in the task's finally ends it early even
        // when building fails.
        waiter.waitEvent(handle_, waiterID, 5*1000);
        waiter.deleteEvent(waiterID);

        frame = frames[0];
        if (frame != null) {
            frame.setJavaObject(this);
        }

        DeployPerfUtil.put("END   - Java   - ENV - create embedded browser frame (Mozilla:Windows)");

        return frame;
    }

    final void destroyFrame() {
        final NotifierObject object = new NotifierObject();

        // frame.destroy runs on the frame's event thread. The caller polls for up to 5 seconds and
        // throws if the task has not finished by then.
        DeployAWTUtil.invokeLater(frame,
            new Runnable() {
                public void run() {
                    try {
                        frame.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        object.setNotified();
                    }
                }
            }
        );

        waitForNotification(object, 5*1000);
        if (!object.getNotified()) {
            throw new RuntimeException(
                "Error while destroying embedded frame"
            );
        }
    }

    private Frame getFrame() {
        return frame;
    }

    private synchronized void initPlugin() {
        assert panel != null;

        panel.addAppletStatusListener(this);

        // bInit ensures the applet is initialized at most once. The destroyed check stops
        // initialization once destroyPlugin has begun.
        if (!bInit && !destroyed) {
            bInit = true;
            LifeCycleManager.checkLifeCycle(panel);

            // Start a separate thread to initialize the applet
            // and to finish up the rest of initialization
            Thread t = new Initer(tmpLoader == null ?
                                  null : tmpLoader.getThreadGroup(),
                                  panel, this);
            t.start();
        }
    }

    public class Initer extends Thread {
        AppletViewer panel;
        WNetscapePluginObject obj;

        public Initer(ThreadGroup group, AppletViewer panel,
                      WNetscapePluginObject obj) {
            super(group, "Plugin-Initer");
            this.panel = panel;
            this.obj = obj;
        }

        public void run() {
            // Load and initialize the applet
            LifeCycleManager.loadAppletPanel(panel);
            LifeCycleManager.initAppletPanel(panel);

            // startPlugin/stopPlugin update startCount under this same monitor, so the count read
            // here includes every call made before initialized became true.
            synchronized (obj) {
                obj.initialized = true;

                if (!obj.destroyed) {
                    // startCount holds pending start() calls minus stop() calls made before init
                    // finished, or -1 if none were made. A positive count means the applet should
                    // end up running, so it is started once. For example, start, stop, start gives
                    // 1 and one start. A count of exactly 0 means it was started and then stopped,
                    // so a full start/stop cycle is replayed. A negative count does nothing.
                    if (obj.startCount > 0) {
                        // The start function was called
                        obj.startCount = 0;
                        obj.startPlugin();
                    } else if (obj.startCount == 0) {
                        obj.startPlugin();
                        obj.stopPlugin();
                    }
                }
            }
        }
    }

    private native void notifyStatusChange(int id, int status);

    /**
     * Only statuses 0, 4, 5, 6 and 7 release the destroy wait. Status 4 counts only for legacy
     * lifecycle panels, 0 and 5 only for non-legacy ones, and 6 and 7 for both. Every other status
     * is ignored.
     */
    private void signal(int status) {
        switch (status) {
          case 4:
            // legacy applets signal on this status only
            if (!isLegacy) {
                return;
            }
            break;
          case 0:
          case 5:
            if (isLegacy) {
                return;
            }
            break;
          case 6:
          case 7:
            break;
          default:
            return;
        }
        synchronized (syncDestroy) {
            isAppletStoppedOrDestroyed = true;
            syncDestroy.notify();
        }
    }

    // -------------------------------------------------
    // internal helper functions
    // -------------------------------------------------

    public static void waitForNotification(NotifierObject object,
                                           long timeout) {
        long time_ = System.currentTimeMillis();
        // Polls every millisecond and swallows interrupts. It returns at timeout whether or not it
        // was notified, so callers must check getNotified themselves.
        while (!object.getNotified()) {
            if (System.currentTimeMillis() - time_ < timeout) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {}
            } else {
                break;
            }
        }
    }

    //
    // Function exported to the browser
    // The Plugin Scriptable Interface
    //

    // Returns the applet or bean shown by the panel
    public Object getJavaObject() {
        Object obj = null;
        AppletViewer p = panel;

        if (p != null) {
            obj = p.getViewedObject();
        }

        if (obj instanceof BeansApplet) {
            obj = ((BeansApplet) obj).getBean();
        }

        return obj;
    }

    public int getLoadingStatus() {
        AppletViewer p = panel;
        // 7 is reported when there is no panel, as after destroyPlugin.
        return ((p != null) ? p.getLoadingStatus() : 7);
    }

    // Gets a parameter for the applet
    public String getParameter(String key) {
        assert panel != null;
        String tmp = panel.getParameter(key);
        return tmp;
    }

    // Sets the colors and text of the applet's box
    public void setBoxColors() {
        panel.setColorAndText();
    }

    // Sets the base URL for the applet
    public synchronized void setDocumentURL(String absoluteURL) {
        assert panel != null;

        try {
            // Wakes any thread waiting on this object's monitor before the base is set.
            notifyAll();
            panel.setDocumentBase(absoluteURL);
        } catch (Throwable t) {
            Trace.printException(t);
        }
    }

    // Sets the focus to the applet
    public void setFocus() {
        WNetscapeEmbeddedFrame f = frame;
        if (f != null) {
            f.synthesizeWindowActivation(true);
        }
    }

    // Sets the bounds for the applet
    public void setFrameSize(int width, int height) {
        // Non-positive sizes are ignored entirely, including the parameter update.
        if (width > 0 && height > 0) {
            synchronized (this) {
                // adjust the applet's width and height.
                setParameter("width", new Integer(width));
                setParameter("height", new Integer(height));
            }

            WNetscapeEmbeddedFrame f = frame;
            if (f == null) {
                return;
            }

            // Resize on the frame's event dispatch thread
            DeployAWTUtil.invokeLater(f, new Runnable() {
                public void run() {
                    // This runs later and resizes f, but reads the panel field. The panel may
                    // already be null after destroyPlugin, hence the check.
                    f.setSize(width, height);

                    if (panel != null) {
                        panel.setSize(width, height);

                        // adjust the applet's width and height.
                        panel.setParameter("width", new Integer(width));
                        panel.setParameter("height", new Integer(height));

                        Object panelObj = panel.getViewedObject();

                        if (panelObj != null) {
                            Applet a = null;
                            if (panelObj instanceof Applet) {
                                a = (Applet) panelObj;
                            } else {
                                // A viewed object that is not an Applet is resized itself, and its
                                // parent is resized as the Applet.
                                Component comp = (Component) panelObj;
                                comp.setSize(width, height);
                                a = (Applet) comp.getParent();
                            }

                            if (a != null) {
                                a.resize(width, height);
                            }
                        }
                    }
                }
            });
        }
    }

    // Sets the parameters for the applet
    public void setParameter(String key, Object value) {
        assert panel != null;

        panel.setParameter(key, value);
    }

    //
    // Creates the plugin window for the native window handle
    // and hooks an applet viewer to it
    //
    public synchronized Frame setWindow(final long handle, int width, int height) {
        // Zero sizes become 1. Negative sizes pass through unchanged.
        height = (height == 0 ? 1 : height);
        width = (width == 0 ? 1 : width);

        // The same handle returns the existing frame unchanged. Handle 0 destroys the current
        // frame and returns null.
        if (this.handle==handle) {
            return frame;
        }

        // destroy the window if already set before
        if (frame != null) {
            frame.destroy(); // cleanup our part
        }

        frame = null; // remove the reference to our frame here.
        this.handle = handle;

        if (handle != 0) {
            try {
                // Width and height given as parameters take precedence. If either is missing or
                // not a number, parseInt throws NumberFormatException and the window size is
                // written back as the parameters.
                this.width = Integer.parseInt(getParameter("width"));
                this.height = Integer.parseInt(getParameter("height"));
            } catch (NumberFormatException e) {
                setParameter("width", new Integer(width));
                setParameter("height", new Integer(height));
                this.width = width;
                this.height = height;
            } catch (Throwable t) {
                Trace.printException(t);
            }

            frame = createFrame(handle, this.width, this.height);

            // initializes the applet
            initPlugin();
        }

        return frame;
    }

    // Starts the applet
    public void startPlugin() {
        assert panel != null;

        // Once initialized, start and stop go straight to the panel, serialized against each other
        // by syncStartStop.
        if (initialized) {
            synchronized (syncStartStop) {
                LifeCycleManager.startAppletPanel(panel);
            }
        } else {
            synchronized (this) {
                // The first call before init lifts the count from -1 to 0, so start, stop counts 1
                // then 0 rather than 0 then -1. A stop with no earlier start leaves it negative
                // (-2), and Initer ignores that.
                if (startCount < 0) {
                    startCount = 0;
                }
                startCount++;
            }
        }
    }

    @Override
    public void statusChanged(int statusID) {
        notifyStatusChange(id, statusID);
        signal(statusID);
    }

    // Stops the applet
    public void stopPlugin() {
        assert panel != null;

        if (initialized) {
            synchronized(syncStartStop) {
                LifeCycleManager.stopAppletPanel(panel);
            }
        } else {
            synchronized (this) {
                startCount--;
            }
        }
    }
}
