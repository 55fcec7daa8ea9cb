/*
 * Base for the adapters: it holds the result listener and the per-check CompareShowResult, and
 * passes results to that listener. startCheck resets the result, so it must run before
 * sendCompareError or sendCompareResult, which read compareShowResult. With no listener set,
 * results are dropped.
 */
package cn.com.drabevia.tencentOcr;

import android.app.Activity;

import cn.com.drabevia.tencentOcr.model.CompareShowResult;

import java.util.UUID;

public abstract class HuiYanAdapter {
    private static final String TAG = "HuiYanAdapter";
    protected HuiYanResultListener resultListener;
    protected CompareShowResult compareShowResult;   // 用于显示比对结果需要的一些数据


    /**
     * Returns a new random UUID on each call; startCheck uses it as the request id.
     */
    public static String getCurrentUuid() {
        return UUID.randomUUID().toString();
    }

    public void showToast(Activity activity, int errorCode, String errMsg) {
        String msg = "code: " + errorCode + " msg: " + errMsg;
    }

    public void sendCompareError(String msg) {
        compareShowResult.setOk(false);
        compareShowResult.setErrorMsg(msg);
        if (resultListener != null)
            this.resultListener.onResultShow(compareShowResult);
    }

    public void sendCompareResult() {
        if (resultListener != null)
            this.resultListener.onResultShow(compareShowResult);
    }


    public void setResultListener(HuiYanResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void startCheck(final Activity activity) {
        this.compareShowResult = new CompareShowResult();
        this.compareShowResult.setRequestId(getCurrentUuid());
        this.compareShowResult.setExtraErrorMsg("");
        // -1 marks the size and send time as not yet measured.
        this.compareShowResult.setSendDataSize(-1);
        this.compareShowResult.setSendUseTime(-1);
    }
}
