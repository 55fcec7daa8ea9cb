/*
 * Exposes a static entry point for an in-app video customer-service call, built on the shared
 * SessionController singleton and the client config managers. The host app first boots it with an
 * Application (logging, optional framework setup, activity monitor, session controller, language
 * resources on a background thread), then may set language, UI options, endpoints and extension
 * maps before calling placeVideo. placeVideo checks runtime and overlay permissions and falls back
 * to a default base URL. It then either restores a minimized active session or fills the shared
 * UserInfo and starts setup, opening the call screen once setup succeeds and the app is in the
 * foreground. State read across calls sits in public static fields, and snapShotLocal reads
 * mApplication, so a boot method has to run before that path.
 */
package com.valtetix.remotebank.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.quinoxless.IInitCallback;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.valtetix.remotebank.sdk.action.SkillCodeAction;
import com.valtetix.remotebank.sdk.config.ClientCAConfig;
import com.valtetix.remotebank.sdk.config.ClientCallUIConfig;
import com.valtetix.remotebank.sdk.config.ClientConfigManager;
import com.valtetix.remotebank.sdk.config.ClientImageTextConfig;
import com.valtetix.remotebank.sdk.config.ClientVideoUIConfig;
import com.valtetix.remotebank.sdk.model.DialogBean;
import com.valtetix.remotebank.sdk.model.UserInfo;
import com.valtetix.remotebank.sdk.model.VideoBottomType;
import com.valtetix.remotebank.sdk.out.LocationClient;
import com.valtetix.remotebank.sdk.router.UiRouterNew;
import com.valtetix.remotebank.sdk.service.OnAudioSwitchListener;
import com.valtetix.remotebank.sdk.service.OnGetSkillCodeListListener;
import com.valtetix.remotebank.sdk.service.OnLocationChangeListener;
import com.valtetix.remotebank.sdk.service.OnMessageReceivingListener;
import com.valtetix.remotebank.sdk.service.OnMessageSendingListener;
import com.valtetix.remotebank.sdk.service.OnSetToggleFloatingResultListener;
import com.valtetix.remotebank.sdk.service.OnShutDownListener;
import com.valtetix.remotebank.sdk.service.OnUploadImgListener;
import com.valtetix.remotebank.sdk.session.InstanceSession;
import com.valtetix.remotebank.sdk.session.InstanceSessionCallback;
import com.valtetix.remotebank.sdk.session.OnSnapshotListener;
import com.valtetix.remotebank.sdk.session.controller.DispatchHandler;
import com.valtetix.remotebank.sdk.session.listener.OnVideoErrorListener;
import com.valtetix.remotebank.sdk.session.listener.OnVideoStatusListener;
import com.valtetix.remotebank.sdk.ui.activity.UserSignatureActivity;
import com.valtetix.remotebank.sdk.util.ApplicationMonitor;
import com.valtetix.remotebank.sdk.util.BitmapSavingUtils;
import com.valtetix.remotebank.sdk.util.ClientFrontManager;
import com.valtetix.remotebank.sdk.util.ContextUtil;
import com.valtetix.remotebank.sdk.util.FloatWindowManager;
import com.valtetix.remotebank.sdk.util.LanguageUtils;
import com.valtetix.remotebank.sdk.util.Logger;
import com.valtetix.remotebank.sdk.util.PathUtils;
import com.valtetix.remotebank.sdk.util.PermissionUtils;
import com.valtetix.remotebank.sdk.util.StringUtils;
import com.valtetix.remotebank.sdk.util.log.LoggerHelper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Only static members are declared, so the class is used without creating an instance.
 */
public final class VideoBankClient {

    public static final String TAG = "VideoBankClient";


    /**
     * 语言缩写：0简体中文，1英文，2繁体中文，其他为简体中文
     */
    public static void applyLanguage(int language) {
        Locale locale;
        if (language == 2) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (language == 1) {
            locale = Locale.US;
        } else {
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        // The raw code goes to ClientFrontManager and the mapped Locale to LanguageUtils, so both
        // keep the same choice; for example, 5 is stored as 5 but shown as simplified Chinese.
        ClientFrontManager.getInstance().setLanguage(language);
        LanguageUtils.getSharedInstance().applyLanguage(locale, false);


    }

    /**
     * 切换应用语言
     *
     * @param locale 语言 如Locale.CHINESE
     */
    public static void applyLanguage(Locale locale) {
        // Only the Locale is applied here; the integer code held by ClientFrontManager keeps
        // whatever value the int overload last set.
        LanguageUtils.getSharedInstance().applyLanguage(locale, false);
    }

    /**
     * 显示视频客服
     *
     * @param context               上下文，调用方的activity或application
     * @param userId                用户id
     * @param orgId                 网点id
     * @param type                  类型
     * @param businessType          业务类型
     * @param location              位置信息
     * @param skillCode             技能标签
     * @param globalAppointmentNo   预约单号
     * @param mpassId               应用id
     * @param appId                 微应用id
     * @param workspaceId           工作区id
     * @param bizName               业务名称
     * @param serviceAddr           服务器域名
     */

    public static void placeVideo(Context context, String userId, String orgId, int type,
                                  String businessType, String location, String skillCode, String globalAppointmentNo,
                                  int mpassId, String appId, String workspaceId, String bizName, String serviceAddr) {

        // requestPermissions returns false when no Activity can be found, so with a non-Activity
        // context and no tracked activities the call ends here with only a log line.
        if (!requestPermissions(context)) {
            Logger.e("place video error: permission not granted!");
            return;
        }

        Logger.dWrite("place video params :"
                , "userId =" + userId
                , "orgId =" + orgId
                , "type =" + type
                , "businessType =" + businessType
                , "location =" + location
                , "skillCode =" + skillCode
                , "appId =" + appId
                , "workSapceId =" + workspaceId
                , "bizName =" + bizName
                , "serviceAddr =" + serviceAddr);

        //未设置时使用默认服务地址
        if (sBaseUrl == null) {
            // This default is used only while sBaseUrl is null; calling setBaseUrl beforehand
            // overrides it, and once set here it stays for later calls.
            setBaseUrl("https://counter.example:8082/api/ningmeng/nmp-counter-api-pro");
        }
        //悬浮窗
        FloatWindowManager windowManager = new FloatWindowManager();
        // If overlay permission is missing and an Activity is at hand, the permission is requested
        // and the call ends, so placeVideo has to be called again after it is granted; with a
        // non-Activity context the flow carries on without it.
        if (!windowManager.checkPermission(context)) {
            if (context instanceof Activity) {
                windowManager.applyPermission((Activity) context);
                return;
            }
        }

        SessionController controller = SessionController.getSharedInstance();
        // The controller receives the caller's context on every call, including when a session
        // already exists.
        controller.setContext(context);

        // With a live session no new setup starts and all parameters of this call are ignored; a
        // minimized call is only restored to full view.
        if (controller.hasActiveSession()) { // 存在有效的 session, 跳转到视频通话页面

            if (controller.isMinimized()) { // 判断是否已经最小化
                controller.onToggleFloating(false);
            }
        } else {
            // 新起session
            UrlEnvironment.isWeb = false;
            // The outgoing UI is shown before setup starts, and isWeb was just forced to false, so
            // an earlier setWebUrl(true, ...) does not apply to this path.
            UiRouterNew.presentUiForOutgoing(context);

            // The callback is set before startSetup runs at the end of this branch, so it is in
            // place when setup reports success.
            controller.setInstanceSessionCallback(new InstanceSessionCallback() {
                @Override
                public void onSetupSuccess(InstanceSession session) {

                    ApplicationMonitor monitor = ApplicationMonitor.get();
                    if (monitor.isAppForeground()) {
                        UiRouterNew.presentUiForVideoCall(context);
                    } else {
                        // When setup finishes in the background, this one-shot callback opens the
                        // call screen on the next foreground event and then unregisters itself, so
                        // later foreground events do nothing.
                        monitor.register(new ApplicationMonitor.Callback() {
                            @Override
                            public void onAppForeground() {
                                UiRouterNew.presentUiForVideoCall(context);
                                monitor.unRegister(this);
                            }

                            @Override
                            public void onAppBackground() {
                            }

                            @Override
                            public void onAppUIDestroyed() {
                            }
                        });
                    }
                }
            });

            // The shared current UserInfo is changed in place, so every field is overwritten on
            // each new call and values from the previous call do not survive.
            UserInfo mUserInfo = UserManager.getCurrentUserInfo();
            mUserInfo.setUserId(userId);
            mUserInfo.setType(type);
            mUserInfo.setGlobalAppointmentNo(globalAppointmentNo);
            mUserInfo.getDepartment().setOrganizationId(orgId);
            mUserInfo.setLocation(location);
            mUserInfo.setSkillCode(skillCode);
            mUserInfo.setMpassId(mpassId);
            mUserInfo.setAppId(appId);
            mUserInfo.setWorksapceId(workspaceId);
            mUserInfo.setBizName(bizName);
            mUserInfo.setServerAddr(serviceAddr);

            // The location string doubles as the controller's address; setAddress can replace it
            // later during the session.
            controller.setAddress(location);
            Logger.dWrite(TAG, "UserInfo==" + mUserInfo.toString());

            // sBaseUrl is non-null here because of the fallback above.
            controller.startSetup(sBaseUrl, mUserInfo);
        }

    }

    public static void placeVideo(Context context, String userId, String orgId, int type, String businessType, String location, String skillCode, String globalAppointmentNo, String appId, String workspaceId, String bizName, String serviceAddr) {
        // Delegates with mpassId fixed to 1.
        VideoBankClient.placeVideo(context, userId, orgId, type, businessType, location, skillCode, globalAppointmentNo, 1, appId, workspaceId, bizName, serviceAddr);
    }

    //**************************************   对外api   ***************************************************//

    /**
     * session 会话 id
     *
     * @return session id
     */
    public static String getSessionId() {
        return SessionController.getSharedInstance().getSessionId();
    }

    @Deprecated
    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        SessionController controller = SessionController.getSharedInstance();
        controller.onActivityResult(requestCode, resultCode, data);
    }

    public static String getVersion() {
        return "ZX" + "-" + "1.4.7";
    }

    /**
     * 获取坐席 id
     *
     * @return 坐席 id
     */
    public static String getTellerId() {
        return SessionController.getSharedInstance().getTellerId();
    }

    /**
     * 发送消息
     *
     * @param text 文本消息
     */
    public static void sendMessage(String text) {
        SessionController.getSharedInstance().sendCustomNotification(text);
    }

    /**
     * 设置地址
     */
    public static void setAddress(String address) {
        SessionController.getSharedInstance().setAddress(address);
    }

    /**
     * 是否是悬浮窗
     *
     * @return false/true
     */
    public static boolean isFloating() {
        return SessionController.getSharedInstance().isMinimized();
    }

    /**
     * 是否是音频(仅对视频模式下有效)
     *
     * @return false/true
     */
    public static boolean isLocalAudio() {
        return SessionController.getSharedInstance().isLocalAudioOnly();
    }

    /**
     * 切换悬浮窗
     *
     * @param b boolean
     */
    public static void setToggleFloating(boolean b, OnSetToggleFloatingResultListener onSetToggleFloatingResultListener) {
        SessionController controller = SessionController.getSharedInstance();

        InstanceSession.OnToggleFloatingListener toggleFloatingListener = controller.getToggleFloatingListener();
        if (toggleFloatingListener != null) {
            // The toggle request goes to the listener that the session UI registered, and the
            // result listener is stored for the controller to report back through.
            toggleFloatingListener.onToggleFloating(b);
            controller.setOnSetToggleFloatingResultListener(onSetToggleFloatingResultListener);
            return;
        }

        // With no registered toggle listener, for example before any session UI exists, the caller
        // gets false right away; a null result listener is skipped.
        if (null != onSetToggleFloatingResultListener) onSetToggleFloatingResultListener.onSetToggleFloatingResult(false);
    }

    /**
     * 结束视频
     */
    public static void shutDown() {
        // The isShutDown flag makes repeat calls no-ops while it stays true; only the first call
        // posts message 1 to a handler bound to the current session.
        if (!ContextUtil.getInstance().isShutDown) {
            ContextUtil.getInstance().isShutDown = true;
            SessionController controller = SessionController.getSharedInstance();
            DispatchHandler handler = new DispatchHandler(controller.getSession());
            // 1: 结束会话
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 结束视频
     */
    public static void shutDown(OnShutDownListener onShutDownListener) {
        // The shutdown request is posted before the listener is added, and the listener is still
        // registered even when the flag suppressed the shutdown.
        VideoBankClient.shutDown();
        VideoBankClient.setOnShutDownListener(onShutDownListener);
    }

    /**
     * 视频状态回调
     *
     * @param onVideoStatusListener OnVideoStatusListener
     */
    public static void getVideoStatus(OnVideoStatusListener onVideoStatusListener) {
        // Despite the name, this only registers a status listener; a null listener is ignored.
        if (onVideoStatusListener != null) {
            SessionController.getSharedInstance().addOnVideoStatusListener(onVideoStatusListener);
        }
    }

    /**
     * 视频错误回调
     *
     * @param onVideoErrorListener OnVideoErrorListener
     */
    public static void setOnErrorListener(OnVideoErrorListener onVideoErrorListener) {
        SessionController.getSharedInstance().setOnVideoErrorListener(onVideoErrorListener);
    }
    /**
     * 添加小窗视频规则
     */
    public static void addVideoSmallRule(int rule) {
        SessionController.getSharedInstance().addVideoSmallRule(rule);
    }

    public static void sendNotification(String json, OnMessageSendingListener onMessageSendingListener) {
        // With a null listener nothing is sent at all, unlike sendMessage, which sends the same
        // notification without a listener.
        if (null != onMessageSendingListener) {
            SessionController controller = SessionController.getSharedInstance();
            controller.addOnMessageSendingListener(onMessageSendingListener);
            controller.sendCustomNotification(json);
        }
    }

    /**
     * 接收自定义消息
     *
     * @param onMessageReceivingListener OnMessageReceivingListener
     */
    public static void receiveNotification(OnMessageReceivingListener onMessageReceivingListener) {
        if (null != onMessageReceivingListener) {
            SessionController controller = SessionController.getSharedInstance();
            controller.addOnMessageReceivingListener(onMessageReceivingListener);
        }
    }

    /**
     * 接收自定义消息
     *
     * @param onMessageReceivingListener OnMessageReceivingListener
     */
    public static void addOnMessageReceivingListener(OnMessageReceivingListener onMessageReceivingListener) {
        if (null != onMessageReceivingListener) {
            SessionController controller = SessionController.getSharedInstance();
            controller.addOnMessageReceivingListener(onMessageReceivingListener);
        }
    }

    /**
     * 改变底部按钮UI
     *
     * @param inputConfig       输入框按钮配置
     * @param audioSwitchConfig 音频切换按钮配置
     * @param hangUpConfig      挂断按钮配置
     * @param cameraConfig      摄像头按钮配置
     * @param moreConfig        更多按钮配置
     * @param muteConfig        静音按钮配置
     * @param remoteConfig      远程按钮配置
     */
    public static void changeBottomVideoUI(ClientImageTextConfig inputConfig, ClientImageTextConfig audioSwitchConfig,
                                           ClientImageTextConfig hangUpConfig, ClientImageTextConfig cameraConfig,
                                           ClientImageTextConfig moreConfig, ClientImageTextConfig muteConfig,
                                           ClientImageTextConfig remoteConfig) {
        // The shared config object is changed in place and not written back, unlike changeVideoUI,
        // which passes it to setClientUIConfig.
        ClientVideoUIConfig clientVideoUIConfig = ClientConfigManager.getInstance().getClientVideoUIConfig();
        clientVideoUIConfig.setBottomConfig(inputConfig, audioSwitchConfig, hangUpConfig,
                cameraConfig, moreConfig, muteConfig, remoteConfig);

    }

    /**
     * 改变按钮类型UI
     *
     * @param withHint    提示文字
     * @param withoutHint 无提示时的文字
     * @param withData    图标
     * @param withoutData 无数据时的图标
     * @param type        顺序
     *                    INPUT
     *                    AUDIOSWITCH
     *                    HANGUP
     *                    CAMERASWITCH
     *                    MORE
     *                    MUTE
     *                    REMOTE
     */
    public static void changeBottomUIByIndex(String withHint, String withoutHint, Drawable
            withData, Drawable withoutData, VideoBottomType type) {
        ClientVideoUIConfig clientVideoUIConfig = ClientConfigManager.getInstance().getClientVideoUIConfig();
        ClientImageTextConfig clientImageTextConfig = new ClientImageTextConfig(withHint, withoutHint, withData, withoutData);
        // A null type, or one not listed here, leaves every button unchanged and drops the new
        // config.
        if (type == VideoBottomType.INPUT) {
            clientVideoUIConfig.setInputConfig(clientImageTextConfig);
        } else if (type == VideoBottomType.AUDIOSWITCH) {
            clientVideoUIConfig.setAudioSwitchConfig(clientImageTextConfig);
        } else if (type == VideoBottomType.HANGUP) {
            clientVideoUIConfig.setHangConfig(clientImageTextConfig);
        } else if (type == VideoBottomType.CAMERASWITCH) {
            clientVideoUIConfig.setCameraConfig(clientImageTextConfig);
        } else if (type == VideoBottomType.MORE) {
            clientVideoUIConfig.setMoreConfig(clientImageTextConfig);
        } else if (type == VideoBottomType.MUTE) {
            clientVideoUIConfig.setMuteConfig(clientImageTextConfig);
        } else if (type == VideoBottomType.REMOTE) {
            clientVideoUIConfig.setRemoteConfig(clientImageTextConfig);
        }
    }


    /**
     * 改变本地显示图标和文字
     *
     * @param disCameraIcon 本地摄像头disable图标
     * @param cameraIcon    本地摄像头图标
     * @param cameraFlag    本地摄像头文字
     */
    public static void changeLocalVideoUI(Object disCameraIcon, Object cameraIcon, String cameraFlag) {
        ClientVideoUIConfig clientVideoUIConfig = ClientConfigManager.getInstance().getClientVideoUIConfig();
        clientVideoUIConfig.setLocalConfig(disCameraIcon, cameraIcon, cameraFlag);
    }

    /**
     * 改变远程显示图标和文字
     *
     * @param remoteIcon      远程用户默认状态改变的图标
     * @param disRemoteIcon   远程用户disable
     * @param statusInfo      远程用户状态默认文字
     * @param remoteTeller    坐席
     * @param remoteTellerTxt 坐席标题
     */
    public static void changeRemoteVideoUI(Object remoteIcon, Object disRemoteIcon, String statusInfo, Object remoteTeller, String remoteTellerTxt) {
        ClientVideoUIConfig clientVideoUIConfig = ClientConfigManager.getInstance().getClientVideoUIConfig();
        clientVideoUIConfig.setRemoteConfig(remoteIcon, disRemoteIcon, statusInfo, remoteTeller, remoteTellerTxt);
    }

    /**
     * 设置视频界面显示选项
     */
    public static void changeVideoUI(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5) {
        ClientCallUIConfig clientUIConfig = ClientConfigManager.getInstance().getClientUIConfig();
        // The five flags are passed in order, and their meaning is set by setVideoUI; the changed
        // config is then stored back in the manager.
        clientUIConfig.setVideoUI(flag1, flag2, flag3, flag4, flag5);
        ClientConfigManager.getInstance().setClientUIConfig(clientUIConfig);
    }

    /**
     * 呼出状态改变的UI
     *
     * @param queueStrings    改变排队的多语言
     *                        第一个参数是等待条件
     *                        第二个参数是当前可接通的人数
     *                        第三个参数是平均接听时间
     * @param waitingImgIds   改变等待的闹钟图站 ，至少一个参数
     * @param immediateImgIds 改变立即开启的图标，至少一个参数
     * @param stringContent   改变Hello的多语言
     * @param statusInfo      改变状态的多语言
     * @param isWaitHello     选择是否开启等待
     *                        选择true开启
     *                        false默认
     */
    public static void changeUI(List<String> queueStrings, List<Integer> waitingImgIds, List<File> immediateImgIds
            , String stringContent, String statusInfo, float fontSize, int statusInfoColor
            , Object statusBarBackground, View statusBarChildView, Object statusBarDrawable, boolean isDark
            , boolean isWaitHello) {
        ClientCallUIConfig clientUIConfig = ClientConfigManager.getInstance().getClientUIConfig();
        // The arguments are forwarded in order, and the config is written back to the manager.
        clientUIConfig.setCallUI(queueStrings, waitingImgIds, immediateImgIds, stringContent, statusInfo, fontSize, statusInfoColor, statusBarBackground, statusBarChildView, statusBarDrawable, isDark, isWaitHello);
        ClientConfigManager.getInstance().setClientUIConfig(clientUIConfig);
    }

    /**
     * 改变hint的多语言
     *
     * @param str 默认 Hint
     */
    public static void setMessageHelloTxt(String str) {
        ClientCallUIConfig clientUIConfig = ClientConfigManager.getInstance().getClientUIConfig();
        // Changed in place with no write-back to the manager.
        clientUIConfig.setMessageHelloTxt(str);
    }

    public static void setShowQueueText(boolean b) {
        ClientCallUIConfig clientUIConfig = ClientConfigManager.getInstance().getClientUIConfig();
        // Changed in place with no write-back, unlike setShowEditFlowText just below.
        clientUIConfig.setShowQueueText(b);
    }

    public static void setShowEditFlowText(boolean b) {
        ClientCallUIConfig clientUIConfig = ClientConfigManager.getInstance().getClientUIConfig();
        clientUIConfig.setEditFlowLayoutVisible(b);
        ClientConfigManager.getInstance().setClientUIConfig(clientUIConfig);
    }

    /**
     * 闪确认时候不在排队中类型图标的变化
     *
     * @param drawable 坐席图标
     */
    public static void setMsgTellerIcon(Object drawable) {
        ClientVideoUIConfig clientVideoUIConfig = ClientConfigManager.getInstance().getClientVideoUIConfig();
        clientVideoUIConfig.setMsgTellerIcon(drawable);
    }

    public static void getLocationOnLocationChangeListener(Fragment fragment, OnLocationChangeListener onLocationChangeListener) {
        // Starts a location request scoped to the Fragment and reports results to the listener.
        LocationClient.getLocation(fragment, onLocationChangeListener);
    }

    public static void setOnLocationChangeListener(FragmentActivity activity, OnLocationChangeListener onLocationChangeListener) {
        // Despite the setter name, this starts a location request scoped to the Activity through
        // the same LocationClient call.
        LocationClient.getLocation(activity, onLocationChangeListener);
    }

    public static void setOnShutDownListener(OnShutDownListener onShutDownListener) {
        SessionController controller = SessionController.getSharedInstance();
        // Adds rather than replaces, so each call registers one more shutdown listener with the
        // controller.
        controller.addOnShutDownListener(onShutDownListener);
    }

    //*********************************************************************************************************

    public static Application mApplication;

    /**
     * Null until setBaseUrl or the first placeVideo fallback sets it; getSkillCodeList needs it
     * set.
     */
    public static String sBaseUrl;

    public static Handler handler;

    public static DialogBean mDialogWaiting;

    public static DialogBean mDialogVideoOneHint;

    public static List<String> mEvaluationContents;

    public static OnSignListener mOnSignListener;

    public static List<String> list = new ArrayList<>();

    public static final String OUT_LINK_USED_SIGNATURE = "OUT_LINK_USED_SIGNATURE";

    /**
     * Null until setParamsExt runs, so getParamsExt can return null.
     */
    public static Map<String, String> mParamsExt; //三方接口所需参数

    /**
     * Created up front and refilled by setAppointmentExt, so getAppointmentExt never returns null.
     */
    public static Map<String, String> mAppointmentExt = new HashMap<>(); //三方接口所需参数

    /**
     * Default value returned by getWaitingTime until setWaitingTime changes it.
     */
    public static int mCallOutWaitingTime = 20;




    /**
     * 启动服务 初始化 mPaaS 与客户端
     *
     * @param application 应用
     */
    public static void bootLazily(Application application) {
        mApplication = application;
        LoggerHelper.getInstance().init(application);
        // Framework setup errors are caught and logged, so initClient below still runs when this
        // fails.
        try {
            LoggerFactory.init(mApplication);
            QuinoxlessFramework
                    .setup(application, new IInitCallback() {
                        @Override
                        public void onPostInit() {
                        }
                    });

            QuinoxlessFramework.init();
        } catch (Exception e) {
            Logger.e("mPaaS setup error: " + e.toString());
        }

        initClient(mApplication);
    }

    /**
     * 启动服务 部分初始化
     * 只初始化日志与 mPaaS，不初始化客户端
     *
     * @param application 应用
     */
    public static void bootLazilyOnly(Application application) {
        // Unlike bootLazily, this skips initClient, so the activity monitor and session controller
        // stay unbooted unless initClient is called separately.
        mApplication = application;
        LoggerHelper.getInstance().init(application);
        try {
            LoggerFactory.init(mApplication);
            QuinoxlessFramework
                    .setup(application, new IInitCallback() {
                        @Override
                        public void onPostInit() {
                        }
                    });

            QuinoxlessFramework.init();
        } catch (Exception e) {
            Logger.e("mPaaS setup error: " + e.toString());
        }
    }

    /**
     * 启动服务 不初始化 mPaaS
     *
     * @param application 应用
     */
    public static void bootLazilyWithoutmPaas(Application application) {
        mApplication = application;
        LoggerHelper.getInstance().init(application);

        initClient(mApplication);
    }

    public static void initClient(Application application) {
        // The monitor starts before the controller boots, so activity tracking covers the whole
        // session lifecycle; requestPermissions reads its activity list.
        ApplicationMonitor.get().initialize(application);
        SessionController.getSharedInstance().boot(application);

        //加载多语言资源放在线程中
        new Thread(new Runnable() {
            @Override
            public void run() {
                ClientFrontManager.getInstance().init();
            }
        }).start();
    }

    /**
     * 设置log开关
     *
     * @param boolShow true 打开， false 关闭
     */
    public static void showDebugLog(boolean boolShow) {
        LoggerHelper.getInstance().setLogDebugModel(boolShow);
    }

    public static void setBaseUrl(String baseUrl) {
        // Any value is taken as is; setting null brings back the default on the next placeVideo.
        sBaseUrl = baseUrl;

    }

    public interface OnSignListener {
        /**
         * Receives the signature result as a success flag, a Base64 string and error text.
         */
        void onResult(boolean isSuccess, String base64, String errorInfo);
    }

    public static OnSignListener getOnSignListener() {
        return mOnSignListener;
    }

    //启动用户签名界面
    public static void startToSign(Context activity, OnSignListener onSignListener) {
        // The listener is kept in a static field so the signature screen can fetch it with
        // getOnSignListener.
        mOnSignListener = onSignListener;
        Intent intent = new Intent(activity, UserSignatureActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets an Activity start from a non-Activity context such as the
        // Application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", OUT_LINK_USED_SIGNATURE);
        activity.startActivity(intent);
    }

    //启动用户签名界面
    public static void startToSign(Context activity) {
        // mOnSignListener is left untouched, so a listener from an earlier startToSign(context,
        // listener) call still gets this result.
        Intent intent = new Intent(activity, UserSignatureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TYPE", OUT_LINK_USED_SIGNATURE);
        activity.startActivity(intent);
    }


    public static void getSkillCodeList(OnGetSkillCodeListListener onGetSkillCodeListListener) {

        // Unlike placeVideo, no default URL is applied here, so this call fails unless a base URL
        // was set first.
        if (sBaseUrl == null) {
            throw new NullPointerException("baseUrl must not be null");
        }
        new SkillCodeAction().getSkillCode(sBaseUrl, onGetSkillCodeListListener);
    }

    public static boolean isUpLoading = false;

    public static void snapShotLocal(final OnUploadImgListener onUploadImgListener) {
        // While an earlier snapshot upload is still running, a toast is shown and no new snapshot
        // is requested.
        if (isUpLoading) {
            Toast.makeText(mApplication, mApplication.getString(R.string.label_screen_shots), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        SessionController.getSharedInstance().snapShotLocal(new OnSnapshotListener() {

            @Override
            public void snapShotLocal(Bitmap bitmap) {
                // The flag is set only when the bitmap arrives and is cleared in the upload
                // callback on success or failure, which lets the next snapshot through.
                isUpLoading = true;
                // The file name joins the data directory with a timestamp, for example dataPath +
                // "snap_1700000000000.png", so each snapshot gets its own file.
                String name = PathUtils.getDataFilePath(mApplication.getApplicationContext()) + "snap_" + System.currentTimeMillis() + ".png";
                BitmapSavingUtils.savePng(bitmap, name);
                List<String> listPath = new ArrayList<>();
                listPath.add(name);
                SessionController.getSharedInstance().upLoadImage(listPath, new OnUploadImgListener() {
                    @Override
                    public void isUploadImg(boolean isSuccess, String ticket, String info) {
                        isUpLoading = false;
                        onUploadImgListener.isUploadImg(isSuccess, ticket, info);
                    }
                });

            }
        });
    }

    public static Map<String, String> getParamsExt() {
        return mParamsExt;
    }

    public static Map<String, String> getAppointmentExt() {
        return mAppointmentExt;
    }

    public static void setParamsExt(Map<String, String> paramsExt) {
        // The caller's map is copied, so later changes to it do not reach this state; a null
        // argument makes putAll throw.
        mParamsExt = new HashMap<>();
        mParamsExt.putAll(paramsExt);
    }

    public static void setAppointmentExt(String tellerCode, String appointmentNo, String username, String idCard,
                                         String bankNo, String businessType, String remark) {
        // All seven keys are rewritten on every call, so none from the previous appointment
        // survive; each value first passes through StringUtils.getSafeString.
        if (!mAppointmentExt.isEmpty()) {
            mAppointmentExt.clear();
        }

        mAppointmentExt.put("tellerCode", StringUtils.getSafeString(tellerCode));
        mAppointmentExt.put("appointmentNo", StringUtils.getSafeString(appointmentNo));
        mAppointmentExt.put("username", StringUtils.getSafeString(username));
        mAppointmentExt.put("idCard", StringUtils.getSafeString(idCard));
        mAppointmentExt.put("bankNo", StringUtils.getSafeString(bankNo));
        mAppointmentExt.put("businessType", StringUtils.getSafeString(businessType));
        mAppointmentExt.put("remark", StringUtils.getSafeString(remark));
    }

    public static void setHideEvaluationDialog(boolean isHide) {
        SessionController.getSharedInstance().setHideEvaluationDialog(isHide);
    }

    public static boolean requestPermissions(Context context) {

        Activity activity = null;

        List<Activity> activityList = ApplicationMonitor.get().getActivities();

        // The given context is used if it is an Activity; otherwise the last activity tracked by
        // the monitor is used, and with none tracked the method returns false without asking.
        if (!(context instanceof Activity)) {
            if (activityList.size() > 0) {
                activity = ApplicationMonitor.get().getActivities().get(activityList.size() - 1);
            }
        } else {
            activity = (Activity) context;
        }

        if (null != activity) return PermissionUtils.requestPermissions(activity);

        return false;
    }

    public static void setEvaluationContents(List<String> list) {
        // Copies the list, so later changes by the caller do not alter the stored contents.
        mEvaluationContents = new ArrayList<>();
        mEvaluationContents.addAll(list);
    }

    public static List<String> getEvaluationContents() {
        return mEvaluationContents;
    }

    public static void setCAInputStream(boolean b, InputStream inputStream) {
        ClientCAConfig.getInstance().setClientCA(b, inputStream);
    }

    public static void setVideoOneHintDialogBean(DialogBean bean) {
        // This stores the waiting dialog read by getDialogBean, separate from mDialogVideoOneHint
        // set by setDialogVideoOneHint.
        mDialogWaiting = bean;
    }

    public static DialogBean getDialogBean() {
        return mDialogWaiting;
    }

    public static void setDialogVideoOneHint(DialogBean dialogVideoOneHint) {
        mDialogVideoOneHint = dialogVideoOneHint;
    }

    public static DialogBean getDialogVideoOneHint() {
        return mDialogVideoOneHint;
    }

    /**
     * 开发人员自定义视频等待时长
     * @param time 时长
     */
    public static void setVideoOneHintTime(int time) {
        SessionController.getSharedInstance().setVideoWaitingTime(time);
    }

    /**
     * 切换音频/视频
     * @param b                   是否切换为音频
     * @param audioSwitchListener 切换结果回调
     */
    public static void setAudioSwitch(boolean b, OnAudioSwitchListener audioSwitchListener) {
        // When the requested mode already matches the current one, the listener is told at once
        // and the controller is not called.
        if (b == VideoBankClient.isLocalAudio()) {
            audioSwitchListener.isSwitchAudio(b);
        } else {
            SessionController.getSharedInstance().setAudioSwitch(b, audioSwitchListener);
        }
    }

    /**
     * 设置等待呼入时长
     * @param  time 等待时间
     */
    public static void setWaitingTime(int time) {
        // Only stored here and read back by getWaitingTime.
        mCallOutWaitingTime = time;
    }

    /**
     * 获取等待呼入时长
     */
    public static int getWaitingTime() {
        return mCallOutWaitingTime;
    }

    /**
     * 设置 OpenFire 主机和端口 影响下一次调用
     */
    public static void setOpenFireHostPort(String host, int port){
        // Static settings read when a later session connects; a session already running keeps its
        // values.
        UrlEnvironment.OPEN_FIRE = host;
        UrlEnvironment.OPEN_FIRE_PORT = port;
    }

    /**
     * 设置web环境 影响下一次调用
     */
    public static void setWebUrl(boolean isWeb, String url) {
        // placeVideo resets isWeb to false when it starts a new session, so this setting applies
        // only to paths that do not pass through there.
        UrlEnvironment.isWeb = isWeb;
        UrlEnvironment.WEBURLOUT = url;
    }

}
