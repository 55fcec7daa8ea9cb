/*
 * Keeps a device's offline H5 app packages current: it reads a bundled asset list of app ids, asks
 * MPNebula on a new thread to refresh every app's info, then downloads and installs each app that
 * is not installed and has no recent failure for the same version. Progress from every app is
 * merged into one overall percentage, and a shared counter and success flag decide when
 * updateSours' callback gets its final result. Installs run on the main thread with retries.
 * Failures are logged as an "mdsDownloadFail" event and stamped into the "SplashActivity"
 * preferences, which also hold cached config data and the last update result times. The per-run
 * fields are reset at the start of each run.
 */
package com.torsavio.android.debugmpaas.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.com.drabedor.commonlib.netutil.NetWorkUtils;
import cn.com.drabedor.commonlib.pop.CommonPopTip;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5ServiceUtils;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulaappcenter.app.H5NebulaDBService;
import com.brarator.inmotion.R;
import com.torsavio.android.debugmpaas.util.InsideCommUtil;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaInstallCallback;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IXRIVIOUpdateTool {
    /**
     * Volatile, so with the double-checked lock in getInstance other threads see a fully built
     * instance.
     */
    private static volatile IXRIVIOUpdateTool instance = null;
    /**
     * Set to true once per run after the list request; any failed install sets it to false, and it
     * becomes the run's final result.
     */
    private Boolean installSuccess;
    /**
     * Apps chosen for the current run; its size is both the number of results to wait for and the
     * divisor for each app's share of progress.
     */
    private Map<String, String> needUpdatAppIds=null;
    private Map<String, String> firstUpdateAppids;
    /**
     * Latest progress (0-100) per app id for the current run; updateSours replaces it with an
     * empty map.
     */
    private Map<String,Integer> appIdsProgress=new HashMap<>();
    /**
     * Count of install results received in the current run, compared against the needUpdatAppIds
     * size.
     */
    private  int updateCount;
    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * racing threads from each creating one.
     */
    public  static  IXRIVIOUpdateTool getInstance() {
        if (instance == null) {
            synchronized (IXRIVIOUpdateTool.class) {
                if (instance == null) {
                    instance = new IXRIVIOUpdateTool();
                }
            }
        }
        return instance;
    }

    private void mylog(String TAG) {
        H5NebulaDBService.getInstance().getInstalledApp().toString();
    }

    /**
     * Empty default bodies let callers override only the events they need.
     */
    public static class  downloadAndInstallCallback {
        public void onProgress(int value){}
        public void onInstallResult(Boolean isSuccess){}
    }

    /**
     * Picks the step to start from using the provider's current version of appId. Installed:
     * reports 100 and success at once, on the caller's thread. Downloaded but not installed:
     * reports 100 and installs. Otherwise: downloads first, then installs.
     */
    public void downloadAndInstall(@NonNull String appId,@NonNull downloadAndInstallCallback iCallback) {

        H5AppProvider h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
        final String version = h5AppProvider.getVersion(appId);
        if (h5AppProvider.isInstalled(appId,version)) {
            //如果已安装，则直接返回成功
            iCallback.onProgress(100);
            iCallback.onInstallResult(true);
        } else if (h5AppProvider.isAvailable(appId,version)) {
            //如果已下载，则将安装
            iCallback.onProgress(100);
            mPInstall(appId,iCallback);
        } else {
            //如果未下载，则下载
            UAdownload(appId, iCallback);
        }

    }


    /**
     * Forwards download progress as is; a successful download goes straight to mPInstall with the
     * same callback, while a failed one logs "fail"="download" for this app and reports false.
     */
    public void UAdownload(String appid,@NonNull downloadAndInstallCallback inCallback){
        IXRIVIOUpdateDownload.downLoad(appid,new IXRIVIOUpdateDownload.IXRIVIOUpdateDownloadListener() {
            @Override
            public void onProgress(Integer progress) { //新的appid下载过程进度
                inCallback.onProgress(progress);
            }
            @Override
            public void onResult(boolean isSuccess) {//appid下载结果
                if (isSuccess){
                    mPInstall(appid,inCallback);
                }else {
                    HashMap<String, String> appinfo = new HashMap<>();//TODO:统一log_appinfo
                    appinfo.put("fail","download");
                    infoData(appid,appinfo);
                    inCallback.onInstallResult(false);
                }
            }
        } );
    }
    /**
     * Starts an install with a retry budget of 10 and forwards both events to inCallback when it
     * is not null. The "fail"="install" event is logged only once, when the retries are used up.
     * Trace: counts 10, 9, …, 0 each call installApp, so 11 attempts fail before count -1 reports
     * false.
     */
    public static   void mPInstall(@NonNull String appid,downloadAndInstallCallback inCallback){
        mPInstall(appid,10,new downloadAndInstallCallback(){
            @Override
            public void onProgress(int value) {
                super.onProgress(value);
                if (inCallback != null){inCallback.onProgress(value);}
            }
            @Override
            public void onInstallResult(Boolean isSuccess) {
                super.onInstallResult(isSuccess);
                if (inCallback != null){inCallback.onInstallResult(isSuccess);}
                if (!isSuccess){
                    Map<String,String> appinfo = new HashMap<>();//TODO:统一log_appinfo
                    appinfo.put("fail","install");
                    infoData(appid,appinfo);
                }
            }
        });
    }
    /**
     * count is the number of retries left; the work is moved to the main thread before
     * MPNebula.installApp is called.
     */
    public static   void mPInstall(@NonNull String appid,int count,downloadAndInstallCallback inCallback){
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Below zero the budget is spent, so false is reported without another attempt.
                if (count < 0 ){
                    inCallback.onInstallResult(false);
                    return;
                }
                MPNebula.installApp( appid, new MpaasNebulaInstallCallback() {
                    @Override
                    public void onAppHasInstalled(String appId, String version) {
                        super.onAppHasInstalled(appId, version);
                        if (inCallback != null){inCallback.onInstallResult(true);}
                    }
                    @Override
                    public void onResult(boolean isSuccess, boolean isNotify) {
                        super.onResult(isSuccess, isNotify);
                        if (inCallback != null){
                            if (isSuccess){
                                inCallback.onInstallResult(true);
                            }else {
                                // A failed attempt tries again with one fewer retry, going back
                                // through runOnMain.
                                mPInstall( appid,count -1,inCallback);
                            }
                        }
                    }
                });
            }
        });
    }

    public static class showFailViewCallback  {
        public  void clickButton() {}
    }

    /**
     * Shows a modal popup on the main thread that an outside touch cannot close. The OK button
     * dismisses it and then calls the callback.
     */
    public static   void showFailView(@NonNull Activity context,String message,@NonNull showFailViewCallback callback){
        runOnMain(new Runnable() {
            @Override
            public void run() {
                CommonPopTip commonPopTip=new CommonPopTip(context);
                commonPopTip.setButtonText(R.string.common_ok);
                commonPopTip.setOutTouchable(false);
                commonPopTip.setOnButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonPopTip.dissmiss();
                        // The callback runs 500 ms after the dismiss; this Handler uses the main
                        // looper because onClick runs on the UI thread.
                        new Handler().postDelayed(new Runnable(){
                            public void run() {
                                callback.clickButton();
                            }
                        }, 500);
                    }
                });
                commonPopTip.show();
                // The popup's message TextView is private, so it is read by reflection after
                // show(). Any failure is ignored and the popup keeps its default text.
                try{
                    Field field = CommonPopTip.class.getDeclaredField("message");
                    field.setAccessible(true);
                    TextView textView = (TextView) field.get(commonPopTip);
                    textView.setText(new String(message));
                }catch (Exception e){

                }
            }
        });
    }
    /**
     * isCallBack is static, so all helpers share it. Each updateApp call resets it, so the
     * caller's callback is invoked at most once even if MPNebula reports onResult more than once.
     */
    public static class UpdateHelper{
        private static boolean isCallBack = false;

        private void updateApp(Map<String, String> appinfo, MpaasNebulaUpdateCallback callback) {
            isCallBack = false;

            MPNebula.updateAllApp(new MpaasNebulaUpdateCallback() {
                @Override
                public void onResult(boolean isUpdate, boolean isAllSucceed) {
                    if(callback != null && isCallBack == false){
                        isCallBack = true;
                        callback.onResult(isUpdate, isAllSucceed);
                    }
                }
            }, false);

        }
    }

    public  interface IXRIVIORequestNewListCallback {
        void onResult(boolean isSuccess);
    }
    /**
     * Builds the app id → version map of apps still to install, using the provider's current
     * version rather than the asset's. It skips apps already installed (clearing their failure
     * record), apps with no version, and apps whose recorded failure is under 30 minutes old for
     * the same version, compared ignoring case. Example: a failure 20 minutes ago for the same
     * version is skipped; at 31 minutes it is included again. An exception skips only that app.
     */
    private Map<String,String> getNeedUpdate(Map<String,String> firstUpdateAppids){
        Map<String,String> needUpdateInfo= new HashMap<>();
        for (String key : firstUpdateAppids.keySet()){
            String version = "";
            try {
                H5AppProvider h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
                version = h5AppProvider.getVersion(key);
                if (h5AppProvider.isInstalled(key,version)){
                    // A null version makes saveInstallFailInfo remove the app's failure record.
                    saveInstallFailInfo(H5Utils.getContext(),key,null);
                    continue;
                }

                if (version == null)
                    continue;

                JSONObject failJson = getInstallFailInfo(H5Utils.getContext()).getJSONObject(key);
                if (failJson != null){
                    long time = failJson.getLongValue("time");
                    long currentDate = System.currentTimeMillis();
                    // 1000*60*30 = 1,800,000 ms, i.e. 30 minutes; a time of 0 means there is no
                    // usable timestamp.
                    if (time != 0 && (currentDate-time) < (1000*60*30)){
                        String failVersion = failJson.getString("version");
                        if (failVersion != null && version.equalsIgnoreCase(failVersion)){
                            continue;
                        }
                    }

                }
                needUpdateInfo.put(key,version);

            }catch (Exception e){

            }
        }
        return needUpdateInfo;
    }

    /**
     * Reads the asset list, then starts the refresh on a new thread. installWithRequest runs on
     * whatever thread MPNebula uses for its callback. An empty asset list reports success whatever
     * the refresh result.
     */
    public void updateSours(@NonNull updateSoursCallback inCallback){
        mylog("");
        appIdsProgress=new HashMap<>();
        try {
            Map<String, String> firstUpdateAppids = getOfflines();
            requestNewList(firstUpdateAppids,new IXRIVIORequestNewListCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    // The flag and counter are reset only after the refresh returns, just before
                    // installs begin.
                    installSuccess = true;//初始化为true，在应用安装后，只要有一个失败则认定为失败。
                    updateCount=0;
                    if (firstUpdateAppids.keySet().size()==0){
                        inCallback.result(true);
                        return;
                    }
                    installWithRequest(isSuccess,firstUpdateAppids,inCallback);

                }
            });
        } catch (Exception e) {
            // getOfflines catches its own errors, so this branch covers only other failures, which
            // are still reported as success.
            inCallback.result(true);
        }

    }

    /**
     * A failed refresh ends the run with false. Otherwise every selected app is started together,
     * and the result is reported only when the last one answers. Example: with 3 apps where one
     * fails, the third result triggers updateProgress(100, true) and result(false).
     */
    public void installWithRequest(boolean isRequestSuc, @NonNull Map<String,String> firstUpdateAppids, @NonNull updateSoursCallback inCallback){
        if (!isRequestSuc){
            inCallback.result(false);
            return;
        }
        Map<String,String> needUpdateInfo = getNeedUpdate(firstUpdateAppids);
        needUpdatAppIds = needUpdateInfo;
        // Nothing to install: progress 100 with isUpdate false, then success.
        if ( needUpdatAppIds.size()==0){
            inCallback.updateProgress(100,false);
            inCallback.result(true);
            return;
        }
        for (String appid : needUpdatAppIds.keySet()) {
            downloadAndInstall(appid, new downloadAndInstallCallback() {
                @Override
                public void onProgress(int value) {
                    super.onProgress(value);
                    Map<String,Integer> pro =new HashMap<>();
                    pro.put(appid,value);
                    // A one-entry map is merged into appIdsProgress, replacing that app's earlier
                    // value.
                    addProgress(pro,inCallback);
                }
                @Override
                public void onInstallResult(Boolean isSuccess) {
                    super.onInstallResult(isSuccess);
                    H5AppProvider h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
                    if (!isSuccess) {
                        installSuccess = false;
                        // The version at the time of failure is stored so getNeedUpdate can skip
                        // the same version for 30 minutes.
                        String version = h5AppProvider.getVersion(appid);
                        saveInstallFailInfo(H5Utils.getContext(), appid, version);

                    } else {
                        saveInstallFailInfo(H5Utils.getContext(), appid, null);
                    }
                    updateCount +=1;
                    // Finishes on the result that brings the count up to the number of selected
                    // apps, whether earlier results succeeded or not.
                    if (updateCount>=needUpdateInfo.size()){
                        inCallback.updateProgress(100,true);
                        inCallback.result(installSuccess);
                    }
                }
            });

        }
    }

    /**
     * progress runs from 0 to 100; isUpdate is false only when there was nothing to install.
     */
    public  interface  updateSoursCallback  {
        public  void result(Boolean isSuccess);
        public  void updateProgress(float progress,boolean isUpdate);
    }

    /**
     * Each app weighs 100/n and the total is the sum of progress×weight/100. Example: 4 apps give
     * a weight of 25; reported values of 100, 50 and 0 give 25 + 12.5 + 0 = 37.5. Apps with no
     * report yet add nothing.
     */
    private void addProgress(Map<String,Integer> inppp, @NonNull updateSoursCallback callback){
        float each= 100f/needUpdatAppIds.keySet().size();
        appIdsProgress.putAll(inppp);
        float total=0;
        for (Map.Entry<String,Integer> entry :appIdsProgress.entrySet() ){
            total=total+entry.getValue()*each/100;
        }
        callback.updateProgress(total,true);

    }

    /**
     * Runs the refresh on a new thread. A failed refresh logs "fail"="getNewList" with a null app
     * id, so only that entry is sent.
     */
    private void requestNewList(Map<String,String> appinfo,IXRIVIORequestNewListCallback callback) {

        runOnNewThread(new Runnable(){
            @Override
            public void run() {
                updateApp(appinfo, new MpaasNebulaUpdateCallback() {
                    @Override
                    public void onResult(boolean isUpdate, boolean isAllSucceed) {
                        super.onResult(isUpdate, isAllSucceed);
                        if (!isUpdate){
                            Map<String,String> appinfo = new HashMap<>();
                            appinfo.put("fail","getNewList");
                            infoData(null,appinfo);
                        }

                        if (callback != null)
                            callback.onResult(isUpdate);

                    }
                });
            }
        });
    }

    /**
     * A new helper is created for each call; the once-only guard lives in its static flag.
     */
    private void updateApp(Map<String,String> appinfo, MpaasNebulaUpdateCallback callback) {
        new UpdateHelper().updateApp(appinfo, callback);
    }

    /**
     * Calls equals on each element in order, so the array must not hold null elements.
     */
    public static boolean containsString(String[] array, String targetString) {
        for (String element : array) {
            if (element.equals(targetString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each app id to the version of the first AppInfo in its list. On an exception the trace
     * is printed and the entries collected so far are returned.
     */
    private Map<String,String> getAppDBService(){
        Map<String,String> appinfo = new HashMap<>();
        try{
            Map<String,List<AppInfo>> jsonObject = H5ServiceUtils.getAppCenterService().getAppDBService().getAllApp();
            for (String appid : jsonObject.keySet()){
                String version = jsonObject.get(appid).get(0).version;
                appinfo.put(appid,version);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return appinfo;
    }

    /**
     * Reads the asset "h5_json.json", expected as {"data":[{"app_id":…,"version":…}]}, skipping
     * null entries. On any error the map collected so far is returned, and it may be empty, which
     * updateSours treats as success.
     */
    private Map<String,String> getOfflines() {
        Map<String,String> inApp = new HashMap<>();
        try{
            InputStream is = H5Utils.getContext().getAssets().open("h5_json.json");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InsideCommUtil.inputstream2outputstream(is,baos);
            String configforhot = new String(baos.toByteArray(),"utf-8");
            JSONObject inJson = JSONObject.parseObject(configforhot);
            JSONArray nlist = inJson.getJSONArray("data");
            int c = nlist.size();
            for (int i=0;i<c;i++){
                JSONObject info = nlist.getJSONObject(i);
                    if (info != null){
                        inApp.put(info.getString("app_id"),info.getString("version"));
                    }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return inApp;
    }

    /**
     * Returns the failure records as app id → {version, time}. A null parse result or any
     * exception gives a new empty object, so callers can always call getJSONObject on it.
     */
    public static JSONObject getInstallFailInfo(Context context){
        try{
            SharedPreferences sp = context.getSharedPreferences("SplashActivity",Context.MODE_PRIVATE);
            String strFailInfo = sp.getString("kInstallFailInfoKey","");
            JSONObject installFailInfo = JSONObject.parseObject(strFailInfo);
            if (installFailInfo != null){
                return installFailInfo;
            }else {
                return new JSONObject();
            }
        }catch (Exception e){
            return new JSONObject();
        }
    }

    /**
     * Returns 2 when no config was saved within the last 30 minutes or reading fails. Otherwise it
     * returns 0 when forceUpdateResourcesSwitch equals "open" ignoring case, and 1 for any other
     * value. A missing switch makes getString return null; the call on it throws, the exception is
     * caught, and the result stays 2.
     */
    public static int needUpdateWithReadConfigData() {
        int result = 2;
        try{
            Context mcontext = LauncherApplicationAgent.getInstance().getApplicationContext();
            SharedPreferences sp = mcontext.getSharedPreferences("SplashActivity",Context.MODE_PRIVATE);
            String strConfig = sp.getString("configData","");
            if (!strConfig.isEmpty()){
                JSONObject jsonObject = JSONObject.parseObject(strConfig);
                // "config.time" is the timestamp that saveConfigData adds.
                long lastTime = jsonObject.getLongValue("config.time");
                long currentTime = System.currentTimeMillis();
                if (lastTime != 0 && ((currentTime - lastTime)<(1000*60*30))){
                    if (jsonObject.getString("forceUpdateResourcesSwitch").toLowerCase().equalsIgnoreCase("open")){
                        result = 0;
                    }else {
                        result = 1;
                    }

                }
            }
        }catch (Exception e){

        }
        return result;
    }

    /**
     * Stamps the config with the current time under "config.time" before storing it, so
     * needUpdateWithReadConfigData can check its age. A null argument or invalid JSON leaves the
     * stored value unchanged.
     */
    public static void saveConfigData(String configData) {
        if (configData != null){
            try{
                Context mcontext = LauncherApplicationAgent.getInstance().getApplicationContext();
                SharedPreferences sp = mcontext.getSharedPreferences("SplashActivity",Context.MODE_PRIVATE);
                long currentTime = System.currentTimeMillis();

                JSONObject jsonObject = JSONObject.parseObject(configData);
                jsonObject.put("config.time",currentTime);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("configData",jsonObject.toJSONString());
                editor.apply();

            }catch (Exception e){

            }
        }
    }
    //若不为空且长度不为0，安装失败，记录 version 和 time。否则安装成功，移除该记录
    public static void saveInstallFailInfo(Context context,String appid,String version) {
        // A null or empty appid writes nothing; otherwise the whole record map is read, changed
        // and written back.
        try{
            JSONObject installFailInfo = getInstallFailInfo(context);
            SharedPreferences sp = context.getSharedPreferences("SplashActivity",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (appid != null && !appid.isEmpty()){
                if (version != null && !version.isEmpty()){
                    JSONObject versionTime = new JSONObject();
                    versionTime.put("version",version);
                    versionTime.put("time",System.currentTimeMillis());
                    installFailInfo.put(appid,versionTime);
                }else {
                    installFailInfo.remove(appid);
                }
                editor.putString("kInstallFailInfoKey",installFailInfo.toJSONString());
                editor.apply();
            }
        }catch (Exception e){

        }

    }

    /**
     * Only one of the two keys holds a timestamp at a time; the other is set to 0.
     */
    public static void saveUpdateResultTime(@NonNull Context context,Boolean isSuccess) {
        SharedPreferences sp = context.getSharedPreferences("SplashActivity",Context.MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = sp.edit();
        if (isSuccess){
            editor.putLong("K_UpdateFailTimes", 0);
            editor.putLong("K_UpdateSuccessTimes",currentTime);
        }else {
            editor.putLong("K_UpdateSuccessTimes",0);
            editor.putLong("K_UpdateFailTimes",currentTime);
        }
        editor.apply();

    }

    /**
     * When appid is given, maps it to a localized "network interrupted" text if no network is
     * available, or else a timeout text. Entries from m are then added, overriding on equal keys,
     * and the event is logged. Any exception is swallowed.
     */
    public static void infoData(String appid, Map m){
        try{
            Map<String, String> appinfo = new HashMap<>();//TODO:增加一些获取不到的特殊的口子
            //正常情况下应该包含的参数
            if (appid != null){
                String timeOut = H5Utils.getContext().getString(R.string.UpdateTips_Time_out);
                String result;
                if (!NetWorkUtils.isNetWorkAvailable(H5Utils.getContext())){
                    result = H5Utils.getContext().getString(R.string.UpdateTips_Network_interrupted);
                }else {
                    result = timeOut;
                }
                appinfo.put(appid,result);
            }
            // instanceof is false for null, so a null m adds nothing.
            if( m instanceof Map){//如果传入的不为null，则记录，相当于附加信息。
                appinfo.putAll(m);
            }
            MPLogger.event("mdsDownloadFail", "mdsDownloadFail", appinfo);
        }catch (Exception e){

        }
    }

    /**
     * Runs inline when already on the main thread, or else posts it to the main looper, so callers
     * cannot assume the work runs later.
     */
    public static void runOnMain(@NonNull Runnable runnable){
        if (runnable!=null){
            if (Looper.getMainLooper() == Looper.myLooper()) {
                runnable.run();
            }else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        } }
    /**
     * Starts a new plain thread on each call.
     */
    public static void runOnNewThread(@NonNull Runnable runnable){
        new Thread(runnable).start();
    }

}
