/*
 * Exercises a second set of bridge actions: device info, stored and cached app data, RPC headers,
 * update info, history rewind, contacts, photo capture, file and photo picking, language, phone
 * calls and starting another app. call dispatches an action with a parameter parsed from JSON text
 * and returns the result of the last queued message, or null when none came. Answers produced on
 * another thread are read with awaitResult. Actions that start another activity for a result get
 * their reply through answer, which feeds a result code and intent back to the page's activity.
 */
package cn.com.drabevia.jsapi.agree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Settings;

import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.store.impl.DefaultStorer;
import cn.com.drabevia.goose.util.Uri2PathUtil;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.calveria.shield.ReportShieldLog;
import com.mpaas.mgs.adapter.api.MPRpc;
import com.mpaas.mgs.gateway.Gateway;

import devices.contacts.ContactsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreeEventHanlderTest {

    /** The store outlives each test: leave no language or first-open flag for the others. */
    @Before
    @After
    public void clearStoredFlags() {
        // Clears the two keys these tests write that change later answers. firstOpen changes
        // getDeviceInfo's uuid, and the language changes dialog text and the lang added to started
        // URLs.
        DefaultStorer.getInstance(RuntimeEnvironment.getApplication()).remove(CommonHelper.CURRENT_LANG, "firstOpen");
    }

    private static H5Page openPage() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    private static JSONObject call(H5Page page, String action, String param) {
        // The parameter is given as JSON text, so "{}" gives an empty object.
        assertTrue(page.dispatch(action, JSONObject.parseObject(param)));
        return lastResult(page);
    }

    private static JSONObject lastResult(H5Page page) {
        List<JSONObject> messages = page.getBridge().takeMessages();
        // Only the last message's result counts, and an empty queue gives null, which awaitResult
        // treats as "keep waiting".
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getJSONObject("result");
    }

    private static void grant(String... permissions) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static void answer(Activity activity, int resultCode, Intent data) {
        // Pops the next recorded start-for-result request, so each answer goes to the earliest
        // unanswered action.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
    }

    private static JSONObject awaitResult(H5Page page) throws InterruptedException {
        // Allows up to 100 rounds of idling and 50 ms sleeps, about five seconds in all, before
        // giving up with null.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject result = lastResult(page);
            if (result != null) {
                return result;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void deviceInfoGivesTheDeviceAndAppFields() {
        H5Page page = openPage();
        JSONObject info = call(page, "getDeviceInfo", "{}");
        // With no firstOpen entry, uuid is an empty string. After setAPPDataStorage stores
        // firstOpen, uuid becomes the secure settings ANDROID_ID.
        assertEquals("", info.getString("uuid"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals("Android", info.getString("os"));
        assertEquals(Build.VERSION.RELEASE, info.getString("os-ver"));
        assertEquals(71253, info.getIntValue("appVersion"));
        assertEquals("6.18.14", info.getString("appVersionName"));
        assertEquals("6.18.14", info.getString("appInnerVersionName"));

        call(page, "setAPPDataStorage", "{\"data\":[{\"key\":\"firstOpen\",\"value\":\"false\"}]}");
        assertEquals(Settings.Secure.getString(page.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID),
                call(page, "getDeviceInfo", "{}").getString("uuid"));
    }

    @Test
    public void storageIsKeptInTheDatabaseAndCacheInMemoryOnly() {
        H5Page page = openPage();
        // Storage writes go to DefaultStorer, so they can be read back from it directly, and
        // status comes back as boolean true.
        assertEquals(true, call(page, "setAPPDataStorage", "{\"data\":[{\"key\":\"a\",\"value\":\"1\"},{\"key\":\"b\",\"value\":\"2\"}]}").get("status"));
        assertEquals("2", DefaultStorer.getInstance(page.getActivity()).get("b"));
        assertEquals(JSONObject.parseObject("{\"status\":true,\"data\":{\"a\":\"1\",\"b\":\"2\"}}"),
                call(page, "getAPPDataStorage", "{\"keys\":[\"a\",\"b\"]}"));
        // After a is removed, the answer lists only b, because missing keys are left out rather
        // than returned as null.
        call(page, "removeAPPDataStorage", "{\"keys\":[\"a\"]}");
        assertEquals(JSONObject.parseObject("{\"status\":true,\"data\":{\"b\":\"2\"}}"),
                call(page, "getAPPDataStorage", "{\"keys\":[\"a\",\"b\"]}"));
        // An empty keys list answers status false with empty data.
        assertEquals(JSONObject.parseObject("{\"status\":false,\"data\":{}}"),
                call(page, "getAPPDataStorage", "{\"keys\":[]}"));

        // Cache entries are not written to DefaultStorer. A value holding JSON text comes back as
        // a parsed object, so userID can be read from it.
        call(page, "setAPPDataCache", "{\"data\":[{\"key\":\"userInfo\",\"value\":\"{\\\"userID\\\":\\\"u1\\\"}\"}]}");
        assertNull(DefaultStorer.getInstance(page.getActivity()).get("userInfo"));
        assertEquals("u1", call(page, "getAPPDataCache", "{\"keys\":[\"userInfo\"]}").getJSONObject("data").getJSONObject("userInfo").getString("userID"));
        call(page, "removeAPPDataCache", "{\"keys\":[\"userInfo\"]}");
        // After removal the cache still answers status true, with empty data.
        assertEquals(JSONObject.parseObject("{\"status\":true,\"data\":{}}"), call(page, "getAPPDataCache", "{\"keys\":[\"userInfo\"]}"));
    }

    @Test
    public void rpcHeaderReachesTheGatewayUntilRemoved() {
        H5Page page = openPage();
        assertEquals(1, call(page, "setRPCHeader", "{\"key\":\"X-Page\",\"value\":\"v1\"}").getIntValue("statusCode"));
        // Drains earlier gateway records so that get(0) below belongs to this request.
        Gateway.takeReceived();
        MPRpc.getRpcProxy(ReportShieldLog.reportLogType.class).requestDatas(new ReportShieldLog.reportLogReq());
        // The header set from the page appears in the next RPC request's headers. After
        // removeRPCHeader, the next request no longer has it.
        assertEquals("v1", Gateway.takeReceived().get(0).getJSONObject("headers").getString("X-Page"));

        assertEquals(1, call(page, "removeRPCHeader", "{\"keys\":[\"X-Page\"]}").getIntValue("statusCode"));
        MPRpc.getRpcProxy(ReportShieldLog.reportLogType.class).requestDatas(new ReportShieldLog.reportLogReq());
        assertFalse(Gateway.takeReceived().get(0).getJSONObject("headers").containsKey("X-Page"));
    }

    @Test
    public void appUpdateInfoAnswersThePage() throws Exception {
        H5Page page = openPage();
        // The update answer arrives later, so awaitResult polls for it. Only the "onResult: "
        // prefix of msg is checked.
        assertTrue(page.dispatch("getAppUpdateInfo", new JSONObject()));
        assertTrue(awaitResult(page).getString("msg").startsWith("onResult: "));
    }

    @Test
    public void popToRootRewindsTheFirstPage() {
        H5Page page = openPage();
        // Two loads add history entries, and after popToRoot there is nothing left to go back to.
        page.getWebView().loadUrl("/www/a.html");
        page.getWebView().loadUrl("/www/b.html");
        assertTrue(page.dispatch("popToRoot", new JSONObject()));
        assertFalse(page.getWebView().canGoBack());
    }

    @Test
    public void contactsNeedThePermission() throws Exception {
        H5Page page = openPage();
        // Without READ_CONTACTS, getAllContacts answers -1 at once.
        assertEquals(JSONObject.parseObject("{\"statusCode\":-1,\"msg\":\"no permisson\"}"), call(page, "getAllContacts", "{}"));

        // With tc as the language, getContacts shows a permission dialog whose title is in that
        // language.
        call(page, "setCurrentLanguage", "{\"langCode\":\"tc\"}");
        assertTrue(page.dispatch("getContacts", new JSONObject()));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("聯繫人讀取權限", shadowOf(dialog).getTitle().toString());

        grant(Manifest.permission.READ_CONTACTS);
        assertTrue(page.dispatch("getAllContacts", new JSONObject()));
        // Once the permission is granted, but before a contacts provider is registered, the list
        // is empty with status 1.
        assertEquals(JSONObject.parseObject("{\"contacts\":[],\"statusCode\":1}"), awaitResult(page));

        // a contact with neither a number nor an e-mail is left out
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        // Amy gets a phone number, Ben an e-mail and Carol neither. The answer lists Amy and Ben,
        // with an empty array for the kind each lacks and an empty photo.
        Uri amy = saveContact("Amy", Phone.CONTENT_ITEM_TYPE, "21234567");
        saveContact("Ben", Email.CONTENT_ITEM_TYPE, "ben@mail.example");
        saveContact("Carol", null, null);
        assertTrue(page.dispatch("getAllContacts", new JSONObject()));
        assertEquals(JSONObject.parseObject("{\"contacts\":[{\"name\":\"Amy\",\"phoneNumArr\":[\"21234567\"],\"emailArr\":[],\"photo\":\"\"},"
                + "{\"name\":\"Ben\",\"phoneNumArr\":[],\"emailArr\":[\"ben@mail.example\"],\"photo\":\"\"}],\"statusCode\":1}"), awaitResult(page));

        assertTrue(page.dispatch("getContacts", new JSONObject()));
        // peek leaves the pick request queued so that answer can take it.
        Intent pick = shadowOf(page.getActivity()).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Picking Amy's contact URI answers her name, with phoneNumArr read here as JSON array
        // text.
        answer(page.getActivity(), Activity.RESULT_OK, new Intent().setData(amy));
        JSONObject picked = lastResult(page);
        assertEquals("Amy", picked.getString("name"));
        assertEquals("[\"21234567\"]", picked.getString("phoneNumArr"));
        assertTrue(page.dispatch("getContacts", new JSONObject()));
        answer(page.getActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled pick answers "user canceled".
        assertEquals("user canceled", lastResult(page).getString("msg"));
    }

    /** Saves a contact in the phone's contacts, with one number or e-mail (mimetype) or none. */
    private static Uri saveContact(String name, String mimetype, String value) {
        // The name row goes to Contacts and the data row to Data, keyed by the new contact's id. A
        // null mimetype adds no data row.
        ContentResolver contacts = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        Uri contact = contacts.insert(ContactsContract.Contacts.CONTENT_URI, values);
        if (mimetype != null) {
            values = new ContentValues();
            values.put(ContactsContract.Data.CONTACT_ID, ContentUris.parseId(contact));
            values.put(ContactsContract.Data.MIMETYPE, mimetype);
            values.put(ContactsContract.Data.DATA1, value);
            contacts.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        return contact;
    }

    @Test
    public void takePhotoCompressesTheShot() throws Exception {
        H5Page page = openPage();
        // Without the camera and storage permissions, AGTakePhoto answers statusCode -1.
        assertEquals(-1, call(page, "AGTakePhoto", "{}").getIntValue("statusCode"));

        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(page.dispatch("AGTakePhoto", JSONObject.parseObject("{\"destinationType\":\"FILE\",\"encodingType\":\"JPEG\"}")));
        Intent capture = shadowOf(page.getActivity()).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The file name comes from the capture intent's EXTRA_OUTPUT, and the test writes its shot
        // under that name in the tmp folder, as a camera app would.
        String name = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        // Fills 1600 by 1200 pixels from a position-based formula, so the PNG saved at quality 100
        // has content for the output to be measured against.
        Bitmap shot = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1600; x++) {
                shot.setPixel(x, y, x * 31 + y * 17 * (x % 7));
            }
        }
        File taken = new File(Uri2PathUtil.getTmpFileDir(), name);
        try (FileOutputStream out = new FileOutputStream(taken)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        long takenSize = taken.length();
        answer(page.getActivity(), Activity.RESULT_OK, null);

        JSONObject result = awaitResult(page);
        // A taken photo answers result 1 with a file ending in _output.jpg. Its fileSize equals
        // its length, which is smaller than the shot, and the shot file is deleted.
        assertEquals(1, result.getIntValue("result"));
        File file = new File(result.getJSONObject("data").getString("file"));
        assertTrue(file.getName().endsWith("_output.jpg"));
        assertEquals(file.length(), result.getJSONObject("data").getLongValue("fileSize"));
        assertTrue(file.length() > 0 && file.length() < takenSize);
        assertFalse(taken.exists());

        // the default encoding is PNG
        assertTrue(page.dispatch("AGTakePhoto", JSONObject.parseObject("{\"destinationType\":\"FILE\"}")));
        capture = shadowOf(page.getActivity()).peekNextStartedActivityForResult().intent;
        name = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        try (FileOutputStream out = new FileOutputStream(new File(Uri2PathUtil.getTmpFileDir(), name))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(page.getActivity(), Activity.RESULT_OK, null);
        byte[] png = Files.readAllBytes(new File(awaitResult(page).getJSONObject("data").getString("file")).toPath());
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));

        assertTrue(page.dispatch("AGTakePhoto", new JSONObject()));
        answer(page.getActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled capture answers result 0.
        assertEquals(0, lastResult(page).getIntValue("result"));
    }

    @Test
    public void selectFileAnswersPickedCancelledOrDenied() throws Exception {
        H5Page page = openPage();
        // Without the storage permissions, AGSelectFile answers statusCode -1 and result -1.
        assertEquals(JSONObject.parseObject("{\"statusCode\":-1,\"result\":-1}"), call(page, "AGSelectFile", "{}"));

        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The picker hands back content with no file of its own: it is copied into the app's folder.
        Uri content = Uri.parse("content://com.example.documents/doc.txt");
        // Registers the five bytes of "hello" for the content URI so that the resolver can read
        // them when the pick is copied.
        shadowOf(page.getActivity().getContentResolver()).registerInputStream(content, new ByteArrayInputStream("hello".getBytes()));
        File picked = new File(Uri2PathUtil.getTmpFileDir(), "doc.txt");
        assertTrue(page.dispatch("AGSelectPhoto", new JSONObject()));
        assertEquals("image/*", shadowOf(page.getActivity()).peekNextStartedActivityForResult().intent.getType());
        answer(page.getActivity(), Activity.RESULT_OK, new Intent().setData(content));
        JSONObject result = lastResult(page);
        assertEquals(1, result.getIntValue("statusCode"));
        JSONObject data = result.getJSONObject("data");
        // The copy is named after the URI's last segment in the tmp folder. url and file both give
        // its path, and fileSize is 5.
        assertEquals(picked.getPath(), data.getString("url"));
        assertEquals(picked.getPath(), data.getString("file"));
        assertEquals("doc.txt", data.getString("fileName"));
        assertEquals(5, data.getLongValue("fileSize"));

        assertTrue(page.dispatch("AGSelectFile", new JSONObject()));
        answer(page.getActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled pick answers result -2, unlike AGTakePhoto's 0.
        assertEquals(-2, lastResult(page).getIntValue("result"));
    }

    @Test
    public void languagePhoneCallAndStartAppFromRoot() {
        H5Page page = openPage();
        call(page, "setCurrentLanguage", "{\"langCode\":\"sc\"}");
        // getCurrentLanguage answers the langCode that was stored, sc.
        assertEquals("sc", call(page, "getCurrentLanguage", "{}").getJSONObject("data").getString("langCode"));

        // Without CALL_PHONE the answer says so. With it, an intent with the tel: URI of the
        // number is started.
        assertEquals("no call phone permission", call(page, "makePhoneCall", "{\"phoneNumber\":\"12345\"}").getString("msg"));
        grant(Manifest.permission.CALL_PHONE);
        assertTrue(page.dispatch("makePhoneCall", JSONObject.parseObject("{\"phoneNumber\":\"12345\"}")));
        assertEquals(Uri.parse("tel:12345"), shadowOf(page.getActivity()).getNextStartedActivity().getData());

        // startAppFromRoot without a url answers "appid or url lost".
        assertEquals("appid or url lost", call(page, "startAppFromRoot", "{\"appId\":\"00010003\"}").getString("msg"));
        // With an app id, url and params it starts H5Activity. The url gains lang=zh-CN under the
        // sc language, and each param becomes a string extra.
        assertTrue(page.dispatch("startAppFromRoot", JSONObject.parseObject("{\"appId\":\"00010003\",\"url\":\"/www/a.html\",\"params\":{\"k\":\"v\"}}")));
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("/www/a.html?lang=zh-CN", started.getStringExtra("url"));
        assertEquals("v", started.getStringExtra("k"));
    }
}
