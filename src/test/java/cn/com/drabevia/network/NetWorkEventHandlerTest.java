/*
 * Runs the network JS API actions AGRequest, uploadFiles and downloadFile on a real H5 page
 * against a loopback MockWebServer. Each test checks both the HTTP request the server recorded and
 * the result posted back to the page. The handlers answer from other threads, so awaitResult pumps
 * the main looper and polls the bridge until a result message arrives. File actions need the
 * storage permissions, which most tests grant first; the last test checks SSL pinning when no
 * certificate is pinned.
 */
package cn.com.drabevia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import cn.com.drabevia.network.Utils.HttpsUtils;
import cn.com.drabevia.network.Utils.NetworkService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class NetWorkEventHandlerTest {
    /**
     * These are both storage permissions. Without them the file actions answer statusCode -1 and
     * send nothing.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    private final MockWebServer server = new MockWebServer();
    private H5Page page;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and server.url builds addresses on that port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /** What reached the page once a result came, waiting a bounded time for the network threads. */
    private List<JSONObject> awaitResult() throws InterruptedException {
        // Messages are collected across polls, because progress events can arrive in an earlier
        // batch than the final result.
        List<JSONObject> messages = new ArrayList<>();
        // 200 polls with a 25 ms sleep bound the wait at about five seconds, plus idle time.
        for (int i = 0; i < 200; i++) {
            // Idling the main looper runs the callbacks that other threads posted to it, which is
            // how messages reach the bridge.
            shadowOf(Looper.getMainLooper()).idle();
            messages.addAll(page.getBridge().takeMessages());
            if (!messages.isEmpty() && messages.get(messages.size() - 1).containsKey("result")) {
                return messages;
            }
            Thread.sleep(25);
        }
        // fail throws, so the return below is never reached.
        fail("no result; got " + messages);
        return null;
    }

    private JSONObject call(String action, JSONObject param) throws InterruptedException {
        assertTrue(page.dispatch(action, param));
        List<JSONObject> messages = awaitResult();
        return messages.get(messages.size() - 1).getJSONObject("result");
    }

    /**
     * Takes alternating keys and values: json("url", u, "method", "get") gives {url:u,
     * method:get}. An odd count throws on the missing value, and a key that is not a String fails
     * the cast.
     */
    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    @Test
    public void agRequestGetsAndPostsWithParamsAndHeaders() throws Exception {
        // Three responses, consumed in order by the three AGRequest calls below.
        server.enqueue(new MockResponse().setBody("{\"ok\":1}").addHeader("X-Answer", "yes"));
        server.enqueue(new MockResponse().setResponseCode(201).setBody("made"));
        server.enqueue(new MockResponse());
        String url = server.url("/api").toString();

        JSONObject got = call("AGRequest", json("url", url, "method", "get",
                "params", "{\"q\":\"a b\"}", "headers", "{\"X-Token\":\"t1\"}"));
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/api?q=a%20b", request.getPath());
        assertEquals("t1", request.getHeader("X-Token"));
        assertEquals("1", got.getString("status"));
        assertEquals("200", got.getString("httpStatusCode"));
        assertEquals("{\"ok\":1}", got.getJSONObject("response").getString("body"));
        // Response headers come back as a JSON string keyed by lowercased name, each with an array
        // of values.
        assertEquals("[\"yes\"]", JSON.parseObject(got.getJSONObject("response").getString("headers")).getString("x-answer"));

        got = call("AGRequest", json("url", url, "method", "POST", "contentType", "form",
                "params", "{\"amount\":\"10\"}", "headers", "{\"X-Token\":\"t2\"}"));
        request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("amount=10", request.getBody().readUtf8());
        assertEquals("t2", request.getHeader("X-Token"));
        assertEquals("201", got.getString("httpStatusCode"));
        assertEquals("made", got.getJSONObject("response").getString("body"));

        // With no contentType, POST params are sent as a JSON body.
        call("AGRequest", json("url", url, "method", "post", "params", "{\"amount\":\"10\"}"));
        request = server.takeRequest();
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{\"amount\":\"10\"}", request.getBody().readUtf8());
    }

    @Test
    public void agRequestWithoutUsableUrlOrServerAnswersStatusZero() throws Exception {
        // Each of these gives status 0: an empty url, a string that is not a url, the put method,
        // and a server that has been shut down.
        assertEquals("0", call("AGRequest", json("url", "")).getString("status"));
        assertEquals("0", call("AGRequest", json("url", "no url at all")).getString("status"));
        String url = server.url("/").toString();
        assertEquals("0", call("AGRequest", json("url", url, "method", "put")).getString("status"));
        server.shutdown();
        assertEquals("0", call("AGRequest", json("url", url)).getString("status"));
    }

    @Test
    public void uploadFilesSendsEachFileAndParamAsMultipart() throws Exception {
        // Granted in each test that needs them, because the permission-less test below relies on
        // starting without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        File file = File.createTempFile("statement", ".txt");
        Files.write(file.toPath(), "first file".getBytes(StandardCharsets.UTF_8));
        server.enqueue(new MockResponse().setBody("{\"id\":7}"));
        JSONArray files = new JSONArray();
        // One file is read from disk by path and one is given inline as a base64 data URI. tabName
        // becomes the form field name and fileName the part's filename.
        files.add(json("filePath", file.getAbsolutePath(), "tabName", "doc", "fileName", "a.txt"));
        files.add(json("base64", "data:image/png;base64," + Base64.encodeToString("second".getBytes(), Base64.NO_WRAP),
                "tabName", "photo", "fileName", "b.png"));

        JSONObject got = call("uploadFiles", json("url", server.url("/up").toString(), "files", files,
                "headers", "{\"X-Token\":\"t3\"}", "params", "{\"kind\":\"id\"}"));

        RecordedRequest request = server.takeRequest();
        String body = request.getBody().readUtf8();
        assertEquals("POST", request.getMethod());
        assertEquals("t3", request.getHeader("X-Token"));
        // Each part carries its type and exact length: 10 bytes for first file, 6 for second, and
        // 2 for the id param, which has no filename.
        assertTrue(body.contains("name=\"doc\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\nContent-Length: 10\r\n\r\nfirst file"));
        assertTrue(body.contains("name=\"photo\"; filename=\"b.png\"\r\nContent-Type: image/png\r\nContent-Length: 6\r\n\r\nsecond"));
        assertTrue(body.contains("name=\"kind\"\r\nContent-Length: 2\r\n\r\nid"));
        // A JSON response body is parsed into data.response, and httpcode comes back as a string.
        assertEquals(JSON.parseObject("{\"statusCode\":1,\"httpcode\":\"200\",\"msg\":\"\",\"data\":{\"response\":{\"id\":7}}}"), got);
    }

    @Test
    public void uploadFailureAnswersStatusZeroWithTheHttpCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        // Only params are sent, no files. The 500 reply gives statusCode 0, keeps the code, and
        // returns the raw body as data.response.
        JSONObject got = call("uploadFiles", json("url", server.url("/up").toString(), "params", "{\"kind\":\"id\"}"));
        assertEquals(0, got.getIntValue("statusCode"));
        assertEquals("500", got.getString("httpcode"));
        assertEquals("上传失败", got.getString("msg"));
        assertEquals("down", got.getJSONObject("data").getString("response"));
    }

    @Test
    public void downloadFileWritesTheTargetAndReportsProgress() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // 10000 bytes cycling through all byte values, so any dropped or reordered chunk fails the
        // byte-for-byte comparison.
        byte[] content = new byte[10000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        server.enqueue(new MockResponse().setBody(new Buffer().write(content)));
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "docs/report.pdf");

        // needProgress with a named progressCallback makes the handler post progress events under
        // that name before the result.
        assertTrue(page.dispatch("downloadFile", json("source", server.url("/file").toString(),
                "target", target.getAbsolutePath(), "headers", "{\"X-Token\":\"t4\"}", "downloadID", "d1",
                "connectTimeout", 5, "readTimeout", 5, "needProgress", true, "progressCallback", "onProgress")));
        List<JSONObject> messages = awaitResult();

        assertEquals("t4", server.takeRequest().getHeader("X-Token"));
        assertTrue(java.util.Arrays.equals(content, Files.readAllBytes(target.toPath())));
        // The message just before the result is the last progress event, at 100.
        JSONObject last = messages.get(messages.size() - 2);
        assertEquals("onProgress", last.getString("event"));
        assertEquals(JSON.parseObject("{\"downloadID\":\"d1\",\"progress\":100}"), last.getJSONObject("data"));
        assertEquals(JSON.parseObject("{\"statusCode\":1,\"msg\":\"complete\",\"data\":{\"filePath\":\"" + target.getAbsolutePath()
                + "\",\"fileName\":\"report.pdf\"}}"), messages.get(messages.size() - 1).getJSONObject("result"));
    }

    @Test
    public void downloadIntoAFolderNamesTheFileFromTheResponse() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Same url and folder target, three responses in turn: a Content-Disposition filename is
        // used as given, an image/png type yields a .png name, and an unknown type fails.
        server.enqueue(new MockResponse().setBody("pdf").addHeader("Content-Disposition", "attachment; filename=\"a.pdf\""));
        server.enqueue(new MockResponse().setBody("png").addHeader("Content-Type", "image/png"));
        server.enqueue(new MockResponse().setBody("?").addHeader("Content-Type", "x-unknown/x-unknown"));
        // A target ending in a slash is taken as a folder to name the file in.
        JSONObject param = json("source", server.url("/f").toString(),
                "target", RuntimeEnvironment.getApplication().getFilesDir() + "/in/");

        assertEquals("a.pdf", call("downloadFile", param).getJSONObject("data").getString("fileName"));
        assertTrue(call("downloadFile", param).getJSONObject("data").getString("fileName").endsWith(".png"));
        assertEquals("下载失败", call("downloadFile", param).getString("msg"));
    }

    @Test
    public void downloadFailsOnErrorStatusOrMissingProgressCallback() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A 404 fails the download with statusCode 0.
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = server.url("/gone").toString();
        JSONObject got = call("downloadFile", json("source", url, "target", new File(
                RuntimeEnvironment.getApplication().getFilesDir(), "gone").getAbsolutePath()));
        assertEquals(0, got.getIntValue("statusCode"));
        assertEquals("下载失败", got.getString("msg"));

        // needProgress without a progressCallback is refused with its own message.
        got = call("downloadFile", json("source", url, "needProgress", true));
        assertEquals("you need give a progressMethod to get the progress of download", got.getString("msg"));
    }

    @Test
    public void fileActionsNeedStoragePermission() throws Exception {
        // No permissions are granted here: both actions answer -1 and no request reaches the
        // server.
        assertEquals(-1, call("uploadFiles", json("url", server.url("/").toString())).getIntValue("statusCode"));
        assertEquals(-1, call("downloadFile", json("source", server.url("/").toString())).getIntValue("statusCode"));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void sslPinningWithoutPinnedCertificateKeepsTheDefaultFactory() throws Exception {
        // Pinning is switched on by a static flag.
        assertTrue(NetWorkEventHandler.sEnableSSLPinning);
        try {
            // With no certificate pinned, building the pinned socket factory throws IOException.
            HttpsUtils.getSSLSocketFactory();
            fail("no certificate is pinned");
        } catch (IOException expected) {
        }
        OkHttpClient client = new OkHttpClient();
        // With false passed, getHttps hands back the very client it was given.
        assertTrue(client == NetworkService.getHttps(RuntimeEnvironment.getApplication(), false, client));
    }
}
