/*
 * Adapts the manager to the ErrorDelegate interface, supplying its jar locations, its code base
 * text and a reload action.
 */
package sun.plugin2.applet;

import java.util.Set;
import java.util.StringTokenizer;

import sun.plugin.util.ErrorDelegate;

class ErrorDelegateImpl implements ErrorDelegate {
    private final Plugin2Manager manager;

    ErrorDelegateImpl(final Plugin2Manager manager) {
        this.manager = manager;
    }
    @Override
    public void addJarFilesToSet(Set s) {
        String spec = manager.getCodeSourceLocations();
        if (spec != null) {
            // Splits the comma-separated code source locations and adds each trimmed entry, so
            // "a.jar, b.jar" adds "a.jar" and "b.jar"; a null spec adds nothing.
            StringTokenizer st = new StringTokenizer(spec, ",", false);
            int nrs = st.countTokens();
            for (int i = 0; i < nrs; i++) {
                String u = st.nextToken();
                s.add(u.trim());
            }
        }
    }
    @Override
    public String getCodeBase() {
        return manager.getCodeBase().toString();
    }
    @Override
    public void handleReloadApplet() {
        // The class loader cache entry is invalidated first, and only then is the document base
        // shown again through the applet context.
        manager.invalidateClassLoaderCacheEntry();
        manager.getAppletContext().showDocument(
            manager.getDocumentBase());
    }
}
