/*
 * Process-wide singleton that owns one ServiceContainer and forwards boot, carrier selection and
 * service lookups to it. The instance is built on the first getSharedInstance call through the
 * nested holder class, which the JVM initializes once and in a thread-safe way.
 */
package com.valtetix.remotebank.sdk.service;

import android.app.Application;

import com.valtetix.remotebank.sdk.service.container.ServiceContainer;

public final class ServiceManager {

    public ServiceContainer mServiceContainer;

    private ServiceManager() {
        mServiceContainer = new ServiceContainer();
    }

    public static ServiceManager getSharedInstance() {
        return ServiceManager.Holder.INSTANCE;
    }

    public void boot(Application application) {
        mServiceContainer.boot(application);
    }

    /**
     * Each getter and setter delegates straight to the container, so its result depends entirely
     * on the container's state.
     */
    public int getActiveCarrier() {
        return mServiceContainer.getActiveCarrier();
    }

    public MessagingService getMessagingService() {
        return mServiceContainer.getMessagingService();
    }

    public VideoChatService getVideoChatService() {
        return mServiceContainer.getVideoChatService();
    }

    public void setActiveCarrier(int carrier) {
        mServiceContainer.setActiveCarrier(carrier);
    }

    public static class Holder {
        public static final ServiceManager INSTANCE = new ServiceManager();
    }

}
