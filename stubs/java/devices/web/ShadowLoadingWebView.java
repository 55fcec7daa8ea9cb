package devices.web;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the device's web engine (a Robolectric shadow of android.webkit.WebView, named in
 * robolectric.properties): every page loads, and the client hears it start and finish; a
 * "javascript:" url runs its script in the loaded page.
 */
@Implements(WebView.class)
public class ShadowLoadingWebView extends ShadowWebView {
    private static final String JAVASCRIPT = "javascript:";

    @Implementation
    protected void loadUrl(String url) {
        if (url.startsWith(JAVASCRIPT)) {
            // a script runs in the page that is loaded, which stays
            evaluateJavascript(url.substring(JAVASCRIPT.length()), null);
            return;
        }
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url);
    }
}
