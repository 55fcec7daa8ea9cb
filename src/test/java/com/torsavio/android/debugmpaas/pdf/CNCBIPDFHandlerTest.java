/*
 * Tests the openPDF bridge action against a local HTTP server that serves a small PDF body. A
 * successful download answers status 1 and starts the PDF viewer with the title and the path of
 * the saved file. A failed download answers status 0 and starts nothing. Each test gets its own
 * server on a free port and a fresh container page, and the server is stopped after each test. The
 * answer arrives asynchronously, so the helper polls the bridge while it idles the main looper.
 */
package com.torsavio.android.debugmpaas.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.aompfilemanager.R;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CNCBIPDFHandlerTest {
    /**
     * The body begins with the PDF header, and the saved file must match these bytes exactly.
     */
    private static final byte[] PDF = "%PDF-1.4 statement".getBytes(StandardCharsets.US_ASCII);
    private HttpServer server;
    private H5Page page;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which the tests read back through getAddress.
        // A backlog of 0 means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/statement.pdf", exchange -> {
            // Declaring the exact length makes the response fixed-length rather than chunked.
            exchange.sendResponseHeaders(200, PDF.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(PDF);
            }
        });
        server.start();
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Dispatches openPDF and waits for its answer. Each of up to 100 rounds idles the main looper,
     * takes the queued messages and sleeps 100 ms, so the helper fails with "no answer" after
     * about 10 s.
     */
    private JSONObject openPDF(String url) throws InterruptedException {
        JSONObject param = new JSONObject();
        param.put("url", url);
        param.put("title", "Statement");
        assertTrue(page.dispatch("openPDF", param));
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<JSONObject> messages = page.getBridge().takeMessages();
            if (!messages.isEmpty()) {
                return messages.get(0).getJSONObject("result");
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void openPDFDownloadsAndOpensTheViewer() throws Exception {
        int port = server.getAddress().getPort();
        assertEquals(JSONObject.parseObject("{\"status\":1}"), openPDF("http://127.0.0.1:" + port + "/statement.pdf"));

        Intent started = null;
        // The viewer may start after the answer, so the started intent is polled for up to about 5
        // s.
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(CNCBIPDFViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Statement", started.getStringExtra("title"));
        // The file at filePath must hold exactly the served bytes.
        assertArrayEquals(PDF, Files.readAllBytes(Paths.get(started.getStringExtra("filePath"))));
        CNCBIPDFViewActivity viewer = Robolectric.buildActivity(CNCBIPDFViewActivity.class, started).setup().get();
        assertFalse(viewer.findViewById(R.id.list).isEnabled());
    }

    @Test
    public void failedDownloadAnswersZeroAndOpensNothing() throws Exception {
        int port = server.getAddress().getPort();
        // Stopping the server before the call makes the download fail, which must answer status 0.
        server.stop(0);
        assertEquals(JSONObject.parseObject("{\"status\":0}"), openPDF("http://127.0.0.1:" + port + "/statement.pdf"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
