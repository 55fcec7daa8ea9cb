/*
 * Swaps the progress display in the applet's parent container for the applet: it hides the applet,
 * sizes it to the manager's width and height, removes the progress container and adds the applet
 * at CENTER. It does nothing once shouldStop is set.
 */
package sun.plugin2.applet;

import com.sun.deploy.config.Config;
import com.sun.deploy.perf.DeployPerfUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

class AppletSwitchTask implements Runnable {
    private final Plugin2Manager.AppletExecutionRunnable runnable;

    AppletSwitchTask(final Plugin2Manager.AppletExecutionRunnable runnable) {
        this.runnable = runnable;
    }
    @Override
    public void run() {
        if (runnable.manager.shouldStop) return;
        runnable.manager.applet.setVisible(false);
        // Make sure the applet's size is set
        runnable.manager.applet.resize(new Dimension(
            runnable.manager.getWidth(), runnable.manager.getHeight()));
        try {
            // Now swap out "progress" panel and put applet panel in place
            try {
                runnable.manager.removeProgressContainer(runnable.manager.appletParentContainer);
                runnable.manager.appletParentContainer.add(runnable.manager.applet, BorderLayout.CENTER);
            } catch (Error e) {
                // If the direct add throws an Error, the add is retried on the JFrame's content
                // pane, but only when Config.isJavaVersionAtLeast15 is false and the parent is a
                // JFrame; any other Error is rethrown.
                if (Config.isJavaVersionAtLeast15() ||
                    !(runnable.manager.appletParentContainer instanceof JFrame)) {
                    throw e;
                }
                ((JFrame) runnable.manager.appletParentContainer).getContentPane().add(runnable.manager.applet, BorderLayout.CENTER);
            }
        } finally {
            // The performance marker is recorded whether the swap succeeds or throws.
            DeployPerfUtil.put("Done switching from progress to Applet");
        }
    }
}
