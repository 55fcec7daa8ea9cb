/*
 * Privileged action that creates an Applet2ThreadGroup named after the codebase plus
 * "-threadGroup" and stores it in the manager; a null codebase gives "null-threadGroup".
 */
package sun.plugin2.applet;

import java.net.URL;
import java.security.PrivilegedAction;

class ThreadGroupCreator implements PrivilegedAction {
    private final Plugin2Manager manager;
    private final URL codebase;

    ThreadGroupCreator(Plugin2Manager manager, URL codebase) {
        this.manager = manager;
        this.codebase = codebase;
    }
    @Override
    public Object run() {
        manager.appletThreadGroup = new Applet2ThreadGroup(codebase + "-threadGroup");
        return null;
    }
}
