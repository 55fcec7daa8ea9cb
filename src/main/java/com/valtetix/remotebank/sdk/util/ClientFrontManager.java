/*
 * Supplies localized UI text from one shared instance. init starts two network requests against
 * VideoBankClient.sBaseUrl, and their listeners later store quick-reply entries and a
 * globalization bean. The getters then pick the Simplified Chinese, Traditional Chinese or US
 * English variant, according to the language LanguageUtils reports as applied, and fall back to
 * the cn variant. The setText and getRealText methods prefer server-provided text and fall back to
 * a local string resource when that text is empty.
 */
package com.valtetix.remotebank.sdk.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtetix.remotebank.sdk.VideoBankClient;
import com.valtetix.remotebank.sdk.action.FastReplayAction;
import com.valtetix.remotebank.sdk.action.GlobalizationAction;
import com.valtetix.remotebank.sdk.model.FastReplayBean;
import com.valtetix.remotebank.sdk.model.GlobalizationBean;
import com.valtetix.remotebank.sdk.model.GlobalizationDetailBean;
import com.valtetix.remotebank.sdk.service.OnFastReplayListener;
import com.valtetix.remotebank.sdk.service.OnGlobalizationListener;
import com.valtetix.remotebank.sdk.ui.widget.ImageTextButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ClientFrontManager {

    public List<FastReplayBean> mFastReplayBeanList;
    public final List<String> mFastReplayList = new ArrayList<>();
    public GlobalizationBean mGlobalizationBean;
    public GlobalizationDetailBean mCurrentGlobalizationDetailBean;

    public static final int LANGUAGE_CN = 0;
    public static final int LANGUAGE_FN = 2;
    public static final int LANGUAGE_EN = 1;

    public int type = LANGUAGE_CN;

    private ClientFrontManager() {}

    public static class Holder {
        public static final ClientFrontManager INSTANCE = new ClientFrontManager();
    }

    public static ClientFrontManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Both requests return through listeners. Right after init, the quick-reply list is empty, and
     * getCurrentGlobalization returns a freshly constructed GlobalizationDetailBean until the
     * globalization response is stored.
     */
    public void init() {
        getFastReplayAction();
        getGlobalizationData();
    }

    public void getGlobalizationData() {
        new GlobalizationAction().getGlobalizationAction(VideoBankClient.sBaseUrl, new OnGlobalizationListener() {
            @Override
            public void onGlobalization(GlobalizationBean globalizationBean) {
                setCurrentGlobalization(globalizationBean);
            }
        });
    }

    public void getFastReplayAction() {
        new FastReplayAction().getFastReplayAction(VideoBankClient.sBaseUrl, new OnFastReplayListener() {
            @Override
            public void onFastReplay(List<FastReplayBean> fastReplayBeans) {
                mFastReplayBeanList = fastReplayBeans;
            }
        });
    }

    /**
     * Re-selects the variant on every call, so a language change takes effect without reloading.
     * The result is cached in mCurrentGlobalizationDetailBean and is never null, because a null
     * variant is replaced by a new GlobalizationDetailBean. While no bean is stored, any earlier
     * cached variant is kept.
     */
    public GlobalizationDetailBean getCurrentGlobalization() {
        if (mGlobalizationBean != null) {
            if (isCN()) {
                mCurrentGlobalizationDetailBean = mGlobalizationBean.getCn();
            } else if (isFN()) {
                mCurrentGlobalizationDetailBean = mGlobalizationBean.getFn();
            } else if (isUS()) {
                mCurrentGlobalizationDetailBean = mGlobalizationBean.getEn();
            } else {
                mCurrentGlobalizationDetailBean = mGlobalizationBean.getCn();
            }
        }
        if (mCurrentGlobalizationDetailBean == null) {
            mCurrentGlobalizationDetailBean = new GlobalizationDetailBean();
        }
        return mCurrentGlobalizationDetailBean;
    }

    public boolean isCN() {
        return LanguageUtils.getSharedInstance().isAppliedLanguage(Locale.SIMPLIFIED_CHINESE);
    }

    public boolean isFN() {
        return LanguageUtils.getSharedInstance().isAppliedLanguage(Locale.TRADITIONAL_CHINESE);
    }

    public boolean isUS() {
        return LanguageUtils.getSharedInstance().isAppliedLanguage(Locale.US);
    }

    /**
     * Clears and refills the same list instance on each call, so a list returned earlier changes
     * too. For example, with two entries and Traditional Chinese applied, it holds both entries'
     * fn strings; with no entries it comes back empty.
     */
    public List<String> getFastReplayList() {
        if (mFastReplayList.size() > 0) {
            mFastReplayList.clear();
        }
        if (mFastReplayBeanList != null && !mFastReplayBeanList.isEmpty()) {
            for (FastReplayBean replayBean : mFastReplayBeanList) {
                if (isCN()) {
                    mFastReplayList.add(replayBean.getCn());
                } else if (isFN()) {
                    mFastReplayList.add(replayBean.getFn());
                } else if (isUS()) {
                    mFastReplayList.add(replayBean.getEn());
                } else {
                    mFastReplayList.add(replayBean.getCn());
                }
            }
        }
        return mFastReplayList;
    }

    public void setCurrentGlobalization(GlobalizationBean globalizationBean) {
        mGlobalizationBean = globalizationBean;
    }

    public void setLanguage(int type) {
        this.type = type;
    }

    /**
     * Looks up the local resource first so it is ready as the fallback; an unknown id yields an
     * empty string.
     */
    public void setText(View view, String text, int localCurrentId) {
        String defaultText = getSafeLocalText(localCurrentId);
        setText(view, text, defaultText);
    }

    public void setText(View view, String networkText, String defaultText) {
        GlobalizationDetailBean globalizationDetailBean = getCurrentGlobalization();
        // getCurrentGlobalization never returns null, so the choice here rests on networkText:
        // null or empty text shows the local default.
        if (globalizationDetailBean == null || TextUtils.isEmpty(networkText)) {
            viewSetText(view, defaultText);
        } else {
            viewSetText(view, networkText);
        }
    }

    public String getRealText(String networkText, int localCurrentId) {
        String defaultText = getSafeLocalText(localCurrentId);
        return getRealText(networkText, defaultText);
    }

    public String getRealText(String networkText, String defaultText) {
        // Reads the cached variant without refreshing it. It returns defaultText until
        // getCurrentGlobalization has run at least once; after that, only an empty networkText
        // selects the default.
        if (mCurrentGlobalizationDetailBean == null || TextUtils.isEmpty(networkText)) {
            return defaultText;
        } else {
            return networkText;
        }
    }

    /**
     * Both texts are formatted with the same arguments; for example, text "%d items" with 3 gives
     * "3 items". If formatting the server text throws, as with a null pattern or a mismatched
     * argument, it becomes empty and the formatted local resource is shown instead.
     */
    public void setTextFormat(TextView view, String text, int localCurrentId, Object... formatArgs) {
        String defaultText = getSafeLocalFormatText(localCurrentId, formatArgs);
        String networkText = getSafeNetFormatText(text, formatArgs);
        setText(view, networkText, defaultText);
    }

    /**
     * 防止获取不到字符串
     * @param localCurrentId int
     * @return String
     */
    private String getSafeLocalText(int localCurrentId) {
        String defaultText = "";
         try {
            // Lookup failures, such as an unknown resource id, are swallowed so that callers
            // always get a String.
            defaultText = ApplicationMonitor.get().getApplication().getString(localCurrentId);
        } catch (Exception e) {
            // do nothing
        }
        return defaultText;
    }

    /**
     * 防止获取不到字符串
     * @param localCurrentId int
     * @param formatArgs     Object...
     * @return String
     */
    private String getSafeLocalFormatText(int localCurrentId, Object... formatArgs) {
        String defaultText = "";
        try {
            defaultText = ApplicationMonitor.get().getApplication().getString(localCurrentId, formatArgs);
        } catch (Exception e) {
            // do nothing
        }
        return defaultText;
    }

    /**
     * 防止获取不到字符串
     * @param text String
     * @param formatArgs Object...
     * @return String
     */
    private String getSafeNetFormatText(String text, Object... formatArgs) {
        String defaultText = "";
        try {
            defaultText = String.format(text, formatArgs);
        } catch (Exception e) {
            // do nothing
        }
        return defaultText;
    }

    private void viewSetText(View view, String text) {
        // Only TextView and ImageTextButton are handled; any other view, including null, is left
        // unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else if (view instanceof ImageTextButton) {
            ((ImageTextButton) view).setText(text);
        }
    }
}
