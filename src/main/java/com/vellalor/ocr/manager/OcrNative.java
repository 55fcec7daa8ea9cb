/*
 * Runs a native ID-card OCR engine through OCRJni as a single shared instance. initBin copies four
 * model files from the app assets into the directory set by initBinBasePath, records their
 * absolute paths and starts a background handler thread; OcrJniOcrInit then passes those paths and
 * the configured thresholds to the engine. Camera frames posted to that handler (what 0 carries an
 * Image, what 9 a raw byte array) go to a thread pool that pushes one frame at a time into native
 * code, while what 2 and 3 forward start and reset-status commands. Status strings and results
 * coming back are mapped to card-status enum names and sent to the registered listeners and the
 * single result callback. The expected order is initBinBasePath, initBin, OcrJniOcrInit,
 * OcrJniOcrStart, then OcrJniDestory.
 */
package com.vellalor.ocr.manager;

import android.content.Context;
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vellalor.ocr.bean.DSLOcrSdkConfiger;
import com.vellalor.ocr.bean.OCRResult;
import com.vellalor.ocr.util.DSLFirstStateTimerTask;
import com.vellalor.ocr.util.DSLHKCardType;
import com.vellalor.ocr.util.DSLLog;
import com.vellalor.ocr.util.ImageUtil;
import com.vellalor.ocr.util.OCRJni;
import com.vellalor.ocr.util.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class OcrNative {

    /**
     * Created eagerly, so getInstance always returns this same object and all callers share every
     * field below.
     */
    private static final OcrNative ourInstance = new OcrNative();
    /**
     * Created by initHandler and set back to null by stopThread; while null, the start, reset and
     * cancel methods do nothing.
     */
    private Handler mSubThreadHandler;
    private HandlerThread mHandlerThread;
    /**
     * Only one result callback is held; setting a new one replaces the old, and
     * removeOcrReceiveMessageListener clears it.
     */
    private OcrCallNativeBack mCallBack;
    private String appId;
    /**
     * Joined to file names by plain string concatenation, so it must end with a separator:
     * "/data/ocr/" gives "/data/ocr/model-opt.bin", but "/data/ocr" gives
     * "/data/ocrmodel-opt.bin".
     */
    private String binBasePath = "";
    /**
     * Stays empty until initBin runs; OcrJniOcrInit skips the native init while it is empty.
     */
    private String binPath = "";
    private String xmlPath = "";

    private String fingerBinPath = "";
    private String fingerXmlPath = "";

    /**
     * Passed unchanged to every OCRJni.pushBuffer call; replaced by the argument given to initBin.
     */
    private int isOldOrNew = 1;

    /**
     * While false, each BEGIN status arms the first-state timeout; OcrJniOcrInit resets it to
     * false.
     */
    private boolean firstTimerFlag = false;
    /**
     * Gate for frame dispatch: when false, Image frames are closed and dropped and byte-array
     * frames are ignored. OcrJniDestory sets it back to true.
     */
    public boolean isPushBuffer = true;
    /**
     * A plain ArrayList read during dispatch in receiveMessage, so it can fail with
     * ConcurrentModificationException if it changes while being iterated.
     */
    private List<OcrReceiveMessageListener> ocrReceiveMessageListens = new ArrayList<>();

    private OcrNative() {
    }

    public static synchronized OcrNative getInstance() {
        return ourInstance;
    }


    /**
     * Cancels pending frames and the timer, maps the engine's upper-cased status to a status enum
     * name, and sends that name to every listener. A status that matches no case is delivered as
     * the initial empty string, and a null status throws from toUpperCase.
     */
    private void receiveMessage(String msg) {
        // Every status drops queued Image frames and stops the first-state timer; only BEGIN below
        // starts the timer again.
        removePushBufferCatch();
        String message = "";
        switch (msg.toUpperCase()) {
            case "BEGIN":   // 开始

                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_BEGIN.toString();

                // On BEGIN the timer is armed with an over-time of 5; if it expires, this method
                // runs again with "INVALID", so listeners get the INVALID status unless another
                // status stops the timer first.
                if (!this.firstTimerFlag) {
                    DSLFirstStateTimerTask.getInstance().setOverTimes(5L);
                    DSLFirstStateTimerTask.getInstance().startOverTime();
                    // 设置定时器结束后的回调
                    DSLFirstStateTimerTask.getInstance().addDSLFirstStateTimerTaskCallBack(new DSLFirstStateTimerTaskCallBack() {
                        @Override
                        public void overTimeResult() {
                            receiveMessage("INVALID");
                        }
                    });
                }
                break;
            case "OCCLUSION": // 遮挡
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_OCCLUSION.toString();
                break;
            // Several engine statuses share one enum value: RIGHT_HALF and UP_HALF both give
            // ORTH_HALF, while DOWN_HALF and LEFT_HALF both give LEFTDOWN_HALF.
            case "RIGHT_HALF":  // 右偏一半*
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_ORTH_HALF.toString();
                break;
            case "FIRST_INCORRECT": // 手机摆放不正确
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_NO_PARALLEL_TO_MOBILEPHONE.toString();
                break;
            case "UP_HALF": //  上偏一半*
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_ORTH_HALF.toString();
                break;
            case "DOWN_HALF": // 下偏一半*
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_LEFTDOWN_HALF.toString();
                break;
            case "LEFT_HALF": // 左偏一半*
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_LEFTDOWN_HALF.toString();
                break;
            case "ORTH": // 合格
                DSLFirstStateTimerTask.getInstance().stopOverTimer();
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_ORTH.toString();
                break;
            case "DIRECTION_LEFT": // 前置像头相对于卡片的位置，左*
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_DIRECTION_LEFT.toString();
                break;
            // First and second out-of-screen reports on any side all reduce to the single
            // OUT_OF_RANGE status.
            case "EXCEED_RIGHT": // 第二次超出屏幕右侧（上下左右以卡头为正方向）
            case "EXCEED_LEFT":  // 第二次超出屏幕左侧（上下左右以卡头为正方向）
            case "EXCEED_TOP": // 第二次超出屏幕上册（上下左右以卡头为正方向）
            case "EXCEED":  // 超出范围
            case "EXCEED_BOTTOM": // 第二次超出屏幕底部（上下左右以卡头为正方向）
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_OUT_OF_RANGE.toString();
                break;
            case "FIRST_EXCEED_RIGHT": // 第一次超出屏幕右侧（上下左右以卡头为正方向）
            case "FIRST_EXCEED_BOTTOM": // 第一次超出屏幕底部（上下左右以卡头为正方向）
            case "FIRST_EXCEED": // 第一次超出屏幕（上下左右以卡头为正方向）
            case "FIRST_EXCEED_TOP": // 第一次超出屏幕上册（上下左右以卡头为正方向）
            case "FIRST_EXCEED_LEFT": // 第一次超出屏幕左侧（上下左右以卡头为正方向）
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_OUT_OF_RANGE.toString();
                break;
            case "DIRECTION_UP": //  前置像头相对于卡片的位置，上
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_DIRECTION_UP.toString();
                break;
            case "DIRECTION_RIGHT": // 前置像头相对于卡片的位置，右*
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_DIRECTION_RIGHT.toString();
                break;
            case "RESET_HALF": // 重置半步*
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_RESET_HALF.toString();
                break;
            case "DIRECTION_TILT": // 前置像头相对于卡片的位置，倾侧
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_DIRECTION_TILT.toString();
                break;
            case "DIRECTION_BOTTOM": // 前置像头相对于卡片的位置，底
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_DIRECTION_BOTTOM.toString();
                break;
            case "FAR": // 过远
            case "FIRST_FAR": // 过远
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_FAR.toString();
                break;
            // Movement statuses fold into two values: UP and RIGHT give RESET, while LEFT and DOWN
            // give COMPLETE.
            case "UP": // 向上走*
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_RESET.toString();
                break;
            case "STOP_1": // 缓慢移动(触发静态拍摄)
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_STOP1.toString();
                break;
            case "STOP_2": //  停止(触发切图)
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_STOP2.toString();
                break;
            case "STOP_3": // 停止(触发切图)
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_STOP3.toString();
                break;
            case "RESET": // 状态恢复
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_LEFTDOWN.toString();
                break;
            case "LEFT":    //向左走*
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_COMPLETE.toString();
                break;
            case "INVALID":
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_INVALID.toString();
                break;
            case "RIGHT": //向右走*
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_RESET.toString();
                break;
            case "DOWN": //向下走*
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_COMPLETE.toString();
                break;
            case "VALID":
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_VALID.toString();
                break;

            case "FIRST_BLUR":  // 第一次识别模糊
                message = DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_BLUR.toString();
                break;
        }

        // A concurrent change to the list is caught and logged, which ends delivery of this
        // message to the remaining listeners.
        try {
            if (this.ocrReceiveMessageListens != null) {
                for (OcrReceiveMessageListener ocrReceiveMessageListen : this.ocrReceiveMessageListens) {
                    ocrReceiveMessageListen.receiveMessage(message);
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels pending frames and the timer, then sets the result code from result.desc, compared
     * without case. A desc that matches no case leaves the result code as it was, and a null desc
     * throws. The same object is then passed to the callback if one is set.
     */
    private void setCallBackResult(OCRResult result) {
        removePushBufferCatch();
        switch (result.desc.toUpperCase()) {
            case "COMPLETED":
                result.setResCode(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_Success.toString());
                break;
            case "LOST":
                result.setResCode(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_Lost.toString());
                break;
            case "DARK":
                result.setResCode(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_Dark.toString());
                break;
            case "EXPOSURE":
                result.setResCode(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_Exposure.toString());
                break;
            case "FIRST":
                result.setResCode(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_FirstActionOver.toString());
                break;
            case "INVALID":
                result.setResCode(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_Invalid.toString());
                break;
        }
        if (mCallBack != null) {
            mCallBack.onIdentifyFinish(result);
        }

    }


    /**
     * Does its work only while the handler exists. Queued frame, start and reset messages are
     * removed and the thread is stopped before ocrDestroy is called. Pushing is then re-enabled
     * for the next session. The timer is stopped in either case.
     */
    public void OcrJniDestory(int deskewflag) {
        if (mSubThreadHandler != null) {
            mSubThreadHandler.removeMessages(0);
            mSubThreadHandler.removeMessages(2);
            mSubThreadHandler.removeMessages(3);
            stopThread();
            OCRJni.ocrDestroy(deskewflag);
            isPushBuffer = true;
        }
        DSLFirstStateTimerTask.getInstance().stopOverTimer();
    }

    /**
     * binPath starts as the empty string, not null, so before initBin the native init is skipped
     * without error; only a null configer throws here.
     */
    public void OcrJniOcrInit(DSLOcrSdkConfiger configer) {
        firstTimerFlag = false;
        if (binPath == null) {
            throw new IllegalArgumentException("香港身份证识别模式未初始化");
        }
        if (configer == null) {
            throw new IllegalArgumentException("香港身份证识别检测参数未初始化");
        }
        if (!TextUtils.isEmpty(binPath))
            OCRJni.ocrInit(binPath, xmlPath, fingerBinPath, fingerXmlPath,
                    configer.getTurn_t1_03(), configer.getTurn_t2_03(), configer.getReset_t_03(),
                    configer.getStop_t1_03(), configer.getStop_t2_03(), configer.getTurn_t1_18(),
                    configer.getTurn_t2_18(), configer.getReset_t_18(), configer.getStop_t1_18(), configer.getStop_t2_18(), configer.getExposure_t(),
                    configer.getDark_t(), configer.getIsNewOrOldVersion(), configer.getIsLite(), configer.isOcclusion_check(), configer.getLost_cnt());
    }

    public interface OcrReceiveMessageListener {
        public void receiveMessage(String msg);
    }

    public interface OcrCallNativeBack {
        public void onIdentifyFinish(OCRResult result);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Callers post frames through this handler using what 0 or 9 and bundle keys previewBuffer,
     * width, height, lens_position and idx. It returns null before initHandler and after
     * stopThread.
     */
    public Handler getOcrThreadHandler() {
        return mSubThreadHandler;
    }

    /**
     * The angle goes in arg1 and reaches OCRJni.start on the handler thread; without a handler the
     * call is dropped without notice.
     */
    public void OcrJniOcrStart(int angleType) {

        if (mSubThreadHandler != null) {
            Message msg = mSubThreadHandler.obtainMessage();
            msg.what = 2;
            msg.arg1 = angleType;
            mSubThreadHandler.sendMessage(msg);
        }
    }

    /**
     * Queued like start, so a reset runs after any start already posted.
     */
    public void OcrJniResetStatus(int status) {
        if (this.mSubThreadHandler != null) {
            Message msg = this.mSubThreadHandler.obtainMessage();
            msg.what = 3;
            msg.arg1 = status;
            this.mSubThreadHandler.sendMessage(msg);
        }
    }

    public void setOcrNativeBackListener(OcrCallNativeBack callBack) {
        mCallBack = callBack;
    }


    /**
     * Duplicates are not checked; a listener added twice receives each status twice.
     */
    public void addOcrReceiveMessageListener(OcrReceiveMessageListener listener) {
        try {
            if (ocrReceiveMessageListens != null) {
                ocrReceiveMessageListens.add(listener);
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is not used: every listener is removed and the result callback is cleared too.
     */
    public void removeOcrReceiveMessageListener(OcrReceiveMessageListener listener) {
        mCallBack = null;
        try {
            if (ocrReceiveMessageListens != null) {
                ocrReceiveMessageListens.clear();
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only what-0 (Image) messages are removed; byte-array messages with what 9 stay queued.
     */
    public void removePushBufferCatch() {
        if (this.mSubThreadHandler != null) {
            this.mSubThreadHandler.removeMessages(0);
        }
        DSLFirstStateTimerTask.getInstance().stopOverTimer();
    }

    /**
     * 初始化模型文件
     */
    public void initBin(final Context context, int isOldOrNew) {
        // Stored before the copies so later frame pushes use the new value.
        this.isOldOrNew = isOldOrNew;
        // A failure to create the directory is not reported here; it shows up later as a logged
        // copy failure.
        File files = new File(binBasePath);
        if (!files.exists()) {
            try {
                //按照指定的路径创建文件夹
                files.mkdirs();
            } catch (Exception e) {
            }
        }
        {
            //获得assets里面的文件
            File model = new File(binBasePath + "model-opt.bin");
            // Deleting first makes exists() false, so a fresh copy is written on every call and
            // replaces any file left by an earlier run.
            model.delete();
            if (!model.exists()) {
                try {
                    //使用InputStream取得文件model-opt.bin的数据流
                    InputStream in = context.getAssets().open("model-opt.bin");
                    int length = in.available();
                    byte[] buffer = new byte[length];
                    in.read(buffer);
                    in.close();
                    //InputStream转换成文件
                    FileOutputStream fout = new FileOutputStream(model);
                    fout.write(buffer);
                    fout.flush();
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    DSLLog.e("=======", e.getMessage());
                }
            }
            // The path is recorded even when the copy failed, so OcrJniOcrInit will still see a
            // non-empty binPath.
            binPath = model.getAbsolutePath();
        }
        {
            // Same delete-then-copy step for the parameter file; its path becomes xmlPath, passed
            // to ocrInit right after binPath.
            File xml = new File(binBasePath + "model-opt.param");
            xml.delete();
            if (!xml.exists()) {
                try {
                    InputStream in = context.getAssets().open("model-opt.param");
                    int length = in.available();
                    byte[] buffer = new byte[length];
                    in.read(buffer);
                    in.close();
                    //InputStream转换成文件
                    FileOutputStream fout = new FileOutputStream(xml);
                    fout.write(buffer);
                    fout.flush();
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    DSLLog.e("=======", e.getMessage());
                }
            }
            xmlPath = xml.getAbsolutePath();
        }
        {

            //获得assets里面的文件
            File model = new File(binBasePath + "finger-model-opt.bin");
            model.delete();
            if (!model.exists()) {
                try {
                    //使用InputStream取得文件finger-model-opt.bin的数据流
                    InputStream in = context.getAssets().open("finger-model-opt.bin");
                    int length = in.available();
                    byte[] buffer = new byte[length];
                    in.read(buffer);
                    in.close();
                    //InputStream转换成文件
                    FileOutputStream fout = new FileOutputStream(model);
                    fout.write(buffer);
                    fout.flush();
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    DSLLog.e("=======", e.getMessage());
                }
            }
            fingerBinPath = model.getAbsolutePath();
        }
        {
            File xml = new File(binBasePath + "finger-model-opt.param");
            xml.delete();
            if (!xml.exists()) {
                try {
                    InputStream in = context.getAssets().open("finger-model-opt.param");
                    int length = in.available();
                    byte[] buffer = new byte[length];
                    in.read(buffer);
                    in.close();
                    //InputStream转换成文件
                    FileOutputStream fout = new FileOutputStream(xml);
                    fout.write(buffer);
                    fout.flush();
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    DSLLog.e("=======", e.getMessage());
                }
            }
            fingerXmlPath = xml.getAbsolutePath();
        }

        DSLLog.i("BasePath", "binPath" + binPath);
        DSLLog.i("BasePath", "xmlPath" + xmlPath);
        DSLLog.i("BasePath", "fingerBinPath" + fingerBinPath);
        DSLLog.i("BasePath", "fingerXmlPath" + fingerXmlPath);

        // Called last so the worker thread starts only after the model files are in place; it does
        // nothing if the thread already exists.
        initHandler();
    }

    public void initHandler() {
        // Checked on the thread field, so repeated calls reuse one thread until stopThread clears
        // it.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("ocr_pushBuffer_thread");
            mHandlerThread.start();
            Looper looper = mHandlerThread.getLooper();
            mSubThreadHandler = new Handler(looper) {

                @Override
                public void handleMessage(final Message msg) {

                    if (msg.what == 0) {
                        // An Image holds a camera buffer, so one that is dropped must still be
                        // closed here.
                        if (!isPushBuffer) {
                            if (msg.obj != null) {
                                ((Image) msg.obj).close();
                            }
                            return;
                        }
                        // The bundle bytes are kept in data first, but on this path they are
                        // replaced by the bytes converted from the Image.
                        final Bundle bundle = msg.getData();
                        data = bundle.getByteArray("previewBuffer");
                        final Image image = (Image) msg.obj;
                        // pushCompleted lets only one frame be in native code at a time. If frames
                        // 1, 2 and 3 arrive while frame 1 is being pushed, frames 2 and 3 are
                        // closed and lost, and frame 4, arriving after frame 1 finishes, is
                        // pushed.
                        if (pushCompleted == false) {
                            pushCompleted = true;
                            ThreadPools.execute(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        if (image != null) {
                                            final byte[] bytes = ImageUtil.getBytesFromImageAsType(image, 2);
                                            data = bytes;
                                            if (bytes != null) {
                                                // The angle is fixed at 1 here, whatever angle was
                                                // passed to OcrJniOcrStart.
                                                final int angleType = 1;
                                                OCRJni.pushBuffer(bytes, bytes.length, bundle.getInt("width"), bundle.getInt("height"), isOldOrNew, angleType, bundle.getFloat("lens_position"), bundle.getInt("idx"));
                                            }
                                            image.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    // Reset after the try block, so an exception in conversion or
                                    // push still reopens the gate for the next frame.
                                    data = null;
                                    pushCompleted = false;
                                }
                            });
                        } else {
                            // 上一帧仍在处理，直接释放当前帧
                            if (image != null) {
                                image.close();
                            }
                        }
                    }

                    // The raw-buffer path has nothing to close, so a frame that arrives while busy
                    // or while pushing is off is simply ignored.
                    if (msg.what == 9) {
                        if (!isPushBuffer) return;
                        final Bundle bundle = msg.getData();
                        data = bundle.getByteArray("previewBuffer");
                        // Copied to a local so the pool task pushes this frame even if data is
                        // overwritten before it runs.
                        final byte[] buffer = data;
                        if (pushCompleted == false) {
                            pushCompleted = true;
                            ThreadPools.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (buffer != null) {
                                            final int angleType = 1;
                                            OCRJni.pushBuffer(buffer, buffer.length, bundle.getInt("width"), bundle.getInt("height"), isOldOrNew, angleType, bundle.getFloat("lens_position"), bundle.getInt("idx"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    data = null;

                                    pushCompleted = false;
                                }
                            });
                        }
                    }


                    // Start and reset run directly on the handler thread, in order with frame
                    // dispatch but not with pushes already running in the pool.
                    if (msg.what == 2) {
                        OCRJni.start(msg.arg1);
                    }
                    if (msg.what == 3) {
                        int status = msg.arg1;
                        OCRJni.resetStatus(status);
                    }

                }
            };
        }
    }

    /**
     * True from the moment a frame is handed to the pool until that task finishes; set on the
     * handler thread and cleared on a pool thread.
     */
    private boolean pushCompleted = false;

    /**
     * Last frame bytes, written by both the handler thread and pool tasks and cleared after each
     * push.
     */
    byte[] data;


    /**
     * Must be called before initBin, which reads this prefix when it builds all four file paths.
     */
    public void initBinBasePath(String path) {
        this.binBasePath = path;
    }


    /**
     * Set by startIndex and cleared by stopIndex and stopPushBuffer.
     */
    public boolean startIndex = false;

    public void startIndex() {
        startIndex = true;
    }

    public void stopIndex() {
        startIndex = false;
    }


    /**
     * Closes the gate, clears startIndex, drops queued Image frames and stops the timer; frames
     * posted afterwards are closed as soon as they are handled.
     */
    public void stopPushBuffer() {
        isPushBuffer = false;
        stopIndex();
        removePushBufferCatch();
    }

    public void startPushBuffer() {
        isPushBuffer = true;
    }

    /**
     * Nulls both fields even if quitting throws, so a later initHandler call creates a fresh
     * thread and handler.
     */
    public void stopThread() {
        if (mSubThreadHandler != null) {
            try {
                // Pending messages are cleared before the looper quits, so no queued frame, start
                // or reset runs after this point.
                mSubThreadHandler.removeCallbacksAndMessages(null);
                mHandlerThread.quitSafely();
                mHandlerThread.getLooper().quitSafely();
                mHandlerThread.quit();

            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandlerThread = null;
            mSubThreadHandler = null;
            DSLLog.i("mHandlerThread=========", "销毁");
        }
    }


}
