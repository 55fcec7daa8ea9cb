/*
 * Puts the backend action classes behind one facade. Each public method builds or reuses an
 * action, starts its request, and relays the outcome to a listener type declared in this file.
 * Most calls create a fresh action per request, but launching and finishing a session share the
 * single SessionLaunchAction made in the constructor. Results arrive through these listeners, not
 * as return values, and every relay the class wraps checks for a null listener first.
 */
package com.valtetix.remotebank.sdk.session.controller;

import com.valtetix.remotebank.sdk.action.ConfigurationQueryController;
import com.valtetix.remotebank.sdk.action.LineUpNumAction;
import com.valtetix.remotebank.sdk.action.LoginAction;
import com.valtetix.remotebank.sdk.action.MessageSendAction;
import com.valtetix.remotebank.sdk.action.PraiseAction;
import com.valtetix.remotebank.sdk.action.SessionLaunchAction;
import com.valtetix.remotebank.sdk.model.UserInfo;
import com.valtetix.remotebank.sdk.service.OnLineUpNumListener;

public final class BusinessController {

    /**
     * Shared by launchSession and finishLaunchSession, so both talk to the same action instance.
     */
    public final SessionLaunchAction mLaunchAction;

    public BusinessController() {
        mLaunchAction = new SessionLaunchAction();
    }

    /**
     * Relays the token, user id and name that LoginAction reports, and passes login errors through
     * with their code and message.
     */
    public void fetchToken(String unionId, UserInfo mUserInfo, OnTokenFetchListener listener) {
        LoginAction loginAction = new LoginAction();
        loginAction.fetchLatestUserToken(unionId, mUserInfo, new LoginAction.LoginHandlerListener() {
            @Override
            public void onFetchUserToken(String token, String userId, String name) {
                if (listener != null) {
                    listener.onTokenFetch(token, userId, name);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    /**
     * Reads the user id, the department's organization id and the skill code from userInfo, so
     * userInfo and its department must be non-null or this throws NullPointerException.
     */
    public void finishLaunchSession(String sessionId, UserInfo userInfo, String reason) {
        mLaunchAction.finish(sessionId, userInfo.getUserId(), reason, userInfo.getDepartment().getOrganizationId(), userInfo.getSkillCode());
    }

    /**
     * Hands the caller's listener directly to a new LineUpNumAction instead of wrapping it, so its
     * null handling is up to that action.
     */
    public void getLineUpNum(String token, String organizationId, OnLineUpNumListener listener) {
        LineUpNumAction lineUpNumAction = new LineUpNumAction();
        lineUpNumAction.getLineUpNumAction(token, organizationId, listener);
    }

    /**
     * Uses the shared action; on success the listener gets the session id as its first argument
     * and the union id as its second.
     */
    public void launchSession(String token, UserInfo mUserInfo, OnSessionLaunchListener listener) {
        mLaunchAction.launch(token, mUserInfo, new SessionLaunchAction.OnLaunchListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onLaunchStatus(String unionId, String sessionId) {
                if (listener != null) {
                    listener.onSessionLaunch(sessionId, unionId);
                }
            }
        });
    }

    /**
     * Takes only the user id from mUserInfo. Each update's session id is compared with the
     * requested one, and a mismatch, or any update when sessionId is null, is dropped. For
     * example, asking for "s1" and receiving ("s2", 5) reports nothing, while receiving ("s1", 5)
     * reports 5.
     */
    public void praise(String token, UserInfo mUserInfo, String sessionId, OnPraiseUpdateListener listener) {
        PraiseAction action = new PraiseAction();
        action.submitPraise(token, mUserInfo.getUserId(), sessionId, new PraiseAction.OnPraiseCountUpdateListener() {
            @Override
            public void onPraiseCountUpdate(String s, int i) {
                if (sessionId == null || !sessionId.equals(s)) {
                    return;
                }
                if (listener != null) {
                    listener.onPraiseUpdate(i);
                }
            }
        });
    }

    /**
     * Relays the query's status flag and message as received, but the carrier reported is always
     * the constant 2, which equals ServiceContainer.CARRIER_ALI, whatever carrier string the query
     * returns.
     */
    public void queryCarrier(String token, OnCarrierQueryListener listener) {
        ConfigurationQueryController configurationQueryController = new ConfigurationQueryController();
        configurationQueryController.query(token, new ConfigurationQueryController.OnQueryListener() {
            @Override
            public void onQuery(boolean b, String carrier, String message) {
                if (listener != null) {
                    listener.onCarrierQuery(b, 2, message);
                }
            }
        });
    }

    /**
     * Sends the message under mUserInfo's user id and relays the boolean send status and message
     * to the listener.
     */
    public void sendMessage(String token, UserInfo mUserInfo, String sessionId, String mMessage, OnMessageSendListener listener) {
        MessageSendAction action = new MessageSendAction();
        action.sendMessage(token, mUserInfo.getUserId(), sessionId, mMessage, new MessageSendAction.OnSendListener() {
            @Override
            public void onSendStatus(boolean b, String message) {
                if (listener != null) {
                    listener.onMessageSend(b, message);
                }
            }
        });
    }

    /**
     * Receives the outcome of launchSession; onError carries the launch action's code and message
     * unchanged.
     */
    public interface OnSessionLaunchListener {
        void onSessionLaunch(String sessionId, String sessionStatus);

        void onError(int code, String msg);
    }

    @FunctionalInterface
    public interface OnMessageSendListener {
        void onMessageSend(boolean status, String message);
    }


    @FunctionalInterface
    public interface OnPraiseUpdateListener {
        void onPraiseUpdate(int count);
    }


    public interface OnTokenFetchListener {
        void onTokenFetch(String token, String name, String userId);

        void onError(int code, String msg);
    }


    @FunctionalInterface
    public interface OnCarrierQueryListener {
        void onCarrierQuery(boolean status, int carrier, String hint);
    }

}
