/*
 * Holds one instance of each messaging and video backend and chooses among them by an integer
 * carrier id. The messaging service is booted with the Application. Every known carrier gets the
 * same XMPP messaging instance and the same Alipay video instance, so the carrier id only decides
 * between those instances and null.
 */
package com.valtetix.remotebank.sdk.service.container;

import android.app.Application;

import com.valtetix.remotebank.sdk.service.MessagingService;
import com.valtetix.remotebank.sdk.service.VideoChatService;
import com.valtetix.remotebank.sdk.service.impl.ali.AliVideoChatService;
import com.valtetix.remotebank.sdk.service.impl.alipay.AlipayVideoChatService;
import com.valtetix.remotebank.sdk.xmpp.XmppMessagingService;

public final class ServiceContainer {

    public static final int CARRIER_NETEASE = 1;
    public static final int CARRIER_ALI = 2;
    public static final int CARRIER_ALIPAY = 3;

    /**
     * Defaults to 0, which matches no CARRIER_ constant.
     */
    public int mActiveCarrier;
    public MessagingService mNeteaseMessagingService = new XmppMessagingService();
    public VideoChatService mNeteaseVideoChatService;
    public AliVideoChatService mAliVideoChatService = new AliVideoChatService();
    public AlipayVideoChatService mAlipayVideoChatService = new AlipayVideoChatService();

    /**
     * Boots only the messaging instance; neither video service is touched here.
     */
    public void boot(Application application) {
        mNeteaseMessagingService.boot(application);
    }

    public int getActiveCarrier() {
        return mActiveCarrier;
    }

    public MessagingService getMessagingService() {
        switch (mActiveCarrier) {
            case CARRIER_NETEASE:
            case CARRIER_ALI:
            case CARRIER_ALIPAY:
                return mNeteaseMessagingService;
        }
        return null;
    }

    public VideoChatService getVideoChatService() {
        // 所有已知的载体都使用 Alipay 的视频服务
        switch (mActiveCarrier) {
            case CARRIER_NETEASE:
                return mAlipayVideoChatService;
            case CARRIER_ALI:
            case CARRIER_ALIPAY:
                return mAlipayVideoChatService;
        }
        return null;
    }

    /**
     * No range check is made: any int is stored, and a value outside 1 to 3 makes both
     * getMessagingService and getVideoChatService return null.
     */
    public void setActiveCarrier(int activeCarrier) {
        this.mActiveCarrier = activeCarrier;
    }
}
