/*
 * Singleton that keeps the two UI configurations for the life of the process. The call UI
 * configuration can be swapped for a new object, while the video UI configuration is a single
 * object that callers change in place.
 */
package com.valtetix.remotebank.sdk.config;

/**
 * Holds the UI configuration the app hands the SDK through VideoBankClient.
 */
public final class ClientConfigManager {
    private static final ClientConfigManager INSTANCE = new ClientConfigManager();

    /**
     * Replaceable through setClientUIConfig, so a reference taken earlier with getClientUIConfig
     * may no longer be the current one.
     */
    private ClientCallUIConfig clientUIConfig = new ClientCallUIConfig();
    private final ClientVideoUIConfig clientVideoUIConfig = new ClientVideoUIConfig();

    private ClientConfigManager() {
    }

    public static ClientConfigManager getInstance() {
        return INSTANCE;
    }

    public ClientCallUIConfig getClientUIConfig() {
        return clientUIConfig;
    }

    public void setClientUIConfig(ClientCallUIConfig clientUIConfig) {
        this.clientUIConfig = clientUIConfig;
    }

    public ClientVideoUIConfig getClientVideoUIConfig() {
        return clientVideoUIConfig;
    }

    /**
     * Only tests for null; a config whose fields were never set still counts as not empty.
     */
    public boolean isNotEmpty(ClientCallUIConfig config) {
        return config != null;
    }
}
