/*
 * Adapts the Java plug-in's runtime to the console controller interface, so the console window can
 * run its commands against the plug-in. The constructor reads the operating system name and a
 * browser workaround flag once; the double-buffering and code coverage checks depend on them.
 * Cache clearing and class loader dumps go to the two caches passed in, either of which may be
 * null. Logging uses one lazily created logger, which can also be replaced through the setter.
 */
package sun.plugin2.applet;

import com.sun.deploy.cache.MemoryCache;
import com.sun.deploy.resources.ResourceManager;
import com.sun.deploy.security.CertificateHostnameVerifier;
import com.sun.deploy.security.TrustDecider;
import com.sun.deploy.security.X509DeployTrustManager;
import com.sun.deploy.services.ServiceManager;
import com.sun.deploy.ui.JavaTrayIcon;
import com.sun.deploy.util.ConsoleController14;
import com.sun.deploy.util.ConsoleHelper;
import com.sun.deploy.util.LoggerTraceListener;
import com.sun.deploy.util.SecurityBaseline;
import com.sun.deploy.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.security.AccessController;
import java.security.Policy;
import java.util.logging.Level;
import java.util.logging.Logger;

import sun.plugin.WJcovUtil;
import sun.plugin.services.BrowserService;
import sun.plugin.util.PluginSysUtil;
import sun.plugin.util.UserProfile;
import sun.security.action.GetPropertyAction;

/** Implementation of ConsoleController for the Java plug-in. */

public class Plugin2ConsoleController implements ConsoleController14 {
    private boolean onWindows = false;
    private boolean isMozilla = false;

    private Applet2ClassLoaderCache cache;
    private Applet2ManagerCache instanceCache;
    private boolean initializedIconifiedOnClose = false;
    private boolean iconifiedOnClose = false;
    private Logger logger = null;

    /**
     * If reading either property throws, the trace is printed and the flags keep their default
     * false, so the host is then treated as non-Windows without the workaround.
     */
    public Plugin2ConsoleController(Applet2ClassLoaderCache cache,
                             Applet2ManagerCache instanceCache) {
        this.cache = cache;
        this.instanceCache = instanceCache;
        try {
            String osName =
                (String) AccessController.doPrivileged(new GetPropertyAction("os.name"));
            if(osName.indexOf("Windows") != -1)
                onWindows = true;

            // disable double buffering for the applet console window
            // in case of non-Windows Mozilla browsers.
            String mozilla_workaround =
                (String) AccessController.doPrivileged(new GetPropertyAction("mozilla.workaround", "false"));
            // The property defaults to "false", and any case of "true" turns the workaround on.
            if (mozilla_workaround != null && mozilla_workaround.equalsIgnoreCase("true"))
                isMozilla = true;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isClearClassLoaderSupported() {
        return true;
    }

    public boolean isDoubleBuffered() {
       // On Windows this is always true; elsewhere it is false only when mozilla.workaround is
       // "true".
       return onWindows || !isMozilla;
    }

    public ThreadGroup getMainThreadGroup() {
        // Returns the parent of the plug-in thread group, not that group itself.
        return PluginSysUtil.getPluginThreadGroup().getParent();
    }

    public void invokeLater(Runnable runnable) {
        PluginSysUtil.invokeLater(runnable);
    }

    public String getProductName() {
        return ResourceManager.getString("product.javapi.name",
                    SecurityBaseline.getCurrentVersion());
    }

    /**
     * Drops loaded resources from the memory cache first, then empties whichever caches exist, and
     * finally resets the trust and hostname verification state.
     */
    public void clearClassLoaders() {
        MemoryCache.clearLoadedResources();

        if (cache != null)
            cache.clear();

        if (instanceCache != null)
            instanceCache.clear();

        // Clear all cached certificate and security properties.
        TrustDecider.reset();        
        X509DeployTrustManager.reset();
        CertificateHostnameVerifier.reset();
    }

    public boolean isDumpClassLoaderSupported() {
        return true;
    }

    public String dumpClassLoaders() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(bos);
        if (cache != null)
            cache.dump(ps);
        else
            ps.println("No class loader cache installed.");
        // Builds the string with the platform default charset, which the PrintStream also used to
        // encode the text.
        return new String(bos.toByteArray());
    }

    public boolean isDumpStackSupported() {
        return true;
    }

    public String dumpAllStacks() {
        return ConsoleHelper.dumpAllStacks();
    }

    public boolean isProxyConfigReloadSupported() {
        return false;
    }

    public void reloadProxyConfig() {
    }

    public boolean isSecurityPolicyReloadSupported() {
        return true;
    }

    public void notifyConsoleClosed() {
        JavaTrayIcon.notifyConsoleClosed();
    }

    public boolean isIconifiedOnClose() {
        if (!initializedIconifiedOnClose) {
            // The value comes from the browser service returned by the service manager.
            iconifiedOnClose = ((BrowserService)ServiceManager.getService()).isConsoleIconifiedOnClose();
        }
        return iconifiedOnClose;
    }

    public void reloadSecurityPolicy() {
        Policy.getPolicy().refresh();
    }

    public boolean isLoggingSupported() {
        return true;
    }

    /**
     * Returns true when logging is now on.
     */
    public boolean toggleLogging()  {
        if (logger == null) {
            // The log file is created in the user's log directory only on the first call, and
            // later calls reuse that logger.
            File traceFile = Trace.createTempFile("plugin", ".log",
                new File(UserProfile.getLogDirectory()));
            logger = new LoggerTraceListener("sun.plugin", traceFile.getPath()).getLogger();
        }
        Level val = logger.getLevel();
        boolean logOn = true;

        // Only an OFF level turns logging on, to ALL; any other level, including null, turns it
        // OFF.
        if (val == Level.OFF) {
            val = Level.ALL;
            logOn = true;
        } else {
            val = Level.OFF;
            logOn = false;
        }

        logger.setLevel(val);
        return logOn;
    }

    public Logger getLogger()  {
        return logger;
    }

    @Override
    public void setLogger(Logger l)  {
        // Replaces the lazily created logger, so the next toggle acts on this one.
        logger = l;
    }

    public boolean isJCovSupported() {
        boolean isJcovSupported = false;
        // Coverage is reported only on Windows, and only when the plug-in VM options contain
        // -Xrunjcov, for example "-Xmx256m -Xrunjcov".
        if (onWindows) {
            String vmOptions = System.getProperty("javaplugin.vm.options");
            if (vmOptions != null) {
                isJcovSupported = vmOptions.indexOf("-Xrunjcov") != -1;
            }
        }
        return isJcovSupported;
    }

    public boolean dumpJCovData() {
        return WJcovUtil.dumpJcovData();
    }
}
