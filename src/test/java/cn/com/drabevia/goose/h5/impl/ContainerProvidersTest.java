/*
 * Checks the providers behind an opened H5 page: request interception that serves asset files for
 * a local host, the error page shown after a failed load, and SSL error handling that depends on
 * the page's host. Each test opens a fresh activity through open. errorPage reads what the web
 * view last received through loadDataWithBaseURL, which is where both error cases put their HTML.
 */
package cn.com.drabevia.goose.h5.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.WebView;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ContainerProvidersTest {

    /**
     * Runs the full setup lifecycle and keeps only the H5Page, since these tests never pause or
     * resume the activity.
     */
    private static H5Page open(String url) {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", url);
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    /**
     * Returns null when nothing has gone through loadDataWithBaseURL, which the SSL test uses to
     * tell that no error page was shown.
     */
    private static ShadowWebView.LoadDataWithBaseURL errorPage(H5Page page) {
        return shadowOf((WebView) page.getWebView().getView()).getLastLoadDataWithBaseURL();
    }

    /** Records what the page did with an SSL error. */
    static class Handler implements APSslErrorHandler {
        /**
         * Stays null until proceed or cancel runs, so a null after the error means the page called
         * neither.
         */
        String done;

        public void proceed() {
            done = "proceed";
        }

        public void cancel() {
            done = "cancel";
        }
    }

    @Test
    public void localHostRequestsAreServedFromAssets() {
        H5Page page = open("/www/index_index.html");
        // Only the local host on port 8717 is served from assets. An existing file comes back as a
        // stream, and the "\\A" delimiter reads it whole. A missing file gives null, and so does
        // the same path on another host.
        InputStream in = page.shouldInterceptRequest("https://android.local.com.cn:8717/h5_json.json");
        assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("\"app_id\":\"00010002\""));
        assertNull(page.shouldInterceptRequest("https://android.local.com.cn:8717/www/missing.js"));
        assertNull(page.shouldInterceptRequest("https://www.bank.example/h5_json.json"));
    }

    @Test
    public void failedLoadShowsTheNetworkErrorPage() {
        H5Page page = open("/www/index_index.html");
        // A -2 code with a name-resolution message stands for a failed load. The HTML that is
        // loaded must carry the failure text but not the workspace text.
        page.receivedError(-2, "net::ERR_NAME_NOT_RESOLVED");
        String html = errorPage(page).data;
        assertTrue(html.contains("could not be loaded"));
        assertTrue(html.contains("APP_ID_PLACEHOLDER_product"));
        assertFalse(html.contains("application_workspace"));
    }

    @Test
    public void sslErrorGoesToTheContainerOnlyOnTheBanksPages() {
        H5Page bank = open("/www/index_index.html");
        bank.loadUrl("https://www.bank.example/personal/index.html", 0);
        Handler handler = new Handler();
        // On the bank's host the page cancels the SSL error itself and loads no error page.
        bank.receivedSslError(handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, bank.getUrl()));
        assertEquals("cancel", handler.done);
        assertNull(errorPage(bank));

        H5Page other = open("/www/index_index.html");
        other.loadUrl("https://shop.example/pay.html", 0);
        Handler otherHandler = new Handler();
        // On any other host the handler is left untouched and the error page is loaded instead,
        // with the failing URL as its base URL.
        other.receivedSslError(otherHandler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, other.getUrl()));
        assertNull(otherHandler.done);
        assertEquals("https://shop.example/pay.html", errorPage(other).baseUrl);
        assertTrue(errorPage(other).data.contains("could not be loaded"));
    }
}
