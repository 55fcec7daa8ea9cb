/*
 * Runs the launch screen. Once the task permission request returns, it either brings an already
 * running H5 container task to the front or checks for a new app version, then asks a config RPC
 * whether a resource update is forced, and finally opens the start page. The version check runs on
 * a worker thread and posts back to the UI thread. When a new version exists, MPUpgrade takes over
 * through the UpgradeCallBack set in dostart, which reaches the public show and cancel dialog
 * methods here. Both update paths end in finishUpdate, which opens the Nebula page and finishes
 * this activity two seconds later.
 */
package com.torsavio.android.debugmpaas.act;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabedor.commonlib.netutil.NetWorkUtils;
import cn.com.drabedor.commonlib.pop.CommonPopTip;
import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.store.impl.DefaultStorer;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.android.security.upgrade.util.UpgradeConstants;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.brarator.inmotion.R;
import com.torsavio.android.debugmpaas.update.IXRIVIOUpdateConfigRequest;
import com.torsavio.android.debugmpaas.update.IXRIVIOUpdateTool;
import com.torsavio.android.debugmpaas.update.IXRIVIOUpdateView;
import com.torsavio.android.debugmpaas.upgrade.UpgradeCallBack;
import com.torsavio.android.mpass.launchmanager.IXRIVIOLunchManager;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;
import com.calveria.shield.ShieldSDKManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

import malware.scan.WindowFlags;

/**
 * Dialog fields are created on demand. mCheckUpgradeProgressDialog exists only after initView, so
 * its show and cancel methods depend on dostart having run first.
 */
public class SplashActivity extends Activity {

    /**
     * Resolved by reflection in hasPermission and matched as a substring of each running task's
     * base activity in letApptoFront.
     */
    private static final String TARGET_ACTIVITY = "com.alipay.mobile.nebulacore.ui.H5Activity";

    final String TAG = "SplashActivity";

    private MPUpgrade mMPUpgrade = new MPUpgrade();
    private Dialog mDownloadDialog;
    private Dialog mInstallDialog;
    private ProgressDialog mDownloadProgressDialog;
    private ProgressDialog mCheckUpgradeProgressDialog;
    /**
     * Created on the first progress report of a forced update and reused after that; while it is
     * null, progress values are dropped.
     */
    private IXRIVIOUpdateView updateView = null;
    public static boolean finishFlag = false;

    // 后台检查是否有新版本，有则弹出升级，否则进入主流程
    private void checkVisionAndStartMain() {
        // The check runs on a new thread so the UI thread is not held while it works; both
        // follow-up branches are posted back with runOnUiThread because they show dialogs or start
        // activities.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = mMPUpgrade.fastCheckHasNewVersion();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == UpgradeConstants.HAS_NEW_VERSION) {
                            // Only the HAS_NEW_VERSION result reaches here. The interval is set to
                            // -1 before checkNewVersion, and the library then drives this
                            // activity's dialog methods through the callback registered in
                            // dostart.
                            mMPUpgrade.setIntervalTime(-1);
                            mMPUpgrade.checkNewVersion(SplashActivity.this);
                        } else {
                            // Any result other than HAS_NEW_VERSION goes straight to the config
                            // request and page launch.
                            startMain();
                        }
                    }
                });
            }
        }).start();
    }

    private void dostart() {
        // The callback has to be registered before any check so MPUpgrade can reach this activity.
        // initView must also come before the check, because showCheckUpgradeProgressDialog uses
        // the dialog it builds.
        mMPUpgrade.setUpgradeCallback(new UpgradeCallBack(this));
        initView();
        // Without a network the version check is skipped and startMain runs at once.
        if (!NetWorkUtils.isNetWorkAvailable(this)) {
            startMain();
        } else {
            checkVisionAndStartMain();
        }
    }

    /**
     * Package-private so AlertPageClickListener can resume the flow. If the H5 container already
     * heads a running task, that task is brought forward and this screen closes instead of
     * starting a second launch.
     */
    final void hasPermission() {
        try {
            boolean isExit = isExistActivity(Class.forName(TARGET_ACTIVITY));
            if (isExit) {
                letApptoFront();
                finish();
            } else {
                dostart();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            dostart();
        }

    }

    //初始化校验提示弹窗
    private void initView() {
        // The dialog stays open when the user touches outside it, so it closes only through
        // cancelCheckUpgradeProgressDialog or a back press.
        mCheckUpgradeProgressDialog = new ProgressDialog(this);
        mCheckUpgradeProgressDialog.setMessage(getResources().getString(R.string.update_checking_tip));
        mCheckUpgradeProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Scans the installed packages for an exact package name match. It returns false when the list
     * is null or when no entry matches.
     */
    public static boolean isApplicationAvilible(Context context, String appPackageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageinfos = pm.getInstalledPackages(0);
        if (packageinfos != null) {
            for (int i = 0; i < packageinfos.size(); i++) {
                String packageName = packageinfos.get(i).packageName;
                if (appPackageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when the class resolves to an activity and some task, among the ones
     * getRunningTasks returns, has that component as its base activity.
     */
    private boolean isExistActivity(Class<?> c) {
        Intent intent = new Intent(this, c);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);  //最多获取10个正在运行的任务
            ActivityManager.RunningTaskInfo runningTaskInfo = taskInfoList.get(0);
            int numActivities = taskInfoList.get(0).numActivities;

            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;  //说明它已经启动了
                }
            }
        }
        return flag;
    }

    /**
     * A package counts as present only when its id matches, its label starts with "Google Play"
     * and its application class is not the named headless class. For example, com.android.vending
     * labelled "Google Play Store" with another class name returns true, while an empty label
     * returns false before startsWith is reached.
     */
    public static boolean isGoogleAvilible(Context context, String appPackageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageinfos = pm.getInstalledPackages(0);
        if (packageinfos != null) {
            for (int i = 0; i < packageinfos.size(); i++) {
                String packageName = packageinfos.get(i).packageName;
                ApplicationInfo applicationInfo = packageinfos.get(i).applicationInfo;
                String title = (String) applicationInfo.loadLabel(pm);
                if (appPackageName.equals(packageName) && !TextUtils.isEmpty(title) && title.startsWith("Google Play") && !applicationInfo.className.equalsIgnoreCase("com.google.android.finsky.application.headlessimpl.HeadlessProdApplication")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every task whose base activity's short string contains TARGET_ACTIVITY is moved to the front
     * with MOVE_TASK_WITH_HOME; when nothing matches, task order stays as it was.
     */
    private void letApptoFront() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < task.size(); i++) {
            if (task.get(i).baseActivity.toShortString().indexOf(TARGET_ACTIVITY) > -1) {
                am.moveTaskToFront(task.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
            }
        }
    }

    /**
     * 请求推送
     */
    private static void requestPush() {
        // new Handler() binds to the calling thread's looper, so callers need a looper thread;
        // openPage calls this from a runnable posted on the main thread. After the 2000 ms delay
        // the request goes to whatever activity is then on top.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so
                    // older devices skip the request.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        return;
                    }
                    // The request is made on the top activity of the top micro application, not on
                    // this screen, which openPage has already finished by then. Any exception from
                    // the lookup or the request is swallowed, so this step cannot break the
                    // launch.
                    Activity currentActivity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication().getTopActivity();
                    RxPermissions rxPermissions = new RxPermissions(currentActivity);
                    rxPermissions
                            .request(Manifest.permission.POST_NOTIFICATIONS)
                            .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                                // The grant result is not acted on; the request is made only so
                                // the system prompt appears.
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                }
                            });
                } catch (Exception ex) {
                }
            }
        }, 2_000);
    }

    /**
     * 读取弹窗标记后继续检查
     */
    private void showAlertPage() {
        DefaultStorer.getInstance(LauncherApplicationAgent.getInstance().getBaseContext()).get("showAlertPage");

        hasPermission();

    }

    /**
     * 显示root提示消息
     */
    private void showRootTip() {
        // The popup cannot be closed by touching outside it, so its button, which finishes this
        // activity, is the only way out.
        CommonPopTip commonPopTip = new CommonPopTip(SplashActivity.this);
        commonPopTip.setButtonText(R.string.common_ok);
        commonPopTip.setOutTouchable(false);
        commonPopTip.setMessageText(R.string.root_tip_message);
        commonPopTip.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SplashActivity.this.finish();

            }
        });


        commonPopTip.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //mPaas 统计
        IXRIVIOLunchManager.splashActivityIsLoad(true);
        MPLogger.reportLaunchTime(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowFlags.setFlags(this.getWindow(), WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // 获取 GET TASKS 权限
        RxPermissions rxPermissions = new RxPermissions(this);
        // The subscriber continues to showAlertPage whatever the grant result is, so a denied
        // permission still moves the flow on; only the onNext value is handled.
        rxPermissions.request(Manifest.permission.GET_TASKS)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        showAlertPage();
                    }
                });

    }


    /**
     * Scanning and the callback are set up only when enable is true, with setUpScan called before
     * setUpCallback; passing false does nothing.
     */
    public static void startShield(Context context, boolean enable) {
        if (enable) {
            ShieldSDKManager.setUpScan(context);
            ShieldSDKManager.setUpCallback(context);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a market details intent for the fixed package and, on the two matched brands,
     * switches to the vendor store scheme and package. If no activity resolves the intent, no
     * resolving package equals appMarketPackageName, or anything throws, it falls back to
     * goToInmotion.
     */
    public void goToAppMarket(Context context) {
        try {
            String appMarketPackageName = "";
            String appMarketPackageUrl = "market://details?id="+"com.brarator.inmotion";
            String BRAND= Build.BRAND.toUpperCase();

            if("HUAWEI".equals(BRAND)||"HONOR".equals(BRAND)){
                appMarketPackageName="com.huawei.appmarket";
                appMarketPackageUrl="appmarket://details?id="+"com.brarator.inmotion";
            }

            Uri uri = Uri.parse(appMarketPackageUrl);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            /** 如果没安装任何应用商店，启动预览器，防崩溃 */
            PackageManager manager = context.getPackageManager();
            List<ResolveInfo> infos =manager.queryIntentActivities(goToMarket,0);
            // Without this check, starting the intent with no store installed would throw
            // ActivityNotFoundException.
            if(infos.size()<=0){
                goToInmotion(this);
                return;
            }

            for(int i=0;i<infos.size();i++){
                ResolveInfo ri=infos.get(i);
                String packageName=ri.activityInfo.packageName;
                // Only the expected store package is launched, and it is launched explicitly
                // through setComponent, so a chooser never appears.
                if(packageName.toLowerCase().equals(appMarketPackageName)) {
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,uri);
                    marketIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    context.startActivity(marketIntent);
                    return;
                }
            }
            goToInmotion(this);


        }catch (Exception e){
            goToInmotion(this);
        }

    }
    /**
     * Opens a fixed download web page. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
     * it, and any failure, such as no app able to view the link, is ignored.
     */
    public void goToInmotion(Context context){
        try {
            Uri uri = Uri.parse("https://www.bank.example/personal/e-banking/app/sc/download_apk.html");
            Intent intent = new Intent("android.intent.action.VIEW", uri);//实例化Intent
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){}
    }



    /**
     * Asks the update config RPC whether the resource update is forced. A true answer goes to
     * forceUpdatingSours and anything else to updatingSours; both end in finishUpdate, which opens
     * the page.
     */
    public void startMain() {
        HashMap<String, Object> param = new HashMap<>();
        JSONObject requestJson = new JSONObject();
        IXRIVIOUpdateConfigRequest request = new IXRIVIOUpdateConfigRequest(param);
        request.request(requestJson, new IXRIVIOUpdateConfigRequest.rpcReqCallback() {
            public void forceUpdating(Boolean force) {
                if (force == true) {
                    forceUpdatingSours(true);
                } else {
                    updatingSours();
                }
            }
        });
    }

    public void startApplication() {
        openPage();
    }

    public void openPage() {
        // The page choice depends on firstOpen. Only the string "false" (any case) opens the index
        // page, so any other stored value, or none, leads to the statement page.
        String isFirst = DefaultStorer.getInstance(LauncherApplicationAgent.getInstance().getBaseContext()).get("firstOpen");

        GooseLog.log(TAG, "isfirst open -->" + isFirst);


        Bundle bundle = new Bundle();

        String lang= CommonHelper.getCurrentLangauage(this);

        // Converts app language codes to page locale tags: tc becomes zh-HK, sc becomes zh-CN and
        // en stays en. Any other code is passed through unchanged.
        if("tc".equalsIgnoreCase(lang)) {
            lang ="zh-HK";
        }else if("sc".equalsIgnoreCase(lang)) {
            lang ="zh-CN";
        }else if("en".equalsIgnoreCase(lang)) {
            lang ="en";
        }

        GooseLog.log(TAG, String.format("lang=%s",CommonHelper.getCurrentLangauage(this)));

        /*** 非首次打开进入首页，否则进入声明页 */
        if("false".equalsIgnoreCase(isFirst)){
            // For example, language sc gives /www/index_index.html?lang=zh-CN.
            bundle.putString("url", String.format("%s?lang=%s", "/www/index_index.html",lang));

        }else {
            bundle.putString("url", String.format("%s?lang=%s","/www/index_statement.html",lang));
        }


        bundle.putString("allowsBounceVertical","NO");

        //跳转欢迎页
        MPNebula.startApp("00010002", bundle);
        // After 2000 ms the shield SDK starts, this activity finishes, the launch manager is told
        // loading is done, and the notification request is scheduled a further 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startShield(getBaseContext(), true);
                finish();
                finishLoadLunch();
                requestPush();
            }
        }, 2000);
    }

    private void finishLoadLunch() {
        try {
            // Any exception from the top-activity lookup or the launch manager is swallowed so the
            // finish sequence is never interrupted.
            IXRIVIOLunchManager.finishedLunchToGoOtherPage(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication().getTopActivity());
        } catch (Exception e) {
        }
    }

    /**
     * startApplication is posted to the UI thread because this is reached from update callbacks
     * whose thread is not fixed here.
     */
    private void finishUpdate(boolean exit) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startApplication();
            }
        });
    }

    /**
     * The progress reset runs only when update is false; startMain passes true.
     */
    private void forceUpdatingSours(boolean update) {

        IXRIVIOUpdateTool.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (update == false && updateView != null) {
                    updateView.setProgressNum(0, false);
                }
                IXRIVIOUpdateTool.getInstance().updateSours(new IXRIVIOUpdateTool.updateSoursCallback() {
                    public void result(Boolean success) {
                        // The outcome time is saved before branching. Success opens the page
                        // directly. Failure fills the bar and falls back to updatingSours, which
                        // also ends in finishUpdate.
                        IXRIVIOUpdateTool.saveUpdateResultTime(SplashActivity.this, success);

                        if (success) {
                            finishUpdate(true);
                        } else {
                            failFinishUpdate();
                        }
                    }

                    public void updateProgress(float n, boolean update) {
                        // Progress is shown only when the callback's update flag is true, and the
                        // view is added on the first such report.
                        if (update) {
                            final float tempValue = n;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (updateView == null) {
                                        updateView = IXRIVIOUpdateView.addsubview(SplashActivity.this);
                                    }
                                    updatingProgress(tempValue);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private void failFinishUpdate() {
        updatingProgress(100);
        updatingSours();
    }

    private void updatingProgress(float n) {
        final float tempValue = n;
        IXRIVIOUpdateTool.runOnMain(new Runnable() {
            @Override
            public void run() {
                float progress = tempValue;
                // Rounded and clamped to 0..100 before the int cast. For example, 57.6 shows as
                // 58, 130 as 100 and -3 as 0.
                progress = Math.round(progress);
                progress = Math.min(progress, 100);
                progress = Math.max(progress, 0);

                if (updateView != null) {
                    updateView.setProgressNum((int) (progress), true);
                }

            }
        });
    }

    private void updatingSours() {
        // The result of updateAllApp is not waited for. finishUpdate runs right after this call
        // returns, so the page opens whether or not that update has finished.
        MPNebula.updateAllApp(new MpaasNebulaUpdateCallback() {
            @Override
            public void onResult(boolean success, boolean reloadTopApp) {
            }
        });
        finishUpdate(false);
    }

    //显示安装弹窗
    public void showInstallDialog(final String apkPath, boolean mustUpgrade) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("安装新版本")
                .setMessage("本地下载路径: " + apkPath)
                .setCancelable(!mustUpgrade)
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateUtils.installApk(apkPath);
                    }
                });
        if (!mustUpgrade) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    startMain();
                }
            });
        }
        mInstallDialog = builder.create();
        mInstallDialog.show();
    }

    // 显示升级弹窗
    public void showDownloadDialog(ClientUpgradeRes upgradeRes) {
        boolean mustUpgrade = false;
        // A resultStatus of 206 makes the upgrade mandatory. The dialog then becomes
        // non-cancelable, and this method does not make the skip button visible.
        if (upgradeRes.resultStatus.intValue() == 206) {
            mustUpgrade = true;
        }
        View folderView = LayoutInflater.from(this).inflate(R.layout.upgrade_dialog_layout, null);
        Button upgradeButton = (Button) folderView.findViewById(R.id.now_upgrade);
        Button cancelButton = (Button) folderView.findViewById(R.id.cancel_upgrade);
        View centerVIew = (View) folderView.findViewById(R.id.center_divide);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setView(folderView)
                .setCancelable(!mustUpgrade);
        // 可跳过升级
        if (!mustUpgrade) {
            cancelButton.setVisibility(View.VISIBLE);
            centerVIew.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDownloadDialog.cancel();
                }
            });
            // The skip button calls cancel, which also dismisses the dialog, so skipping still
            // reaches startMain and the app loads.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startMain();
                }
            });
        }
        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // The listener can be attached after show because it goes on the same Button instance
        // inflated into the dialog's view.
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent("android.intent.action.VIEW");
                // If the store app is present, a store web link for this app's own package is
                // opened; otherwise goToAppMarket picks a store or falls back to the download
                // page.
                if(isGoogleAvilible(SplashActivity.this, "com.android.vending") ) {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getApplication().getPackageName()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        try {
                            startActivity(intent);
                        }catch (Exception e) {
                            Toast.makeText(SplashActivity.this,"open failed",Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    goToAppMarket(SplashActivity.this);
                }
            }
        });
    }

    // 展示检查进度条
    public void showCheckUpgradeProgressDialog() {
        // Depends on initView having built the dialog.
        mCheckUpgradeProgressDialog.show();
    }

    // 隐藏检查进度条
    public void cancelCheckUpgradeProgressDialog() {
        mCheckUpgradeProgressDialog.cancel();
    }

    // 展示下载进度条
    public void showDownloadProgressDialog() {
        // The progress is set back to 0 after showing, so each download starts the bar from zero.
        mDownloadProgressDialog.show();
        mDownloadProgressDialog.setProgress(0);
    }

    // 隐藏下载进度条
    public void cancelDownloadProgressDialog() {
        // The progress is reset before cancelling, so a dialog shown again does not briefly
        // display an old value.
        mDownloadProgressDialog.setProgress(0);
        mDownloadProgressDialog.cancel();
    }

    // 更新下载进度条的百分比
    public void updateDownloadProgressDialog(int progress) {
        mDownloadProgressDialog.setProgress(progress);
    }

    /**
     * Only btn_debug is handled, by going to startMain; any other view id does nothing.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_debug:
                startMain();
                break;
            default:
                break;
        }
    }
}
