/*
 * Privileged action that looks up KeyboardFocusManager's declared getMostRecentFocusOwner(Window)
 * by reflection and makes it accessible. It returns that Method, or null after printing the stack
 * trace if the lookup or setAccessible fails.
 */
package sun.plugin2.applet;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.lang.reflect.Method;
import java.security.PrivilegedAction;

class FocusOwnerMethodFinder implements PrivilegedAction {
    private final Plugin2Manager manager;

    FocusOwnerMethodFinder(Plugin2Manager manager) {
        this.manager = manager;
    }
    @Override
    public Object run() {
        Method getFocusOwnerMethodTmp = null;
        try {
            getFocusOwnerMethodTmp =
                    KeyboardFocusManager.class.getDeclaredMethod(
                    "getMostRecentFocusOwner",
                    new Class[] { Window.class });
            getFocusOwnerMethodTmp.setAccessible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return getFocusOwnerMethodTmp;
    }
}
