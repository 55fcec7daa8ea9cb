/*
 * Wraps the BQC scan service, its camera handler and a ScanHandler behind one object for live
 * camera scanning, and lazily adds a picture engine for decoding a still bitmap. The constructor
 * wires these together and registers a callback factory whose SCAN_MA callback forwards the
 * average gray value and the first decoded code to the current listeners. openCameraAndStartScan
 * starts the camera; once the camera parameters are set, the scan type is applied and scanning is
 * enabled. release nulls the service, handler and camera fields, after which the assert helpers
 * make most public methods throw IllegalStateException.
 */
package cn.com.drabevia.qr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.TextureView;

import cn.com.drabevia.qr.camera.ScanHandler;
import cn.com.drabevia.qr.camera.ScanType;
import cn.com.drabevia.qr.listener.MPImageGrayListener;
import cn.com.drabevia.qr.listener.MPScanListener;
import cn.com.drabevia.qr.request.ScanRequest;
import cn.com.drabevia.qr.tool.MaScanCallbackWithDecodeInfoSupport;

import com.alipay.ma.common.result.ScanDeviceInfo;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.AlipayBqcLogger;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.MaPictureEngineService;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * 扫码器
 *
 */
public class MPScanner {

    private CameraHandler cameraHandler;
    private MPaasScanService mPaasScanService;
    private ScanHandler scanHandler;
    private MPImageGrayListener mpImageGrayListener;
    private MPScanListener mpScanListener;
    /**
     * Code received in onParametersSetted and handed back to cameraHandler.release when the camera
     * is closed; -1 means no camera session has reported parameters yet or the last one was
     * released.
     */
    private long postCode = -1;
    /**
     * String form of the chosen code types, written by setRecognizeType and read only in
     * onParametersSetted. A change therefore takes effect at the next camera configuration, not on
     * a running scan. It stays null until setRecognizeType gets a non-empty array.
     */
    private String recognizeType;

    /**
     * Created on the first scanFromBitmap call; release never touches it.
     */
    private MaPictureEngineService maPictureEngineService;


    public MPScanner(Context context) {
        // The service is created and set up first because cameraHandler and scanHandler are both
        // obtained from or bound to it below.
        mPaasScanService = new MPaasScanServiceImpl();
        mPaasScanService.serviceInit(null);

        mPaasScanService.setTraceLogger(new AlipayBqcLogger());

        mPaasScanService.setEngineParameters(null);

        //获取cameraHandler
        cameraHandler = mPaasScanService.getCameraHandler();

        //获取scanHandler
        scanHandler = new ScanHandler();
        // scanHandler drives the engine through this same service instance, so both share one scan
        // state.
        scanHandler.setMPaasScanService(mPaasScanService);

        // 该回调对象创建后未被使用
        final MaScanCallbackWithDecodeInfoSupport inboxCallback = new MaScanCallbackWithDecodeInfoSupport() {
            public void onEngineInit() {

            }

            public void onEngineDestroy() {

            }

            public void onGetAvgGray(int avgGray, int exposureTime) {

            }

            public void onGetExposureCompensationStep(int exposureCompValue) {

            }

            public void onLost2FPosition() {

            }

            public void onGet2FPosition(int top, int bottom, Rect borderRect) {

            }

            public MaScanCallback.ScanRecognizeState onScanRecognizeState() {
                return null;
            }

            public void showMaAreas(ArrayList<Rect> rects, ArrayList<String> directs) {

            }

            public void onTriggerAntCustomAF() {

            }

            public void onGetMaProportionAndSource(float boundProportionOfPreviewSize, int dataSourceType, boolean isFocused) {

            }

            public void onGetExposureTimeAndIso(long exposureTime, int iso) {

            }

            public void onGetDiagnosedScanScene(Map<String, String> maDiagnosedScanSceneInfoMap) {

            }

            @Override
            public void onGetWhetherFrameBlurSVM(boolean isSharp, long predictTimeCost, long fetchBufferTimeCost) {

            }

            @Override
            public void onGetWhetherFrameBlur(float blurScore, float avgGray, boolean isFront) {

            }

            public Map<String, String> fetchScanEnvInfo() {
                return Collections.emptyMap();
            }

            public String getSourceId() {
                return "";
            }

            @Override
            public void onResultMa(MultiMaScanResult multiMaScanResult) {

            }

            @Override
            public void onScanResultType(int scanCodeType, MultiMaScanResult multiMaScanResult) {

            }

            @Override
            public void onGetRecognizeStage(int stage) {

            }

            public String getCurrentActivity() {
                return "";
            }

            public boolean onMaCodeInterceptor(BQCScanResult bqcScanResult) {
                return false;
            }

            public int getCodeStatus(String text) {
                return 0;
            }

            public void onNotFoundCode(byte[] bytes, int imageWidth, int imageHeight, ScanDeviceInfo scanDeviceInfo, Map<String, String> extParams) {

            }
        };
        // The context stored here is the one openCameraAndStartScan later reads back through
        // scanHandler.getContext(). The factory supplies the engine callback for each scan type,
        // and only SCAN_MA gets one.
        scanHandler.setContext(context, new ScanHandler.ScanResultCallbackProducer() {
            @Override
            public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType) {
                if (scanType == ScanType.SCAN_MA) {
                        return new MaScanCallbackWithDecodeInfoSupport() {
                            public void onEngineInit() {
                            }

                            public void onEngineDestroy() {
                            }

                            // Only the average gray value is forwarded; the exposure time is
                            // dropped. The listener field is read on each call, so a listener set
                            // after construction still receives values.
                            public void onGetAvgGray(int avgGray, int exposureTime) {
                                if (mpImageGrayListener != null) {
                                    mpImageGrayListener.onGetImageGray(avgGray);
                                }

                            }

                            public void onGetExposureCompensationStep(int exposureCompValue) {
                            }

                            public void onLost2FPosition() {
                            }

                            public void onGet2FPosition(int top, int bottom, Rect borderRect) {
                            }

                            public MaScanCallback.ScanRecognizeState onScanRecognizeState() {
                                return null;
                            }

                            public void showMaAreas(ArrayList<Rect> rects, ArrayList<String> directs) {

                            }

                            public void onTriggerAntCustomAF() {

                            }

                            public void onGetMaProportionAndSource(float boundProportionOfPreviewSize, int dataSourceType, boolean isFocused) {
                            }

                            public void onGetExposureTimeAndIso(long exposureTime, int iso) {
                            }

                            public void onGetDiagnosedScanScene(Map<String, String> maDiagnosedScanSceneInfoMap) {
                            }

                            @Override
                            public void onGetWhetherFrameBlurSVM(boolean isSharp, long predictTimeCost, long fetchBufferTimeCost) {

                            }

                            @Override
                            public void onGetWhetherFrameBlur(float blurScore, float avgGray, boolean isFront) {
                            }

                            public Map<String, String> fetchScanEnvInfo() {
                                return Collections.emptyMap();
                            }

                            public String getSourceId() {
                                return "";
                            }

                            @Override
                            public void onResultMa(MultiMaScanResult multiMaScanResult) {
                                // Only the first entry of maScanResults is reported; any further
                                // codes found in the same frame are ignored. With no listener set,
                                // the result is discarded.
                                if (mpScanListener != null) {
                                    MPScanResult mpScanResult = MPScanResult.fromMaScanResult(multiMaScanResult.maScanResults[0]);
                                    mpScanListener.onSuccess(mpScanResult);
                                }
                            }

                            @Override
                            public void onScanResultType(int scanCodeType, MultiMaScanResult multiMaScanResult) {
                            }

                            @Override
                            public void onGetRecognizeStage(int stage) {
                            }

                            public String getCurrentActivity() {
                                return "";
                            }

                            public boolean onMaCodeInterceptor(BQCScanResult bqcScanResult) {
                                return false;
                            }

                            public int getCodeStatus(String text) {
                                return 0;
                            }

                            public void onNotFoundCode(byte[] bytes, int imageWidth, int imageHeight, ScanDeviceInfo scanDeviceInfo, Map<String, String> extParams) {

                            }
                        };
                }
                // Scan types other than SCAN_MA get no callback.
                return null;
            }
        });
    }

    /**
     * cameraHandler becomes null only in release, so this exception marks use after release.
     */
    private void assertCameraHandlerNotNull() {
        if (cameraHandler == null) {
            throw new IllegalStateException("CameraHandler is null, MPScanner has already been released.");
        }
    }

    /**
     * Guards every method that talks to the service directly. The field is null only after
     * release.
     */
    private void assertMpaasScanServiceNotNull() {
        if (mPaasScanService == null) {
            throw new IllegalStateException("MpaasScanService is null, MPScanner has already been released.");
        }
    }

    /**
     * Guards methods that go through scanHandler, which release destroys and nulls.
     */
    private void assertScanHandlerNotNull() {
        if (scanHandler == null) {
            throw new IllegalStateException("ScanHandler is null, MPScanner has already been released.");
        }
    }

    /**
     * The picture engine is created on first use. The class-level lock makes concurrent first
     * calls build a single instance.
     */
    private void ensureMaPictureEngineService() {
        if (maPictureEngineService == null) {
            synchronized (MPScanner.class) {
                if (maPictureEngineService == null) {
                    maPictureEngineService = new MaPictureEngineServiceImpl();
                }
            }
        }
    }

    /**
     * Converts the public type to the request type that ScanRequest understands. QR_CODE, like any
     * value not listed, falls through to ScanRequest.RecognizeType.QR_CODE. A null argument makes
     * the enum switch throw NullPointerException.
     */
    private ScanRequest.RecognizeType fromMPRecognizeType(MPRecognizeType mpRecognizeType) {
        ScanRequest.RecognizeType out = null;
        switch (mpRecognizeType) {
            case BAR_CODE:
                out = ScanRequest.RecognizeType.BAR_CODE;
                break;
            case DM_CODE:
                out = ScanRequest.RecognizeType.DM_CODE;
                break;
            case PDF417_CODE:
                out = ScanRequest.RecognizeType.PDF417_Code;
                break;
            default:
                out = ScanRequest.RecognizeType.QR_CODE;
                break;
        }
        return out;
    }

    /**
     * 播放提示音
     */
    public void beep() {
        assertScanHandlerNotNull();
        scanHandler.shootSound();
    }

    /**
     * 关闭相机并停止扫码
     */
    public void closeCameraAndStopScan() {
        // Both handlers are checked before anything is closed, so a call after release fails
        // without partly closing.
        assertCameraHandlerNotNull();
        assertScanHandlerNotNull();
        cameraHandler.closeCamera();
        scanHandler.disableScan();
        // The code stored by onParametersSetted is released and then reset to -1. A second close
        // without a new camera session therefore passes -1.
        cameraHandler.release(postCode);
        postCode = -1;
    }

    /**
     * 关闭手电筒
     */
    public void closeTorch() {
        assertMpaasScanServiceNotNull();
        mPaasScanService.setTorch(false);
    }

    /**
     * 获取Camera
     *
     * @return Camera
     */
    public Camera getCamera() {
        assertMpaasScanServiceNotNull();
        return mPaasScanService.getCamera();
    }

    /**
     * 获取图片灰度结果监听器
     *
     * @return MPImageGrayListener
     */
    public MPImageGrayListener getMPImageGrayListener() {
        return mpImageGrayListener;
    }

    /**
     * 获取扫码结果监听器
     *
     * @return MPScanListener
     */
    public MPScanListener getMPScanListener() {
        return mpScanListener;
    }

    /**
     * 打开相机并开始扫码
     */
    public void openCameraAndStartScan() {
        assertCameraHandlerNotNull();
        assertScanHandlerNotNull();
        // The callback must be registered before openCamera below, so that camera and error events
        // from that call reach it.
        cameraHandler.init(scanHandler.getContext(), new BQCScanCallback() {
            @Override
            public void onSetEnable() {

            }

            @Override
            public void onSurfaceAvaliable() {
                // Surface readiness is passed straight back to the camera handler, which needs it
                // to continue opening the preview.
                cameraHandler.onSurfaceViewAvailable();
            }

            @Override
            public void onCameraOpened() {

            }

            @Override
            public void onCameraManualFocusResult(boolean b) {

            }

            public void onOperateCameraException(BQCScanError.OperateCameraException e) {

            }

            @Override
            public void onCameraErrorResult(int i) {

            }

            @Override
            public void onCameraParametersSetFailed() {

            }

            @Override
            public void onCameraClose() {

            }

            @Override
            public void onFirstFrameRecognized() {

            }

            @Override
            public void onCameraFrameRecognized(boolean success, long timeConsume) {
            }

            @Override
            public void onCameraAutoFocus(boolean success) {

            }

            @Override
            public void onOuterEnvDetected(boolean enough) {

            }

            @Override
            public void onEngineLoadSuccess() {

            }

            public void onPreviewFrameGot() {

            }

            @Override
            public void onPreviewFrameShow() {
                // Every preview-shown event is reported to the listener as onStart.
                if (mpScanListener != null) {
                    mpScanListener.onStart();
                }
            }

            @Override
            public void onSurfaceUpdated() {

            }

            @Override
            public void onError(BQCScanError error) {
                // The error is converted even when no listener is set, and then it is discarded.
                MPScanError mpScanError = MPScanError.fromBQCScanError(error);

                if (mpScanListener != null) {
                    mpScanListener.onError(mpScanError);
                }
            }

            public String getBizToken() {
                return "";
            }

            @Override
            public void onPreOpenCamera() {

            }

            @Override
            public void onStartingPreview() {

            }

            @Override
            public void onParametersSetted(long code) {
                // The listener hears onConfiguration before the engines are set up, so it runs
                // before any decoding can start.
                if (mpScanListener != null) {
                    mpScanListener.onConfiguration();
                }
                postCode = code;
                // The steps run in this order: engines are registered, the SCAN_MA type is applied
                // with the current recognizeType, and scanning is enabled last. This way no frame
                // is decoded before the code types are in place.
                scanHandler.registerAllEngine(false);
                scanHandler.setScanType(ScanType.SCAN_MA, null, recognizeType);
                scanHandler.enableScan();

            }

            @Override
            public void onParametersConfirmed() {

            }

            @Override
            public void onCameraReady() {

            }
        });
        // Opening the camera sets off the callback sequence above, including onParametersSetted,
        // which turns scanning on.
        cameraHandler.openCamera();
    }

    /**
     * 打开手电筒
     */
    public void openTorch() {
        assertMpaasScanServiceNotNull();
        mPaasScanService.setTorch(true);
    }

    /**
     * 释放资源
     */
    public void release() {
        // The camera is closed, the service is shut down and scanHandler is torn down. Listeners
        // and scanFromBitmap keep working after this, because they do not check these fields.
        if (mPaasScanService != null) {
            // The camera is closed only while the service still exists. A second release call
            // skips the whole block because the service field is already null.
            if (cameraHandler != null) {
                cameraHandler.closeCamera();
            }
            // The service is shut down and its reference dropped, which makes
            // assertMpaasScanServiceNotNull throw from then on.
            mPaasScanService.serviceOut(null);
            mPaasScanService = null;
        }
        if (scanHandler != null) {
            // The context stored in the constructor is removed before the handler is destroyed.
            scanHandler.removeContext();
            scanHandler.destroy();
            scanHandler = null;
        }
        // cameraHandler is cleared last, whatever state the service was in.
        if (cameraHandler != null) {
            cameraHandler = null;
        }
    }

    /**
     * 离线扫码
     *
     * @param bitmap 待识别的图片
     * @return MPScanResult 识别结果
     */
    public MPScanResult scanFromBitmap(Bitmap bitmap) {
        ensureMaPictureEngineService();
        // The picture engine decodes the bitmap on the calling thread. Its result goes through
        // fromMaScanResult, so a null engine result yields an MPScanResult with null text and
        // type.
        MaScanResult maScanResult = maPictureEngineService.process(bitmap);
        return MPScanResult.fromMaScanResult(maScanResult);
    }

    /**
     * 设置可视化预览View
     *
     * @param textureView TextureView
     */
    public void setDisplayView(TextureView textureView) {
        assertMpaasScanServiceNotNull();
        mPaasScanService.setDisplay(textureView);
    }

    /**
     * 设置图片灰度结果监听器
     *
     * @param mpImageGrayListener MPImageGrayListener
     */
    public void setMPImageGrayListener(MPImageGrayListener mpImageGrayListener) {
        this.mpImageGrayListener = mpImageGrayListener;
    }

    /**
     * 设置扫码结果监听器
     *
     * @param mpScanListener MPScanListener
     */
    public void setMPScanListener(MPScanListener mpScanListener) {
        this.mpScanListener = mpScanListener;
    }

    /**
     * 设置可识别的码类型
     *
     * @param types MPRecognizeType...
     */
    public void setRecognizeType(MPRecognizeType... types) {
        // A null or empty array leaves the previously stored recognizeType unchanged instead of
        // clearing it.
        if (types == null || types.length == 0) {
            return;
        }
        // Each public type is mapped one by one, so a null element in types throws
        // NullPointerException from fromMPRecognizeType.
        ScanRequest.RecognizeType[] ts = new ScanRequest.RecognizeType[types.length];
        for (int i = 0; i < types.length; i++) {
            ts[i] = fromMPRecognizeType(types[i]);
        }
        ScanRequest scanRequest = new ScanRequest();
        scanRequest.setRecognizeType(ts);
        // ScanRequest turns the mapped array into the single string that onParametersSetted later
        // passes to setScanType.
        this.recognizeType = scanRequest.getRecognizeType();
    }

    /**
     * 设置扫码区域
     *
     * @param rect Rect
     */
    public void setScanRegion(Rect rect) {
        assertMpaasScanServiceNotNull();
        // The region goes straight to the service. This method does not check whether a camera is
        // open.
        mPaasScanService.setScanRegion(rect);
    }

    /**
     * 开始扫码
     */
    public void startScan() {
        assertMpaasScanServiceNotNull();
        // This only toggles decoding on the service. The camera stays open, unlike with
        // closeCameraAndStopScan.
        mPaasScanService.setScanEnable(true);
    }

    /**
     * 停止扫码
     */
    public void stopScan() {
        assertMpaasScanServiceNotNull();
        mPaasScanService.setScanEnable(false);
    }

    /**
     * 开启/关闭手电筒
     *
     * @return boolean 切换后的状态，true:开启状态，false:关闭状态
     */
    public boolean switchTorch() {
        assertMpaasScanServiceNotNull();
        // The returned state is the one requested, not a value read back from the service. For
        // example, with the torch off, isTorchOn is false, setTorch(true) is called and true is
        // returned.
        boolean isTorchOn = mPaasScanService.isTorchOn();
        mPaasScanService.setTorch(!isTorchOn);
        return !isTorchOn;
    }

}
