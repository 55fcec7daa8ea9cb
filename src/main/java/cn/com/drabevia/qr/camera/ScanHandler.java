/*
 * Drives a scan service that the caller supplies. registerAllEngine asks the producer for a
 * callback for each ScanType and registers only the ones it returns. setScanType chooses the
 * active engine and the code kinds to recognise, and enableScan and disableScan turn recognition
 * on and off. setMPaasScanService and setContext must both come before registerAllEngine, which
 * calls the service and the producer directly. destroy releases the tone generator and drops the
 * service, so the handler needs a new service before it scans again.
 */
package cn.com.drabevia.qr.camera;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码处理：为每种扫码类型向扫码服务注册引擎（回调由页面按类型生成），设置当前类型和识别的码类型，
 * 开关识别，识别成功时播放提示音
 */
public class ScanHandler {

    public interface ScanResultCallbackProducer {
        /**
         * The engine callback for this scan type, or null when the page reads no results of it.
         */
        BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType);
    }

    private MPaasScanService mPaasScanService;
    private Context context;
    private ScanResultCallbackProducer scanResultCallbackProducer;
    private ToneGenerator toneGenerator;

    public void setMPaasScanService(MPaasScanService mPaasScanService) {
        this.mPaasScanService = mPaasScanService;
    }

    public void setContext(Context context, ScanResultCallbackProducer scanResultCallbackProducer) {
        this.context = context;
        this.scanResultCallbackProducer = scanResultCallbackProducer;
    }

    public Context getContext() {
        return context;
    }

    public void removeContext() {
        context = null;
        scanResultCallbackProducer = null;
    }

    /**
     * 注册所有扫码引擎
     *
     * @param enableScan true: 注册后立即开始识别
     */
    public void registerAllEngine(boolean enableScan) {
        for (ScanType scanType : ScanType.values()) {
            // With no producer, as after removeContext, no engine is registered.
            BQCScanEngine.EngineCallback callback = scanResultCallbackProducer == null
                    ? null : scanResultCallbackProducer.makeScanResultCallback(scanType);
            if (callback != null) {
                mPaasScanService.regScanEngine(scanType.getEngineType(), callback);
            }
        }
        if (enableScan) {
            enableScan();
        }
    }

    /**
     * 设置扫码类型
     *
     * @param callback       null: 用注册时的引擎回调
     * @param recognizeType  以"|"分割的识别码类型，null为默认（全部）
     */
    public void setScanType(ScanType scanType, BQCScanEngine.EngineCallback callback, String recognizeType) {
        Map<String, Object> parameters = new HashMap<>();
        // The map holds only this key, and it is put even when recognizeType is null.
        parameters.put(MPaasScanService.KEY_RECOGNIZE_TYPE, recognizeType);
        mPaasScanService.setEngineParameters(parameters);
        mPaasScanService.setScanType(scanType.getEngineType(), callback);
    }

    public void enableScan() {
        mPaasScanService.setScanEnable(true);
    }

    public void disableScan() {
        mPaasScanService.setScanEnable(false);
    }

    /**
     * 播放提示音
     */
    public void shootSound() {
        if (toneGenerator == null) {
            // The generator is made on the first beep and reused until destroy releases it.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        // Starts a 150-millisecond beep and returns without waiting for it to end.
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    public void destroy() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        // The context and producer stay set here; only removeContext clears them.
        mPaasScanService = null;
    }
}
