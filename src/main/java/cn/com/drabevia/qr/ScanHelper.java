/*
 * A lazily created singleton starts CustomScanActivity and keeps one pending callback until
 * notifyScanResult delivers it. Callers may set a title and scan text before calling scan. Each is
 * sent as an extra and then cleared, so it applies to one launch only.
 */
package cn.com.drabevia.qr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ScanHelper {

    private ScanHelper() {
    }

    /**
     * 单例
     *
     * @return ScanHelper
     */
    public static ScanHelper getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        private static ScanHelper instance = new ScanHelper();

        private Holder() {
        }
    }

    public interface ScanCallback {
        void onScanResult(boolean ok, Intent data);
    }

    /**
     * Only one callback is kept. Starting a second scan before a result arrives replaces it.
     */
    private ScanCallback scanCallback;

    CharSequence title;
    CharSequence scanText;

    public ScanHelper setTitle(CharSequence title) {
        this.title = title;

        return this;
    }

    public ScanHelper setScanText(CharSequence scanText) {
        this.scanText = scanText;

        return this;
    }

    /**
     * 扫码结果
     *
     * @param ok 是否成功
     * @param data Intent
     */
    public void notifyScanResult(boolean ok, Intent data) {
        if (scanCallback != null) {
            scanCallback.onScanResult(ok, data);

            // Clearing the callback after the call makes each callback fire at most once.
            scanCallback = null;
        }
    }

    /**
     * 扫码
     * @param context Context
     * @param scanCallback ScanCallback
     */
    public void scan(Context context, ScanCallback scanCallback) {
        // With a null context nothing is stored or launched. The callback never fires, and any
        // title or scanText set earlier stays for the next call.
        if (context == null) {
            return;
        }

        this.scanCallback = scanCallback;

        Intent intent = new Intent(context, CustomScanActivity.class);

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", this.title);

            title = null;
        }

        if (!TextUtils.isEmpty(scanText)) {
            intent.putExtra("scanText", this.scanText);

            scanText = null;
        }

        context.startActivity(intent);
    }
}
