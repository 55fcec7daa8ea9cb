package com.brarator.inmotion;

import android.app.Application;

import cn.com.drabedor.commonlib.netutil.manager.NetworkManager;
import cn.com.drabevia.HKIDCardHandler;
import cn.com.drabevia.goose.GooosePushEventHanlder;
import cn.com.drabevia.goose.h5.GooseJSApiProxyBuilder;
import cn.com.drabevia.goose.h5.impl.TestH5EventHanlder;
import cn.com.drabevia.jsapi.setting.AgreeSettingEventHandler;
import cn.com.drabevia.livechat.InmotionLiveChatHandler;
import cn.com.drabevia.reading.AgreeScreenReadingEventHandler;
import cn.com.drabevia.network.NetWorkEventHandler;
import cn.com.drabevia.tencentOcr.InmotionTencentOcrHandler;
import cn.com.drabevia.qr.AgreeQREventHandler;
import cn.com.drabevia.ssid.SenseTimeNewEventHandler;

import com.alipay.mobile.framework.quinoxless.IInitCallback;
import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.ixrivio.cncbijsapiplugin.referrer.StoreReferrerHandler;
import com.ixrivio.cncbijsapiplugin.referrer.StoreReferrerInfo;
import com.torsavio.android.debugmpaas.common.ActManager;
import com.torsavio.android.debugmpaas.common.NetEventHandler;
import com.torsavio.android.debugmpaas.pdf.CNCBIPDFHandler;
import com.mpaas.mps.adapter.api.MPPush;
import com.torsavio.android.debugmpaas.util.OfflineLoader;

/**
 * Starts the mobile framework the way VideoBankClient.bootLazily does, and once it is up loads the
 * preset offline packages and registers every JSAPI handler with the container.
 */
public class InmotionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NetworkManager.getDefault().init(this);
        QuinoxlessFramework.setup(this, new IInitCallback() {
            @Override
            public void onPostInit() {
                OfflineLoader.preLoadOffLine(InmotionApplication.this);
                MPPush.init(InmotionApplication.this);
                GooseJSApiProxyBuilder.registerHandlers(new TestH5EventHanlder(),
                        new NetEventHandler(),
                        new ActManager(),
                        new CNCBIPDFHandler(),
                        new StoreReferrerHandler(new StoreReferrerInfo()),
                        new AgreeSettingEventHandler(),
                        new AgreeScreenReadingEventHandler(),
                        new NetWorkEventHandler(true),
                        new GooosePushEventHanlder(),
                        new InmotionTencentOcrHandler(),
                        new AgreeQREventHandler(),
                        new InmotionLiveChatHandler(),
                        new HKIDCardHandler(),
                        new SenseTimeNewEventHandler());
                GooseJSApiProxyBuilder.register("", "page");
            }
        });
        QuinoxlessFramework.init();
    }
}
