/*
 * Application start-up. Fonts and the network manager are set up at once; then the mobile
 * framework is set up with a callback and initialised. onPostInit runs when the framework is up
 * and does the rest in order: offline packages, push, an RPC interceptor, the token refresher, the
 * store referrer request, the JSAPI handlers, the container providers and page hooks, and lastly
 * the registration of the two JSAPI proxies. The referrer info object goes to its handler before
 * the store answers, so the handler sees it filled only later.
 */
package com.brarator.inmotion;

import android.app.Application;
import android.os.RemoteException;

import cn.com.drabedor.commonlib.font.FontsUtil;
import cn.com.drabedor.commonlib.netutil.manager.NetworkManager;
import cn.com.drabevia.HKIDCardHandler;
import cn.com.drabevia.goose.GooosePushEventHanlder;
import cn.com.drabevia.goose.h5.DefaultH5WebDriverHelper;
import cn.com.drabevia.goose.h5.GooseJSApiProxyBuilder;
import com.ixrivio.cncbijsapiplugin.CNCBIJSAPIProxyBuilder;
import com.ixrivio.cncbijsapiplugin.handler.IXRIVIOEventHandler;
import cn.com.drabevia.goose.h5.WebPageStartMonitor;
import cn.com.drabevia.goose.h5.impl.GapResProvider;
import cn.com.drabevia.goose.h5.impl.H5ErrorPageViewImpl;
import cn.com.drabevia.goose.h5.impl.H5ReceivedSslErrorHandlerImpl;
import cn.com.drabevia.goose.h5.impl.TestH5EventHanlder;
import cn.com.drabevia.jsapi.InmotionEventHandler;
import cn.com.drabevia.jsapi.setting.AgreeSettingEventHandler;
import cn.com.drabevia.livechat.InmotionLiveChatHandler;
import cn.com.drabevia.reading.AgreeScreenReadingEventHandler;
import cn.com.drabevia.network.NetWorkEventHandler;
import cn.com.drabevia.noaction.UserNoactionTimeScheduleEventHandler;
import cn.com.drabevia.slidemenu.SlideMenuEventHanler;
import cn.com.drabevia.sso.SSOEventHandler;
import cn.com.drabevia.tencentOcr.InmotionTencentOcrHandler;
import cn.com.drabevia.qr.AgreeQREventHandler;
import cn.com.drabevia.ssid.SenseTimeNewEventHandler;

import com.alipay.mobile.framework.quinoxless.IInitCallback;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.calveria.keyboard.IMSecureKeyBoardHandler;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.bralatix.sharePlugin.DiyWebviewHander;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.common.RpcService;
import com.mpaas.framework.adapter.api.MPFramework;
import com.torsavio.android.debugmpaas.util.CustomerInterceptor;
import com.torsavio.android.debugmpaas.util.TokenUpdateUtil;
import com.ixrivio.cncbijsapiplugin.referrer.StoreReferrerHandler;
import com.ixrivio.cncbijsapiplugin.referrer.StoreReferrerInfo;
import com.torsavio.android.debugmpaas.common.ActManager;
import com.torsavio.android.debugmpaas.common.NetEventHandler;
import com.torsavio.android.debugmpaas.pdf.CNCBIPDFHandler;
import com.mpaas.mps.adapter.api.MPPush;
import cn.com.drabevia.goose.views.GooseH5ViewProviderImpl;
import cn.com.drabevia.jsapi.agree.AgreeEventHanlder;

import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.provider.H5ErrorPageView;
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.torsavio.android.debugmpaas.util.H5AppCenterPresetProviderImpl;
import com.torsavio.android.debugmpaas.util.OfflineLoader;

/**
 * Starts the mobile framework the way VideoBankClient.bootLazily does, and once it is up loads the
 * preset offline packages, adds the RPC header interceptor, starts the token refresh, customises
 * the container (providers, web driver helper, page monitor) and registers every JSAPI handler with it.
 * It also asks the store for this install's referrer, which getStoreReferrer reports.
 */
public class InmotionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // These two run before the framework is set up and don't depend on its callback.
        FontsUtil.init(this);
        NetworkManager.getDefault().init(this);
        // The callback is handed over at setup, before QuinoxlessFramework.init is called at the
        // end of onCreate.
        QuinoxlessFramework.setup(this, new IInitCallback() {
            @Override
            public void onPostInit() {
                OfflineLoader.preLoadOffLine(InmotionApplication.this);
                MPPush.init(InmotionApplication.this);
                ((RpcService) MPFramework.getExternalService(RpcService.class.getName())).addRpcInterceptor(OperationType.class, new CustomerInterceptor());
                TokenUpdateUtil.getInstance().start();
                // One referrer info object is shared: requestStoreReferrer fills it asynchronously
                // and StoreReferrerHandler reads it.
                StoreReferrerInfo referrerInfo = new StoreReferrerInfo();
                requestStoreReferrer(referrerInfo);
                // The whole handler list is registered before this proxy's register call further
                // down.
                GooseJSApiProxyBuilder.registerHandlers(new TestH5EventHanlder(),
                        new NetEventHandler(),
                        new ActManager(),
                        new CNCBIPDFHandler(),
                        new DiyWebviewHander(),
                        new StoreReferrerHandler(referrerInfo),
                        new AgreeSettingEventHandler(),
                        new AgreeScreenReadingEventHandler(),
                        new NetWorkEventHandler(true),
                        new GooosePushEventHanlder(),
                        new InmotionTencentOcrHandler(),
                        new AgreeQREventHandler(),
                        new InmotionLiveChatHandler(),
                        new HKIDCardHandler(),
                        new SenseTimeNewEventHandler(),
                        new InmotionEventHandler(),
                        new IMSecureKeyBoardHandler(),
                        new AgreeEventHanlder(),
                        new UserNoactionTimeScheduleEventHandler(),
                        new SlideMenuEventHanler(),
                        new SSOEventHandler());
                // Each provider is set under the name of the container interface it implements.
                H5Utils.setProvider(H5AppCenterPresetProvider.class.getName(), new H5AppCenterPresetProviderImpl());
                H5Utils.setProvider(H5ViewProvider.class.getName(), new GooseH5ViewProviderImpl());
                H5Utils.setProvider(H5ErrorPageView.class.getName(), new H5ErrorPageViewImpl());
                new DefaultH5WebDriverHelper().registerSelf();
                H5Utils.setProvider(H5ReceivedSslErrorHandler.class.getName(), new H5ReceivedSslErrorHandlerImpl());
                GapResProvider.register();
                new WebPageStartMonitor().reg();
                // The proxy is registered after its handlers. The second proxy follows the same
                // order: its handler first, then its register call.
                GooseJSApiProxyBuilder.register("", "page");
                CNCBIJSAPIProxyBuilder.registerHandlers(new IXRIVIOEventHandler());
                CNCBIJSAPIProxyBuilder.register("", "page");
            }
        });
        QuinoxlessFramework.init();
    }

    /** Asks Google Play for this install's referrer; referrerInfo is filled when the store answers. */
    private void requestStoreReferrer(final StoreReferrerInfo referrerInfo) {
        // The client is final so the listener can query it and then close it.
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(this).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any other response code, such as a missing feature or an unavailable service,
                // leaves referrerInfo unfilled.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails details = client.getInstallReferrer();
                        // The source is tagged "google_play". The click and install-begin times
                        // are passed in seconds, as the store gives them.
                        referrerInfo.initWith("google_play", details.getInstallReferrer(), details.getReferrerClickTimestampSeconds(),
                                details.getInstallBeginTimestampSeconds(), details.getGooglePlayInstantParam());
                    } catch (RemoteException e) {
                        // A failed query is only printed, and referrerInfo stays unfilled.
                        e.printStackTrace();
                    }
                }
                // The connection is closed after every setup answer, whether it succeeded or not.
                client.endConnection();
            }

            // A disconnect is ignored and no new connection is made, so referrerInfo stays
            // unfilled if the service drops before it answers.
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }
}
