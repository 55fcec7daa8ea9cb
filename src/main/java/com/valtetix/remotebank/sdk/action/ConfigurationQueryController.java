/*
 * Forwards a configuration lookup by key to ConfigurationQueryAction and relays its status,
 * message and content to the caller's own listener type.
 */
package com.valtetix.remotebank.sdk.action;

import com.valtetix.remotebank.sdk.action.action.ConfigurationQueryAction;

public final class ConfigurationQueryController {
    public ConfigurationQueryAction action = new ConfigurationQueryAction();

    public void query(String key, final OnQueryListener listener) {
        action.queryConfigure(key, new ConfigurationQueryAction.OnQueryListener() {
            @Override
            public void onQuery(boolean status, String message, String content) {
                // A null listener is allowed; the result is then dropped.
                if (listener != null) {
                    listener.onQuery(status, message, content);
                }
            }
        });
    }

    public interface OnQueryListener {
        void onQuery(boolean status, String message, String content);
    }
}
