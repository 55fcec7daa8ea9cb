/*
 * Connects a device-threat detection engine and a malicious-app scan to this app's warning dialogs
 * and threat reports. setUpCallback registers the singleton with the native core and asks for a
 * config update. setUpScan starts the rule-file install from a URL, and onMissing switches to the
 * copy bundled in the assets. Events reach onShieldEvent and scan results reach onSuccess, and
 * each is mapped to a code such as "A1". A positive result shows a dialog with view id
 * "shieldView_<code>" and reports "AOS00<code>", and a negative result dismisses that same view
 * id. Dialog buttons either end the process or open a support page in the app's language.
 */
package com.calveria.shield;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.drabevia.goose.CommonHelper;

import com.alipay.mobile.common.transport.utils.MpaasPropertiesUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calveria.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import malware.scan.AppTamperEvent;
import malware.scan.CallbackEvent;
import malware.scan.ClientProfile;
import malware.scan.ConfigBundle;
import malware.scan.DeveloperModeEvent;
import malware.scan.EmulatedInputEvent;
import malware.scan.GenericThreatEvent;
import malware.scan.HintList;
import malware.scan.HookDetectionEvent;
import malware.scan.HookFrameworkEvent;
import malware.scan.InstallCallback;
import malware.scan.InstallResult;
import malware.scan.MultiAppThreatEvent;
import malware.scan.NativeCore;
import malware.scan.PluginInstaller;
import malware.scan.ProfileConfig;
import malware.scan.RootingEvent;
import malware.scan.ScanRequestEvent;
import malware.scan.ScreenMirroringEvent;
import malware.scan.SessionInfo2;
import malware.scan.ShieldBaseReceiver;
import malware.scan.ShieldEventHandler;
import malware.scan.ShieldRegistrar;
import malware.scan.SuspiciousAppEvent;
import malware.scan.ThreatFlagEvent;

public class ShieldSDKManager extends ShieldBaseReceiver implements ShieldEventHandler, InstallCallback {

    /**
     * Created eagerly and used as registrar receiver, native receiver and install callback at
     * once. The keyBoardMap state is therefore shared by all of these paths for the life of the
     * process.
     */
    private static final ShieldSDKManager mInstance = new ShieldSDKManager();

    /**
     * Makes setUpCallback run at most once per process. It is set only after registration and
     * updateConfig return, so if either throws the flag stays false and a later call tries again.
     */
    static boolean isInit = false;
    /**
     * Same once-only guard for setUpScan, set after setUpScanHttp returns.
     */
    static boolean isSetUpScan = false;

    /**
     * One installer serves both the download path and the local-file fallback, and each passes the
     * singleton as its callback.
     */
    static final PluginInstaller malwareScanManager = new PluginInstaller();

    /**
     * Keys are keyboard names that have already been shown in an A7 dialog; the value is only a
     * marker. Entries are never removed here, so dismissing A7 does not let the same keyboard's
     * dialog appear again.
     */
    private Map<String,String> keyBoardMap = new HashMap<>();

    /**
     * Private, so getInstance is the only way to reach the single instance.
     */
    private ShieldSDKManager() {}

    public static ShieldSDKManager getInstance() {
        return mInstance;
    }

    /**
     * Copies an asset to filename+savePath. filename is used as a directory and is joined without
     * a separator, so it must end with one, as the "/MalwareScanFile/" path in setUpScanLocal
     * does. Every exception is swallowed, including a missing asset, so a caller only notices
     * failure when it reads the target.
     */
    public static void copyAssetToFile(Context context,String assetFileName, String filename, String savePath) {
        try {
            File file = new File(filename);
            if (!file.exists()) {
                // mkdirs creates every missing parent so the output stream below can open the
                // target file.
                file.mkdirs();
            }
            File targetFile = new File(filename+savePath);
            if(targetFile.exists()){
                // Removes any earlier copy first, so the file ends up holding only the current
                // asset bytes.
                targetFile.delete();
            }
            String targetPath = filename+savePath;
            // try-with-resources closes both streams even when a read or write throws.
            try (OutputStream myOutput = new FileOutputStream(targetPath);
                 InputStream myInput = context.getAssets().open(assetFileName)) {
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                int length = myInput.read(buffer);
                while (length > 0) {
                    myOutput.write(buffer, 0, length);
                    length = myInput.read(buffer);
                }
                myOutput.flush();
            }
        } catch (Exception e) {
        }
    }

    // SHA-256 of the file content as a hex string, or null on failure
    public static String encode(File file) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            FileInputStream fileInputStream = new FileInputStream(file);
            DigestInputStream digestInputStream = new DigestInputStream(fileInputStream, messageDigest);
            byte[] resultByteArray = new byte[4096];
            int bytesRead;
            // The bytes are only read so that DigestInputStream feeds each chunk into the digest;
            // the buffer contents are then discarded.
            do {
                bytesRead = digestInputStream.read(resultByteArray);
            } while (bytesRead > -1);
            messageDigest = digestInputStream.getMessageDigest();
            digestInputStream.close();
            byte[] resultByte = messageDigest.digest();
            // Signum 1 makes BigInteger treat the digest bytes as a positive number, so
            // toString(16) gives plain hex with no minus sign.
            return new BigInteger(1, resultByte).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static void exitApp() {
        // Prefers the activity tracked by ShieldView and falls back to the top activity of the
        // mPaaS top micro application.
        Activity activity = ShieldView.getCurrentActivity();
        if (activity == null) {
            activity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication().getTopActivity();
        }
        if(activity!=null){
            // Ends the task and removes it from the recents list before the process is killed.
            activity.finishAndRemoveTask();
        }
        // The process ends even if no activity was found.
        System.exit(0);
    }


    /**
     * Must run before any events can arrive. updateConfig(null, true) loads no new config: it only
     * sets the singleton as native receiver and requests a config update.
     */
    public static void setUpCallback(Context context){
        if(!isInit){
            ShieldRegistrar.register(context, getInstance());
            updateConfig(null,true);
            isInit = true;
        }
    }

    public static void setUpScan(Context context){
        if(!isSetUpScan){
            // A null context is replaced by the H5Utils application context before the download
            // starts.
            setUpScanHttp(context==null?H5Utils.getContext():context);
            isSetUpScan = true;
        }
    }

    /**
     * Picks the rule-file URL and hands it to the shared installer. The singleton receives the
     * outcome through its InstallCallback methods.
     */
    public static void setUpScanHttp(Context context){
        Context mContext = context ==null?H5Utils.getContext():context;
        String url = "https://www2.bank.example/encryptMalware.json";
        // The app-id check runs only when the caller passed a context. With null, mContext is used
        // for the install but the first URL is kept, and it is also kept if reading the app id
        // throws.
        if(context!=null){
            try {
                // any other app id downloads the rule file from the alternative host
                if(!"YOUR_MPAAS_APP_ID".equalsIgnoreCase(MpaasPropertiesUtil.getAppId(context))){
                    url = "https://zxcvbnwu.bank.example/apk/encryptMalware.json";
                }
            }catch (Exception e){

            }
        }
        malwareScanManager.startInstall(mContext,url,getInstance());
    }

    // Falls back to the rule file bundled in the assets
    public static void setUpScanLocal(Context context){
        // Directory under the app's private files dir. Its trailing "/" is what copyAssetToFile
        // needs when it appends the file name.
        String file = context.getFilesDir().getPath()+"/MalwareScanFile/";
        try{
            // The asset copy is refreshed on every call, replacing whatever an earlier fallback
            // wrote.
            copyAssetToFile(context,"encryptMalware.json",file,"encryptMalware.json");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            File json = new File(file +File.separator+ "encryptMalware.json");
            // Opening the copied file first means a failed copy throws here, so startInstall is
            // skipped and the stack trace is printed.
            InputStream is = new FileInputStream(json);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                new String(buf, 0, len);
            }
            is.close();
            // Here the installer gets a local file path instead of a URL.
            malwareScanManager.startInstall(context,file +File.separator+ "encryptMalware.json",getInstance());
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The hashes for this fixed package are only logged, and any exception is ignored so
            // it cannot affect the fallback above.
            List<String> result = getPackSHA256(context,"com.bralatix.debug");
            logd("getPackSHA256:"+result.toString());
        }catch (Exception e){

        }
    }

    // SHA-256 hashes of the base APK and all split APKs of the given package
    public static List<String> getPackSHA256(Context context, String packageName) {
        List<String> result = new ArrayList<>();
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = context.getPackageManager();
            // If the package is not installed, or either lookup throws before ai is set, ai stays
            // null and an empty list is returned.
            ai = pm.getApplicationInfo(packageName, 16384);
            // If only this call throws, ai is already set and hashing still goes ahead.
            pm.getPackageInfo(packageName, 16384);
        } catch (Exception e) {

        }
        if(pm != null && ai != null ) {
            String sourceDir = ai.sourceDir;
            if(sourceDir != null){
                try {
                    // The base APK hash comes first. encode returns null when it cannot read the
                    // file, so the list may contain null entries.
                    result.add(encode(new File(sourceDir)));
                }catch (Exception e){

                }
            }
            String[] splitSourceDirs = ai.splitSourceDirs;
            if(splitSourceDirs != null && splitSourceDirs.length > 0){
                // Split APK hashes follow in the order the platform lists them. For example, a
                // base APK plus two splits gives three entries, and a null or empty array adds
                // nothing.
                for (String item : splitSourceDirs){
                    result.add(encode(new File(item)));
                }
            }
        }
        return result;
    }


    public static void updateConfig(String config , boolean isCheckUpdate) {
        String c = config;
        if(c != null){
            // The string is converted with the platform default charset. A null config skips
            // loading, but the receiver is still set below.
            byte[] newConfig = c.getBytes();

            if (null != newConfig) {
                NativeCore.loadConfig(newConfig);
            }
        }
        // Set again on every call, so native callbacks keep reaching this singleton even when no
        // new config is passed.
        NativeCore.setReceiver(getInstance());
        String configInfo = NativeCore.getConfigInfo();
        // The config info is always read but only logged and followed by an update request when
        // isCheckUpdate is true.
        if(isCheckUpdate){
            logd("ShieldConfig.requestUpdate :"+configInfo);
            NativeCore.requestUpdate();
        }
    }

    public static void logd(String msg){
    }

    @Override
    public void onConfigUpdate(String e) {
        // The base receiver handles the update first, and only then is it logged.
        super.onConfigUpdate(e);
        logd("configUpdateReceived:"+e);
    }

    @Override
    public void onSuccess(InstallResult result) {
        // Result of the malicious-app scan. Detected names are joined with commas for the dialog,
        // and name maps to detail for the report; a repeated name keeps its last detail. For
        // example, names "B","A" give "B,A", which showView_A22 sorts into "A\nB", reported as
        // AOS0022.
        boolean isMalware = result.isDetected();
        logd("onScanFinished");
        Map<String,String> map = new HashMap<>();
        if(isMalware){
            String appNames = "";
            int count = result.getCount();
            for (int i = 0;i < count;i++){
                if(appNames.equalsIgnoreCase("")){
                    appNames = result.getName(i);
                }else{
                    appNames = appNames+","+result.getName(i);
                }
                map.put(result.getName(i),result.getDetail(i));
            }
            showView_A22("A22",appNames);
            logShield("A22",map.toString());
        }else{
            // A clean scan closes any A22 dialog left from an earlier detection.
            disMissView("A22");
        }
    }

    @Override
    public void onFailure(Throwable e) {

    }

    @Override
    public void onShieldEvent(ConfigBundle e) {
        try {
            // Any exception from handling, such as a failed cast or a dialog error, is swallowed
            // here so it never returns to the code that delivered the event.
            handleCallbackTry(e);
        }catch (Exception e1){

        }
    }

    @Override
    public void onMissing(String e) {
        logd("onDownloadError:"+e);
        // The failed download falls back to the bundled rule file. The H5Utils context is used
        // because this callback gets none.
        setUpScanLocal(H5Utils.getContext());
    }

    public void disMissView(@NonNull String code){
        // Every showView method builds its id the same way, so a negative event closes exactly the
        // dialog its positive event opened.
        ShieldDialogManager.disMissViewWithId("shieldView_"+code);
    }

    // Resolves a string resource in the language chosen in the app
    public String getStrings(Context context,int id){
        // The app's language setting maps "tc" to zh_HK and "sc" to zh_CN, and anything else to
        // English.
        String language = CommonHelper.getCurrentLangauage(context);
        Locale l = context.getResources().getConfiguration().locale;
        Locale targetLocal = new Locale("en","");
        if("tc".equalsIgnoreCase(language)){
            targetLocal = new Locale("zh","HK");
        }else if("sc".equalsIgnoreCase(language)){
            targetLocal = new Locale("zh","CN");
        }
        try{
            Resources targetResources = context.getResources();
            DisplayMetrics dm = targetResources.getDisplayMetrics();
            Configuration config = targetResources.getConfiguration();
            config.setLocale(targetLocal);
            // This changes the locale of the context's shared Resources, so later lookups through
            // the same Resources also use targetLocal.
            targetResources.updateConfiguration(config, dm);
            String result = targetResources.getString(id);
            return result;
        }catch (Exception e){
            // If switching locale fails, the string comes from the context's current
            // configuration.
            return context.getString(id);
        }
    }

    // Reports the detection as "AOS00" plus the two-digit code, e.g. A1 -> AOS0001
    private void logShield(String code, @Nullable String value){
        try {
            Map<String,String> info = new HashMap<>();
            String code_temp = code.replace("A","");
            // Only a one-character code is padded. For example, "A2-1" becomes "2-1", is left as
            // it is and gives "AOS002-1".
            String code_temp2 = code_temp.length()==1?("0"+code_temp):code_temp;
            String code_last = "AOS00"+code_temp2;
            info.put("id",code_last);
            if(value!=null){
                info.put("value",value);
            }
            Map<String,Map<String,String>> temp = new HashMap<>();
            temp.put("shield",info);
            // The nested map's toString form, such as {shield={...}}, is URL-encoded, and "+" is
            // replaced by "%20" so spaces arrive percent-encoded.
            ReportShieldLog.reports(URLEncoder.encode(temp.toString(),"UTF-8").replace("+","%20"));
            logd("logShield:"+code_last+":"+temp.toString());
        }catch (Exception e){

        }
    }

    /**
     * Dispatches on event type and casts to the matching event class. A positive result shows that
     * code's dialog and reports it, and a negative one dismisses it. A class that does not match
     * the type throws ClassCastException, which onShieldEvent absorbs.
     */
    public void handleCallbackTry(ConfigBundle e){
        logd("handleCallback: " + e.getClass().getName());
        switch (e.getEventType()) {
            case HOOKING_FRAMEWORK:
                HookFrameworkEvent hookFrameworkEvent = (HookFrameworkEvent) e;
                boolean showHookingFramework = hookFrameworkEvent.isDetected();
                if(showHookingFramework){
                    showView_A("A1");
                    logShield("A1",String.valueOf(showHookingFramework));
                }else{
                    disMissView("A1");
                }
                break;
            case SCREEN_MIRRORING:
                ScreenMirroringEvent screenMirroring = (ScreenMirroringEvent) e;
                boolean isRecording = screenMirroring.isRecording();
                // Mirroring counts when the screen is being recorded or a display is attached. The
                // report value adds getInfo after a comma, for example "true,<info>".
                boolean showScreenMirroring = isRecording || screenMirroring.isAttached();
                logd("SCREEN_MIRRORING:"+String.valueOf(showScreenMirroring));
                if(showScreenMirroring){
                    showView_A11("A11");
                    String others = screenMirroring.getInfo();
                    logShield("A11",String.valueOf(showScreenMirroring)+","+others);
                }else{
                    disMissView("A11");
                }
                break;
            case APP_TAMPER:
                // Tampering is reported as A10 only: no dialog is shown and none is dismissed.
                boolean showAppTamper = ((AppTamperEvent) e).isTampered();
                if(showAppTamper){
                    logShield("A10",String.valueOf(showAppTamper));
                }
                break;
            case DEVELOPER_MODE:
                boolean showDeveloperModeEvent = ((DeveloperModeEvent) e).isEnabled();
                if(showDeveloperModeEvent){
                    showView_A("A6");
                    logShield("A6",String.valueOf(showDeveloperModeEvent));
                }else{
                    disMissView("A6");
                }
                break;
            case CALLBACK:
                boolean showCallbackEvent = ((CallbackEvent) e).isDetected();
                if(showCallbackEvent){
                    showView_A("A4");
                    logShield("A4",String.valueOf(showCallbackEvent));
                }else{
                    disMissView("A4");
                }
                break;
            case KEYBOARD:
                ProfileConfig profileConfig = (ProfileConfig) e;
                boolean showProfileConfig = profileConfig.isActive();
                logd("KEYBOARD:"+String.valueOf(showProfileConfig));
                if(showProfileConfig){
                    // The region string is both the text shown and the key that stops this
                    // keyboard from being shown twice. The report maps region to label.
                    showView_A7("A7",profileConfig.getRegion());
                    Map<String,String> temp = new HashMap<>();
                    temp.put(profileConfig.getRegion(),profileConfig.getLabel());
                    logShield("A7",temp.toString());
                }else{
                    disMissView("A7");
                }
                break;
            case ROOTING:
                RootingEvent rootingEvent = (RootingEvent) e;
                boolean showRootingEvent = rootingEvent.isRooted();
                logd("ROOTING:"+String.valueOf(showRootingEvent));
                if(showRootingEvent){
                    showView_A("A2");
                    logShield("A2",String.valueOf(showRootingEvent));
                }else{
                    disMissView("A2");
                }
                break;
            case FILESYSTEM_WATCHING:
                SessionInfo2 sessionInfo2 = (SessionInfo2) e;
                boolean isLocked = sessionInfo2.isLocked();
                // Either the locked or the verified state counts as abuse and raises A2-2.
                boolean abuse = isLocked || sessionInfo2.isVerified();
                logd("FILESYSTEM_WATCHING:"+String.valueOf(abuse));
                if(abuse){
                    showView_A("A2-2");
                    logShield("A2-2",String.valueOf(abuse));
                }else{
                    disMissView("A2-2");
                }
                break;
            case SCREENREADER:
                HintList hintList = (HintList) e;
                boolean hasHintList = hintList.hasEntries();
                logd("SCREENREADER:"+String.valueOf(hasHintList));
                // Values are comma-joined for showView_A8, which sorts them and keeps at most ten.
                // The report maps each value to its hint.
                String appName = "";
                Map<String,String> temp_A8 = new HashMap<>();
                if(hasHintList){
                    int count_ = hintList.getCount();
                    for (int i= 0;i < count_ ;i++) {
                        if(appName.equalsIgnoreCase("")){
                            appName = hintList.getValue(i);
                        }else{
                            appName = appName+","+hintList.getValue(i);
                        }
                        temp_A8.put(hintList.getValue(i),hintList.getHint(i));
                    }
                    showView_A8("A8",appName);
                    logShield("A8",temp_A8.toString());
                }else{
                    disMissView("A8");
                }
                break;
            case ADB_STATUS:
                boolean showGenericThreat = ((GenericThreatEvent) e).isDetected();
                logd("ADB_STATUS:"+String.valueOf(showGenericThreat));
                if(showGenericThreat){
                    showView_A("A9");
                    logShield("A9",String.valueOf(showGenericThreat));
                }else{
                    disMissView("A9");
                }
                break;
            case MULTI_APP:
                MultiAppThreatEvent multiAppThreatEvent  = (MultiAppThreatEvent) e;
                boolean hasMultiAppThreat  = multiAppThreatEvent.hasThreats();
                String ret = "";
                Map<String,String> temp_A13 = new HashMap<>();
                if(hasMultiAppThreat){
                    int count = multiAppThreatEvent.getCount();
                    for (int i = 0; i < count; i++) {
                        // Here the first index, not an empty string, decides where the comma goes.
                        if(i==0){
                            ret = multiAppThreatEvent.getAppName(i);
                        }else{
                            ret = ret +","+multiAppThreatEvent.getAppName(i);
                        }
                        temp_A13.put(multiAppThreatEvent.getAppName(i),multiAppThreatEvent.getDetail(i));
                    }
                    showView_A13("A13",ret);
                    logShield("A13",temp_A13.toString());
                }else{
                    disMissView("A13");
                }
                break;
            case SCAN_REQUEST:
                ScanRequestEvent scanRequestEvent  = (ScanRequestEvent) e;
                // No dialog or report is produced for this event type.
                scanRequestEvent.hasPackageRiskManagement();
                scanRequestEvent.hasAppScanning();
                break;
            case HOOK_DETECTION:
                boolean showHookDetection = ((HookDetectionEvent) e).isDetected();
                if(showHookDetection){
                    showView_A("A2-1");
                    logShield("A2-1",String.valueOf(showHookDetection));
                }else{
                    disMissView("A2-1");
                }
                break;
            case CLIENT_PROFILE:
                boolean showClientProfile = ((ClientProfile) e).isPrimary();
                if(showClientProfile){
                    showView_A("A12");
                    logShield("A12",String.valueOf(showClientProfile));
                }else{
                    disMissView("A12");
                }
                break;
            case SUSPICIOUS_APP:
                boolean showSuspiciousApp = ((SuspiciousAppEvent) e).isDetected();
                if(showSuspiciousApp){
                    showView_A("A3");
                    logShield("A3",String.valueOf(showSuspiciousApp));
                }else{
                    disMissView("A3");
                }
                break;
            case EMULATED_INPUT:
                boolean showEmulatedInput = ((EmulatedInputEvent) e).isDetected();
                logd("EMULATED_INPUT:"+String.valueOf(showEmulatedInput));
                if(showEmulatedInput){
                    showView_A("A14");
                    logShield("A14",String.valueOf(showEmulatedInput));
                }else{
                    disMissView("A14");
                }
                break;
            case THREAT_FLAG:
                boolean showThreatFlag = ((ThreatFlagEvent) e).isDetected();
                if(showThreatFlag){
                    showView_A("A5");
                    logShield("A5",String.valueOf(showThreatFlag));
                }else{
                    disMissView("A5");
                }
                break;
            // Event types without a case are ignored.
            default:
        }
    }

    /**
     * Generic dialog with no expandable text and no cancel button. For example, "A6" appends
     * "(PM-AOS0006)" to the disclaimer text.
     */
    public void showView_A(String code){
        Context context = H5Utils.getContext();
        String title = getStrings(context,R.string.A_Subject);
        String subtitle = getStrings(context,R.string.A_Content);
        String code_temp = code.replace("A","");
        String code_temp2 = code_temp.length()==1?("0"+code_temp):code_temp;
        String finalCode = "(PM-AOS00"+code_temp2+")";
        String message = getStrings(context,R.string.A_Disclaimer)+finalCode;
        String message_tips = getStrings(context,R.string.A_Disclaimer_Tips);
        String reportLabel = getStrings(context,R.string.A_Button1);
        String identity = "A";
        String viewId = "shieldView_"+code;
        ShieldDialogManager.showViewWithId(title,subtitle,null,message,message_tips,reportLabel,null,identity,viewId,handleClick());
    }

    /**
     * Same layout as showView_A, filled from the A11 strings.
     */
    public void showView_A11(String code){
        Context context = H5Utils.getContext();
        String title = getStrings(context,R.string.A11_Subject);
        String subtitle = getStrings(context,R.string.A11_Content);
        String code_temp = code.replace("A","");
        String code_temp2 = code_temp.length()==1?("0"+code_temp):code_temp;
        String finalCode = "(PM-AOS00"+code_temp2+")";
        String message = getStrings(context,R.string.A11_Disclaimer)+finalCode;
        String message_tips = getStrings(context,R.string.A11_Disclaimer_Tips);
        String reportLabel = getStrings(context,R.string.A11_Button1);
        String identity = "A";
        String viewId = "shieldView_"+code;
        ShieldDialogManager.showViewWithId(title,subtitle,null,message,message_tips,reportLabel,null,identity,viewId,handleClick());
    }

    public void showView_A13(String code,String expandableText){
        try{
            // Names are sorted and joined with newlines, with none after the last. If there are
            // more than four, the first five are kept: "C,A,F,B,E,D" becomes "A\nB\nC\nD\nE". A
            // null input throws, which is caught, and null is passed on as the expandable text.
            String[] array = expandableText.split(",");
            List<String> list = new ArrayList<String>(Arrays.asList(array));
            Collections.sort(list);
            if(list.size() > 4){
                list = list.subList(0,5);
            }
            expandableText = "";
            for (int i = 0; i < list.size(); i++) {
                if(i==0){
                    if(list.size()==1){
                        expandableText = list.get(i);
                    }else{
                        expandableText = list.get(i)+"\n";
                    }
                }else if(i==list.size()-1){
                    expandableText = expandableText+list.get(i);
                }else{
                    expandableText = expandableText+list.get(i)+"\n";
                }
            }
        }catch (Exception e){

        }
        Context context = H5Utils.getContext();
        String title = getStrings(context,R.string.A13_Subject);
        // A13 has no subtitle but has a cancel button.
        String subtitle = null;
        String code_temp = code.replace("A","");
        String code_temp2 = code_temp.length()==1?("0"+code_temp):code_temp;
        String finalCode = "(PM-AOS00"+code_temp2+")";
        String message = getStrings(context, R.string.A13_Disclaimer)+finalCode;
        String message_tips = getStrings(context, R.string.A13_Disclaimer_Tips);
        String reportLabel = getStrings(context, R.string.A13_Button1);
        String cancelLabel = getStrings(context, R.string.A13_Button2);
        String identity = "A13";
        String viewId = "shieldView_"+code;
        ShieldDialogManager.showViewWithId(title,subtitle,expandableText,message,message_tips,reportLabel,cancelLabel,identity,viewId,handleClick());
    }

    public void showView_A22(String code,String expandableText){
        try{
            // Same sorting and newline joining as showView_A13, but every name is kept.
            String[] array = expandableText.split(",");
            List<String> list = new ArrayList<String>(Arrays.asList(array));
            Collections.sort(list);
            expandableText = "";
            for (int i = 0; i < list.size(); i++) {
                if(i==0){
                    if(list.size()==1){
                        expandableText = list.get(i);
                    }else{
                        expandableText = list.get(i)+"\n";
                    }
                }else if(i==list.size()-1){
                    expandableText = expandableText+list.get(i);
                }else{
                    expandableText = expandableText+list.get(i)+"\n";
                }
            }
        }catch (Exception e){

        }
        Context context = H5Utils.getContext();
        String title = getStrings(context,R.string.A22_Subject);
        String subtitle = getStrings(context,R.string.A22_Content);
        String code_temp = code.replace("A","");
        String code_temp2 = code_temp.length()==1?("0"+code_temp):code_temp;
        String finalCode = "(PM-AOS00"+code_temp2+")";
        String message = getStrings(context, R.string.A22_Disclaimer)+finalCode;
        String message_tips = getStrings(context, R.string.A22_Disclaimer_Tips);
        String reportLabel = getStrings(context, R.string.A22_Button1);
        // A22 has a subtitle and no cancel button.
        String identity = "A22";
        String viewId = "shieldView_"+code;
        ShieldDialogManager.showViewWithId(title,subtitle,expandableText,message,message_tips,reportLabel,null,identity,viewId,handleClick());
    }

    // Each keyboard is reported with a dialog only once
    public void showView_A7(String code,String title){
        // Only A7 is deduplicated, keyed by the keyboard name passed as title.
        if("A7".equalsIgnoreCase(code)&&keyBoardMap.containsKey(title)){
            return;
        }
        Context context = H5Utils.getContext();
        String code_temp = code.replace("A","");
        String code_temp2 = code_temp.length()==1?("0"+code_temp):code_temp;
        String finalCode = "(PM-AOS00"+code_temp2+")";
        String subtitle = getStrings(context, R.string.A7_Subject);
        String expandableText = getStrings(context,R.string.A7_Content);
        String message = getStrings(context, R.string.A7_Disclaimer)+finalCode;
        String message_tips = getStrings(context, R.string.A7_Disclaimer_Tips);
        String reportLabel = getStrings(context, R.string.A7_Button1);
        String cancelLabel = getStrings(context, R.string.A7_Button2);
        String identity = "A7";
        String viewId = "shieldView_"+code;
        // Compared with the other show methods, the A7 subject goes in the first slot, the content
        // in the second and the keyboard name in the third.
        ShieldDialogManager.showViewWithId(subtitle,expandableText,title,message,message_tips,reportLabel,cancelLabel,identity,viewId,handleClick());
        if("A7".equalsIgnoreCase(code)){
            // Marked only after showViewWithId returns, so if that call throws, the same keyboard
            // can be shown on its next event.
            keyBoardMap.put(title,"1");
        }
    }

    public void showView_A8(String code,String expandableText){
        try{
            String[] array = expandableText.split(",");
            List<String> list = new ArrayList<String>(Arrays.asList(array));
            Collections.sort(list);
            // Keeps the first ten sorted names when there are more than nine, joined the same way
            // as in showView_A13.
            if(list.size() > 9){
                list = list.subList(0,10);
            }
            expandableText = "";
            for (int i = 0; i < list.size(); i++) {
                if(i==0){
                    if(list.size()==1){
                        expandableText = list.get(i);
                    }else{
                        expandableText = list.get(i)+"\n";
                    }
                }else if(i==list.size()-1){
                    expandableText = expandableText+list.get(i);
                }else{
                    expandableText = expandableText+list.get(i)+"\n";
                }
            }
        }catch (Exception e){

        }
        Context context = H5Utils.getContext();
        String title = getStrings(context,R.string.A8_Subject);
        String subtitle = getStrings(context,R.string.A8_Content);
        String code_temp = code.replace("A","");
        String code_temp2 = code_temp.length()==1?("0"+code_temp):code_temp;
        String finalCode = "(PM-AOS00"+code_temp2+")";
        String message = getStrings(context, R.string.A8_Disclaimer)+finalCode;
        String message_tips = getStrings(context, R.string.A8_Disclaimer_Tips);
        String reportLabel = getStrings(context, R.string.A8_Button1);
        String identity = "A8";
        String viewId = "shieldView_"+code;
        ShieldDialogManager.showViewWithId(title,subtitle,expandableText,message,message_tips,reportLabel,null,identity,viewId,handleClick());
    }

    // Button 0 exits the app, button 2 opens the support page
    private ShieldView.ShieldViewClick handleClick(){
        // A new listener is made for each dialog; button values other than 0 and 2 do nothing.
        return new ShieldView.ShieldViewClick() {
            @Override
            public void onClick(int button) {
                try {
                    if (button == 0) {
                        exitApp();
                    }else if(button == 2){
                        Context context = H5Utils.getContext();
                        String language = CommonHelper.getCurrentLangauage(context);
                        String url_temp = "https://www.bank.example/personal/e-banking/mobile/en/support/index.html";
                        if("tc".equalsIgnoreCase(language)){
                            url_temp = "https://www.bank.example/personal/e-banking/mobile/tc/support/index.html";
                        }else if("sc".equalsIgnoreCase(language)){
                            url_temp = "https://www.bank.example/personal/e-banking/mobile/sc/support/index.html";
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Needed because the H5Utils context may not be an Activity, and starting
                        // an activity from a non-Activity context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(url_temp));
                        if(intent.resolveActivity(context.getPackageManager()) != null){
                            context.startActivity(intent);
                        }else{
                            context.startActivity(intent);
                        }
                    }

                } catch (Exception ex) {
                    // An exception here, such as ActivityNotFoundException when nothing can open
                    // the link, is caught and printed.
                    ex.printStackTrace();
                }
            }
        };
    }

}
