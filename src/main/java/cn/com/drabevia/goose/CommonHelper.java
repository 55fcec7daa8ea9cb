/*
 * Static helpers for the app, grouped around a few flows. Language helpers map a Locale to one of
 * the codes "en", "tc" or "sc" and keep the user's choice in DefaultStorer under CURRENT_LANG;
 * getCurrentLangauage prefers that stored code over the system locale, and openH5 appends the
 * result to the page URL. H5 helpers get the H5Service from LauncherApplicationAgent to create,
 * open, message and unwind web pages. readContacts calls the three contact-query helpers for each
 * contact and returns the collected ContactInfoModel list as a fastjson object. The file, Base64,
 * MD5 and stream helpers are independent and keep no state.
 */
package cn.com.drabevia.goose;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.store.impl.DefaultStorer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * 工具类
 */
public class CommonHelper {
    /**
     * Log tag passed to GooseLog by the H5 unwinding helpers.
     */
    static final String TAG = "CommonHelper";
    /**
     * Storage key for the chosen language code: switchLang writes it, and switchLang and
     * getCurrentLangauage read it.
     */
    public static final String CURRENT_LANG = "userPreferredLanguage";

    /**
     * Callback for readFile: onReadLine runs once per line in file order, then onReadFinish runs
     * once; if reading throws, onReadFinish is not reached.
     */
    public interface ReadFileLineListener{
        void onReadLine(String str);
        void onReadFinish();
    }

    /**
     * Callback for requestPermission, which calls one of these two methods for each result that
     * RxPermissions emits.
     */
    public interface RequestPermissionListener{
        void onGetSuccess();
        void onGetFailed();
    }

    /**
     * Uses the first entry of the default LocaleList, which needs API 24 (N); the mapping itself
     * is done by the overload below.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static String getSystemLangauage(){
        LocaleList locales = LocaleList.getDefault();
        Locale locale = locales.get(0);
        return getSystemLangauage(locale);
    }

    /**
     * Checks the BCP-47 tag prefixes first, then the country and language. Examples: "zh-Hant-HK"
     * gives "tc" from the tag; plain "zh" matches no prefix, has an empty country and language zh,
     * so gives "sc"; "zh-MO" matches nothing and gives "en".
     */
    public static String getSystemLangauage(Locale locale){
        String languageTag= locale.toLanguageTag();
        if (!TextUtils.isEmpty(languageTag)){
            // The tag checks catch script subtags such as Hant and Hans, which getCountry cannot
            // see.
            if (languageTag.startsWith("en"))
                return "en";
            else if(languageTag.startsWith("zh-Hant")||languageTag.startsWith("zh-HK")||languageTag.startsWith("zh-TW"))
                return "tc";
            else if(languageTag.startsWith("zh-Hans")||languageTag.startsWith("zh-CN"))
                return "sc";
        }
        // Fallback for tags that matched no prefix; any locale not caught here or above ends as
        // "en".
        if(TextUtils.isEmpty(locale.getCountry())&&"zh".equalsIgnoreCase(locale.getLanguage())){
            return "sc";
        }else  if("CN".equalsIgnoreCase(locale.getCountry())){
            return "sc";
        }else  if("TW".equalsIgnoreCase(locale.getCountry())||"HK".equalsIgnoreCase(locale.getCountry())){
            return "tc";
        }
        return "en";
    }

    /**
     * A non-empty lang is saved as the user's choice; an empty one is read back from storage. The
     * code is matched case-insensitively to a Locale, applied to the context's Resources, and then
     * the configuration fetched first is applied again. The context passed in is returned on every
     * path.
     */
    public static Context switchLang(Context context, String lang){
        if (TextUtils.isEmpty(lang)){
            lang=DefaultStorer.getInstance(context).get(CURRENT_LANG);
        }else {
            DefaultStorer.getInstance(context).set(CURRENT_LANG,lang);
        }
        // Nothing passed and nothing stored, so the resources are left untouched.
        if (TextUtils.isEmpty(lang)){
            return context;
        }
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration(); // 获得设置对象
        Locale locale = null;//设置语言
        if ("tc".equalsIgnoreCase(lang)){
            locale=Locale.TRADITIONAL_CHINESE;
        }else if ("sc".equalsIgnoreCase(lang)){
            locale=Locale.SIMPLIFIED_CHINESE;
        }else if ("en".equalsIgnoreCase(lang)) {
            locale=Locale.ENGLISH;
        }
        // Codes other than tc, sc or en end here, but a non-empty one was already saved above.
        if (locale==null){
            return context;
        }
        Configuration newConf = res.getConfiguration(); // 获得设置对象
        newConf.setLocale(locale);
        newConf.setLocales(new LocaleList(locale));
        context.createConfigurationContext(newConf);
        // Exceptions from updateConfiguration are ignored, so the method still returns the
        // context.
        try {
            res.updateConfiguration(newConf, dm);
        }catch (Exception e){

        }
        //恢复
        try {
            // Applies conf, the configuration fetched before the change, with the same display
            // metrics.
            res.updateConfiguration(conf, dm);
        }catch (Exception e){

        }
        return context;
    }



    /**
     * Shortcut that reads the file as UTF-8.
     */
    public static void readFile(String filePath, ReadFileLineListener listener) throws IOException{
        readFile(filePath,"utf-8",listener);
    }

    //读取文本文件内容
    public static void readFile(String filePath, String charSet,ReadFileLineListener listener) throws IOException{
        // Declared outside the try so that finally can close it. It stays null if opening fails,
        // and the FileNotFoundException then reaches the caller.
        BufferedReader bufferedReader=null;
        try {
             // Charset.forName throws an unchecked exception for an unknown name. readLine splits
             // on \n, \r or \r\n and drops the terminator.
             bufferedReader=new BufferedReader(new InputStreamReader(new FileInputStream(filePath), Charset.forName(charSet)));  //若为GBK，则修改此处charSet的值
            String line=null;
            // With a null listener the whole file is still read; only the callbacks are skipped.
            while((line=bufferedReader.readLine())!=null){
                if(listener!=null){
                    listener.onReadLine(line);
                }
            }
            if(listener!=null){
                listener.onReadFinish();
            }
        }finally {
            // A failed close is only printed, so it never replaces an exception thrown while
            // reading.
            if (bufferedReader!=null){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callback for walkDir; it receives regular files only, never directories.
     */
    public interface WalkDirListener{
        void onWalk(File file);
    }

    /**
     * Depth-first recursion. A file is reported itself, and a directory's entries are visited in
     * listFiles order. A path that does not exist, or a directory that cannot be listed, gets null
     * from listFiles and is skipped without error.
     */
    public static void walkDir(File file, WalkDirListener listener){
        if(file.isFile()){
            listener.onWalk(file);
        }else{
            File[] files=file.listFiles();
            if(files == null){
                return;
            }
            for(File f : files){
                walkDir(f,listener);
            }
        }
    }

    /**
     * Decodes NO_WRAP Base64 to bytes and reads them as UTF-8; it is the inverse of
     * encryptOutBase64. Malformed input makes Base64.decode throw IllegalArgumentException.
     */
    public static String decryptBase64(String str) throws Exception {
        byte[] buf= Base64.decode(str,Base64.NO_WRAP);
        return new String(buf,"utf-8");
    }

    /**
     * Encodes the UTF-8 bytes with NO_WRAP, so the output has no line breaks.
     */
    public static String encryptOutBase64(String str) throws Exception {
        byte[] buf= str.getBytes("utf-8");
        return Base64.encodeToString(buf,Base64.NO_WRAP);
    }

    /**
     * Returns the MD5 digest as uppercase hex, 32 characters for the 16 digest bytes.
     */
    public static String MD5(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest md5= MessageDigest.getInstance("MD5");
        byte[] result= md5.digest(data);
        StringBuilder sb=new StringBuilder();
        for(byte b:result){
            // 255&b widens the signed byte to 0..255, so -1 becomes "ff" rather than "ffffffff".
            // Values below 16 give one digit and get a leading "0": 0x0A becomes "0a", then "0A"
            // after toUpperCase.
            String tmp=Integer.toHexString(255&b);
            if(tmp.length()<2){
                sb.append("0");
            }
            sb.append(tmp);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Walks from the top of the stack down to index 0 and exits every page above firstH5page. When
     * it reaches firstH5page it rewinds that page's WebView history instead and stops.
     */
    private static void closePages(Stack<H5Page> pages,H5Page firstH5page){
        // A null or empty stack leaves every page as it is.
        if(pages == null||pages.isEmpty()){
            return;
        }
        // Goes from the top down, so pages above firstH5page exit before it is reached; if
        // firstH5page is not in the stack, every page exits.
        for(int i=pages.size()-1;i>=0;i--){
            H5Page p = pages.get(i);
            // Identity comparison: only the exact page instance stops the loop.
            if(p == firstH5page){
                //首个H5Page
                H5Page h5Page=p;
                //是否可回退
                while (h5Page.getWebView().canGoBack()){
                    // Goes back one history entry per pass until canGoBack is false, which leaves
                    // the WebView on its earliest entry.
                    h5Page.getWebView().goBack();
                }
                break;
            }
            // Each page above firstH5page exits itself.
            p.exitPage();
        }
    }

    /**
     * 创建H5视图
     * @param context
     * @param appId 可为null
     * @param url H5页面路径
     * @return
     */
    public static View createH5View(Activity context,String appId,String url){
        // A null or empty appId is replaced with a fixed default id before the bundle is built.
        String _appId=appId;
        if(TextUtils.isEmpty(appId)){
            _appId="30000001";
        }
        Bundle ret=new Bundle();
        ret.putString("appId",_appId);
        ret.putString("url",url);
        H5Bundle h5bundle=new H5Bundle();
        h5bundle.setParams(ret);
        // Finds H5Service by interface name in the micro-application context and casts it
        // directly.
        H5Service h5Service= (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        // The page is created for the given activity, and only its content view is returned for
        // the caller to embed.
        H5Page h5Page=h5Service.createPage(context,h5bundle );
        return h5Page.getContentView();
    }

    /**
     * 回到首个web页面
     */
    public static void popToFirstWeb(){
        // Unwinds the H5Service session stack down to the first page of the bottom session.
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        Stack<H5Session> h5Sessions = h5Service.getSessions();
        // With no sessions there is nothing to unwind, so only a log line is written.
        if(h5Sessions == null||h5Sessions.isEmpty()){
            GooseLog.log(TAG,"no web in session stack!!");
            return;
        }
        H5Session firstSession=h5Sessions.firstElement();
        H5Page firstH5page=null;
        try {
            // firstElement throws on an empty page stack. That exception is caught and leaves
            // firstH5page null, so the method returns without closing anything.
            firstH5page = firstSession.getPages().firstElement();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(firstH5page == null){
            return;
        }
        // Runs i from size down to 1 and reads index i-1, so sessions are handled from the top
        // down.
        for(int i=h5Sessions.size();i>0;i--){
            H5Session item = null;
            try {
                item = h5Sessions.get(i-1);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Sessions above the first one exit whole. The first session keeps firstH5page and
            // loses the pages above it. If a lookup failed and left item null, the first session's
            // pages are trimmed instead.
            if(item!=null&&item!=firstSession){
                item.exitSession();
            }else if(item!=null&&item==firstSession){
                closePages(item.getPages(),firstH5page);
            }else{
                closePages(firstSession.getPages(),firstH5page);
            }
        }
    }

    /**
     * 回到h5 root
     */
    public static void popToRootFrom(H5Session from){
        // Performs the same top-down unwind as popToFirstWeb on the shared session stack.
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        Stack<H5Session> h5Sessions = h5Service.getSessions();
        if(h5Sessions == null||h5Sessions.isEmpty()){
            GooseLog.log(TAG,"no web in session stack!!");
            return;
        }
        // The bottom session and its first page are the target to return to.
        H5Session firstSession=h5Sessions.firstElement();
        H5Page firstH5page=null;
        try {
            firstH5page = firstSession.getPages().firstElement();
        }catch (Exception e){
            e.printStackTrace();
        }
        if(firstH5page == null){
            return;
        }
        // Iterates from the top session to the bottom one, exiting other sessions and trimming the
        // first one with closePages.
        for(int i=h5Sessions.size();i>0;i--){
            H5Session item = null;
            try {
                item = h5Sessions.get(i-1);
            }catch (Exception e){
                e.printStackTrace();
            }
            if(item!=null&&item!=firstSession){
                item.exitSession();
            }else if(item!=null&&item==firstSession){
                closePages(item.getPages(),firstH5page);
            }else{
                closePages(firstSession.getPages(),firstH5page);
            }
        }
    }

    /**
     * 获取文件内容的base64
     * @param file
     * @return
     * @throws Exception
     */
    public static String getFileBase64Data(File file) throws Exception {
        // The whole file is held in memory before encoding, so its size is bounded by the heap.
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        FileInputStream fileInputStream=null;
        try {
            fileInputStream=new FileInputStream(file);
            // Copies the whole file, then encodes it as one NO_WRAP Base64 string.
            inputstream2outputstream(fileInputStream,byteArrayOutputStream);
            byte[] bData=byteArrayOutputStream.toByteArray();
            String ret=Base64.encodeToString(bData,Base64.NO_WRAP);
            return ret;
        }finally {
            // The finally block makes release close both streams on every path, including when
            // encoding throws.
            release(byteArrayOutputStream,fileInputStream);
        }
    }


    /**
     * Sends the data to the page that raised the event; nothing happens if that page or its bridge
     * is missing.
     */
    public static void triggerWebEvent(H5Event event,String eventName, JSONObject params, H5CallBack callBackFun){
        H5Page h5Page=event.getH5page();
        if(h5Page!=null&&h5Page.getBridge()!=null){
            h5Page.getBridge().sendDataWarpToWeb(eventName,params, callBackFun);
        }
    }
    /**
     * This overload targets whichever H5 page is currently on top.
     */
    public static void triggerWebEvent(String eventName, JSONObject params, H5CallBack callBackFun){
        H5Service h5Service= (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        H5Page h5Page=h5Service.getTopH5Page();
        if(h5Page!=null&&h5Page.getBridge()!=null){
            h5Page.getBridge().sendDataWarpToWeb(eventName,params, callBackFun);
        }
    }

    /**
     * 基础的拷贝
     * @param is
     * @param os
     */
    public static void inputstream2outputstream(InputStream is, OutputStream os) throws IOException {
        // Copies through an 8 KB buffer. The loop ends when read returns -1 at end of stream, and
        // a read returning 0 also ends it.
        byte[] buf = new byte[8 * 1024];
        int len = 0;
        while ((len = is.read(buf)) > 0) {
            os.write(buf, 0, len);
        }
    }

    /**
     * 关闭资源
     * @param params
     */
    public static void release(Object... params) {
        // For each non-null argument, a Bitmap is recycled, a Flushable is flushed and a Closeable
        // is closed, in that order, so buffered output is written before closing. One object can
        // pass through several of these branches. An IOException is printed and the loop moves on
        // to the next argument.
        for (Object param:params){
            if(param == null){
                continue;
            }
            if(param instanceof Bitmap){
                ((Bitmap) param).recycle();
            }
            if(param instanceof Flushable){
                try {
                    ((Flushable) param).flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(param instanceof Closeable){
                try {
                    ((Closeable) param).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取通讯录联系人
     */
    public static JSONObject readContacts(Context context){
        // The contacts list is filled in place inside the callback model. The model is then sent
        // through fastjson to produce a JSONObject, so a null cursor gives an empty contacts
        // array.
        ContactInfoModel.JScallbackModel callbackModel=new ContactInfoModel.JScallbackModel();
        List<ContactInfoModel>  contacts = new ArrayList<>();
        callbackModel.setContacts(contacts);
        ContentResolver resolver = context.getContentResolver();
        Cursor phoneCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (phoneCursor == null){
            return JSON.parseObject(JSON.toJSONString(callbackModel));
        }
        // For each contact, phones, emails and photo each take their own query. An exception
        // inside one contact is printed and that contact is skipped, without stopping the loop.
        while (phoneCursor.moveToNext()) {
            try {
                //获取联系人姓名
                String name = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                ContactInfoModel contactInfoModel=new ContactInfoModel();
                contactInfoModel.setName(name);
                //获取联系人ID
                String contactId = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Contacts._ID));
                //获取联系人的电话号码
                getContactPhoneNums(context,contactInfoModel,contactId);
                //获取联系人的电子邮件
                getContactEmails(context,contactInfoModel,contactId);
                //获取联系人头像
                byte[] data=getContactPhoto(context,contactId);
                // A contact without a photo gets an empty string rather than null.
                String photoBase64Data="";
                if(data!=null) {
                    photoBase64Data= Base64.encodeToString(data, Base64.NO_WRAP);
                }
                contactInfoModel.setPhoto(photoBase64Data);
                //去除空的联系人记录
                if (contactInfoModel.getEmailArr().isEmpty()&&contactInfoModel.getPhoneNumArr().isEmpty()){
                    // A contact with neither a phone number nor an email is dropped, even if it
                    // has a name or photo.
                    continue;
                }
                contacts.add(contactInfoModel);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The cursor is closed only after the loop; an exception escaping the loop would leave it
        // open.
        phoneCursor.close();
        return JSON.parseObject(JSON.toJSONString(callbackModel));
    }
    //获得联系人头像
    public static byte[] getContactPhoto( Context context, String contactID) {
        // contactID 是联系人的ID

        byte[] photoData = null;
// 查询语句
        String queryStr = ContactsContract.Contacts._ID + " = ?";
        // Two-step lookup: first PHOTO_ID is read from the contact's row, then the DATA15 blob of
        // the Data row with that _ID.
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, queryStr, new String[] {String.valueOf(contactID)}, null);
// 头像ID
        String photoId = null;
// 获取联系人的头像ID
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            photoId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
        }
        cursor.close();
// 获取头像图片
        String[] projection = new String[] {ContactsContract.Data.DATA15};
        // photoId is concatenated into the selection. When it is null, the clause reads "_id =
        // null", which no row satisfies in SQL, so the method returns null.
        String selection = ContactsContract.Data._ID + " = " + photoId;
        Cursor cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                projection, selection, null, null);
        if (cur.moveToFirst()) {
            // DATA15 is the column where photo rows keep the image bytes.
            photoData = cur.getBlob(0);
        }
        cur.close();
        return photoData;
    }

    /**
     * Appends every phone number of contactId to the model's list, keeping duplicates.
     */
    public static void getContactPhoneNums(Context context,ContactInfoModel contactInfoModel,String contactId){
        Cursor cursorPhone = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] {String.valueOf(contactId)},
                null);
        //获取联系人的电话号码
        int phoneColumn=0;
        // The column index is looked up only when rows exist; with no rows the loop never runs, so
        // the default 0 is never used.
        if(cursorPhone.getCount()>0){
            phoneColumn = cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        }
        while (cursorPhone.moveToNext()) {
            String phoneNumber = cursorPhone.getString(phoneColumn);
            contactInfoModel.getPhoneNumArr().add(phoneNumber);
        }
        cursorPhone.close();
    }

    /**
     * Appends every email address (Email.DATA) of contactId to the model's list, keeping
     * duplicates.
     */
    public static void getContactEmails(Context context,ContactInfoModel contactInfoModel,String contactId){
        Cursor cursorEmail = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[] {String.valueOf(contactId)},
                null);
        //获取联系人的电子邮件
        int emailColumn = 0;
        // As with phones, the index is needed only when at least one row exists.
        if(cursorEmail.getCount()>0){
            emailColumn = cursorEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
        }
        while (cursorEmail.moveToNext()) {
            String emailNumber = cursorEmail.getString(emailColumn);
            contactInfoModel.getEmailArr().add(emailNumber);
        }
        cursorEmail.close();
    }

    public static Uri getUriFromFile(Context context, File file){
        // The authority is the package name plus ".fileprovider". FileProvider throws
        // IllegalArgumentException unless a provider with that authority is declared.
        return FileProvider.getUriForFile(context, String.format("%s.fileprovider", context.getPackageName()), file);
    }

    /**
     * 判断当前CPU是否为64bit
     * @return  true  :   64bit
     *          false :   32bit
     */
    private static boolean is64bitCPU(){
        // Checks only the first, preferred ABI. Any value containing "arm64", such as arm64-v8a,
        // gives true; every other ABI gives false.
        String abi=null;
        if (Build.SUPPORTED_ABIS.length > 0) {
            abi= Build.SUPPORTED_ABIS[0];
        }
        if(abi != null && abi.contains("arm64")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 是否在art64下
     * @return
     */
    public static boolean isART64() {
        String path = null;
        Method method = null;
        try {
            // Calls the protected findLibrary on the app class loader through reflection to learn
            // where libart would load from; a path containing "lib64" means a 64-bit runtime. Any
            // reflection failure falls back to the ABI check.
            method = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            path = (String) method.invoke(LauncherApplicationAgent.getInstance().getApplicationContext().getClassLoader(), "art");
            return path != null && path.contains("lib64");
        }catch (Exception e){
            return is64bitCPU();
        }
    }

    /**
     * 获取元数据
     * @return
     */
    public static Bundle getMetaData(){
        // Returns the meta-data Bundle from the manifest. If the package lookup fails, an empty
        // Bundle is returned.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        Context context = LauncherApplicationAgent.getInstance().getBaseContext();
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * 是否在前台运行
     * @return
     */
    public static boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the device
        // ActivityManager: 可以与全局系统状态交互的接口。

        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The process name must equal the package name, so only the app's main process counts, not
        // processes with a ":" suffix.
        String packageName = context.getApplicationContext().getPackageName();

        // 获取在设备上运行多个应用进程
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null)
            return false;
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing for an empty url. Otherwise it exits the current micro application first, then
     * starts a page on the top running app. The page gets the caller's params plus appId, the url
     * with the language code appended, and allowsBounceVertical set to "NO".
     */
    public static void openH5(String appId, String url, Bundle params) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        LauncherApplicationAgent.getInstance().getMicroApplicationContext().exit();
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        H5Bundle h5bundle = new H5Bundle();
        // The Bundle copy constructor keeps the caller's params bundle from receiving the added
        // keys.
        Bundle bundle = new Bundle(params);
        bundle.putString("appId", appId);
        // Example: with stored code "tc", "page.html?b=1" becomes "page.html?b=1&lag=tc", while
        // "page.html" becomes "page.html?lag=tc".
        bundle.putString("url",String.format("%s%slag=%s",url,url.contains("?")?"&":"?",getCurrentLangauage(LauncherApplicationAgent.getInstance().getBaseContext())));
        bundle.putString("allowsBounceVertical", "NO");
        h5bundle.setParams(bundle);
        if (h5Service != null) {
            h5Service.startPage(LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp(), h5bundle);
        }
    }

    /**
     * 获取用户已切换语言
     * @param context
     * @return
     */
    public static String getCurrentLangauage(Context context){
        //1、SharedPreferences 2、系统语言
        String lang = DefaultStorer.getInstance(context).get(CURRENT_LANG);
        // A stored user choice takes priority over the system setting.
        if(!TextUtils.isEmpty(lang)){
            return lang;
        }
        // Otherwise the first locale of this context's current configuration is used.
        LocaleList localeList = context.getResources().getConfiguration().getLocales();
        Locale locale = localeList.get(0);
        return getSystemLangauage(locale);
    }

    public static void saveImageToGallery(Context context, File file) throws FileNotFoundException {
        // A null context, a null file or a file that does not exist makes the method return
        // without doing anything.
        if(context == null ||file == null ||!file.exists()){
            return;
        }
        // insertImage copies the file into MediaStore with the file name as title. The scan
        // broadcast then carries a FileProvider content URI for the same file.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getUriFromFile(context,file)));
    }


    /**
     * 申请权限
     * @param request
     * @param listener
     * @param permission
     * @throws Exception
     */
    @SuppressLint("CheckResult")
    public static void requestPermission(FragmentActivity request, final RequestPermissionListener listener, String... permission) throws Exception {
        // Without a listener no request is made at all.
        if(listener == null){
            return;
        }
        // RxPermissions binds to the activity, and request emits one Boolean that is true only
        // when every listed permission is granted. The subscription is not kept, which is why
        // CheckResult is suppressed.
        RxPermissions rxPermissions = new RxPermissions(request);
        rxPermissions.request(permission)
        .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    listener.onGetSuccess();
                }else{
                    listener.onGetFailed();
                }
            }
        });
    }

    public static void requestPermission4H5(final RequestPermissionListener listener, String... permission) throws Exception{
        H5Service h5Service= (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        // Permission requests need the activity behind the top H5 page.
        H5Page h5Page=h5Service.getTopH5Page();
        if(h5Page==null){
            throw new RuntimeException("not found h5 page!!");
        }
        Context context = h5Page.getContext().getContext();
        // Only a FragmentActivity can host RxPermissions, so any other context throws.
        if(context instanceof FragmentActivity){
            requestPermission((FragmentActivity) context,listener,permission);
        }else{
            throw new RuntimeException("Activity cann't support!!");
        }
    }
}
