/*
 * Singleton bridge between camera preview frames and the native card-recognition engine in McvJni.
 * initModelBasePath must come first; initModel then copies two model files from assets into that
 * directory and starts a background HandlerThread. The handler's messages push frames (what 0 for
 * Image objects, what 9 for byte arrays), start the engine (2) or reset it (3). Each frame is
 * processed on ThreadPools while pushCompleted marks the push as busy, so frames that arrive
 * meanwhile are dropped. receiveMessage and setCallBackResult turn the engine's status strings
 * into DSLMCVIDCardType values and pass them to the single registered OcrCallNativeBack.
 */
package com.vellalor.mcv.manager;

import android.content.Context;
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.vellalor.mcv.bean.McvResult;
import com.vellalor.mcv.util.DSLMCVIDCardType;
import com.vellalor.mcv.util.McvJni;
import com.vellalor.ocr.manager.DSLFirstStateTimerTaskCallBack;
import com.vellalor.ocr.util.DSLFirstStateTimerTask;
import com.vellalor.ocr.util.DSLLog;
import com.vellalor.ocr.util.ImageUtil;
import com.vellalor.ocr.util.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * mcv通信类
 */
public class McvNative {

    /**
     * Created when the class loads, so getInstance only returns this object.
     */
    private static final McvNative ourInstance = new McvNative();

    /**
     * Null until initHandler runs and again after stopThread; each method here that posts to it
     * checks for null first and otherwise does nothing.
     */
    private Handler mSubThreadHandler;
    private HandlerThread mHandlerThread;
    //回调相关
    private OcrCallNativeBack mCallBack;
    //模型
    private String modelBasePath = "";
    //模型.bin路径
    private String binPath = "";
    //模型.param路径
    private String paramPath = "";
    //唯一id
    private String appId;
    //第一次进入拍照界面的标识
    private boolean firstTimerFlag = false;
    //推流判断
    public boolean isPushBuffer = true;
    //推流是否结束
    private boolean pushCompleted = false;
    /**
     * Bytes of the frame in progress; both the handler thread and the pool task write it, and it
     * is set back to null when a push finishes.
     */
    byte[] data;

    public synchronized static McvNative getInstance() {
        return ourInstance;
    }

    /**
     * 接受Mcv的消息
     */
    private void receiveMessage(String message) {
        // An unknown message falls through to default with an empty string, which is still passed
        // to the listener.
        String ocrResult = "";
        // Queued Image frames (what 0) are thrown away whenever the engine reports a status.
        removePushBufferCatch();
        // toUpperCase makes the match ignore case, so "begin" and "BEGIN" take the same branch.
        switch (message.toUpperCase()) {
            case "INVALID":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_INVALID.toString();
                break;
            case "BEGIN":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_BEGIN.toString();
                // Only the first BEGIN after mcvJniInit, which clears firstTimerFlag, arms the
                // shared DSLFirstStateTimerTask with an over-time of 5. If that time runs out, the
                // callback calls this method again with INVALID; an ORTH message stops the timer.
                if (!firstTimerFlag) {
                    firstTimerFlag = true;
                    DSLFirstStateTimerTask.getInstance().setOverTimes(5);
                    DSLFirstStateTimerTask.getInstance().startOverTime();
                    DSLFirstStateTimerTask.getInstance().addDSLFirstStateTimerTaskCallBack(new DSLFirstStateTimerTaskCallBack() {
                        @Override
                        public void overTimeResult() {
                            receiveMessage("INVALID");
                        }
                    });
                }
                break;
            case "ORTH":
                DSLFirstStateTimerTask.getInstance().stopOverTimer();
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_ORTH.toString();
                break;
            case "VALID":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_VALID.toString();
                break;
            case "FAR":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_FAR.toString();
                break;
            // FIRST_FAR reports the same FAR status as FAR.
            case "FIRST_FAR":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_FAR.toString();
                break;
            case "DIRECTION_TILT":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_DIRECTION_TILT.toString();
                break;
            case "EXCEED_RIGHT":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_EXCEED_RIGHT.toString();
                break;
            case "BLUR":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_BLUR.toString();
                break;
            case "COMPLETE":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_COMPLETE.toString();
                break;
            case "MORE_ROTATE":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_MORE_ROTATE.toString();
                break;
            case "DARK":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_Dark.toString();
                break;
            case "INVALID_CARD":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_INVALID_CARD.toString();
                break;
            // ORTH_FLASH maps to the FLASH status and, unlike ORTH, does not stop the timeout
            // timer.
            case "ORTH_FLASH":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_FLASH.toString();
                break;
            case "EXPOSURE":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_Exposure.toString();
                break;
            case "UP":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_UP.toString();
                break;
            case "BACK":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_BACK.toString();
                break;
            case "LESS_ROTATE":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_LESS_ROTATE.toString();
                break;
            case "DIRECTION_BOTTOM":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_DIRECTION_BOTTOM.toString();
                break;
            case "DIRECTION_LEFT":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_DIRECTION_LEFT.toString();
                break;
            case "DIRECTION_RIGHT":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_DIRECTION_RIGHT.toString();
                break;
            case "EXCEED_LEFT":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_EXCEED_LEFT.toString();
                break;
            case "EXCEED_TOP":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_EXCEED_TOP.toString();
                break;
            case "EXCEED_BOTTOM":
                ocrResult = DSLMCVIDCardType.DSLMCVIDCardRecStatus.DSLMCVIDCardOperation_EXCEED_BOTTOM.toString();
                break;


            default:
                break;
        }
        // With no listener registered, the mapped status is dropped.
        if (mCallBack != null) {
            mCallBack.receiveMessage(ocrResult);
        }
    }

    /**
     * 识别完成
     */
    private void setCallBackResult(McvResult result) {
        // Maps getDesc() ignoring case: COMPLETED, LOST and PHOTO set resCode to Success, Lost and
        // PHOTO. Any other description leaves resCode unchanged, which is empty by default, before
        // the result is passed on.
        DSLLog.d("pushMessage>>>>>Reuslt" + result.getDesc().toUpperCase());
        // As in receiveMessage, pending Image frames are dropped once a final result arrives.
        removePushBufferCatch();
        switch (result.getDesc().toUpperCase()) {
            case "COMPLETED":
                //识别完成
                result.setResCode(DSLMCVIDCardType.DSLMCVIDCardResult.DSLMCVIDCardResultStatus_Success.toString());
                break;
            case "LOST":
                //识别失败
                result.setResCode(DSLMCVIDCardType.DSLMCVIDCardResult.DSLMCVIDCardResultStatus_Lost.toString());
                break;
            case "PHOTO":
                //手机拍照
                result.setResCode(DSLMCVIDCardType.DSLMCVIDCardResult.DSLMCVIDCardResultStatus_PHOTO.toString());
                break;
        }
        if (mCallBack != null) {
            mCallBack.callBackResult(result);
        }
    }

    /**
     * 添加回调
     */
    public void addOcrNativeBackListener(OcrCallNativeBack callBack) {
        // Only one listener is held, so a new call replaces the previous one.
        this.mCallBack = callBack;
    }

    /**
     * 唯一id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 设置唯一id
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 获取mcv模型.bin路径
     */
    public String getBinPath() {
        return binPath;
    }

    /**
     * mcv线程
     */
    public Handler getOcrThreadHandler() {
        return mSubThreadHandler;
    }

    /**
     * 获取mcv模型.param路径
     */
    public String getParamPath() {
        return paramPath;
    }

    /**
     * 初始化线程
     */
    public void initHandler() {
        // The thread is built only once; later calls keep the existing handler until stopThread
        // sets mHandlerThread back to null.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("ocr_pushBuffer_thread");
            mHandlerThread.start();
            Looper looper = mHandlerThread.getLooper();
            mSubThreadHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    // A what 0 message carries a camera Image in obj, plus previewBuffer, step,
                    // width and height in the bundle. The Image is closed on each branch: when
                    // pushing is off, when a push is already busy, and after its own push.
                    if (msg.what == 0) {
                        //原始推流
                        if (!isPushBuffer) {
                            if (msg.obj != null) {
                                ((Image) msg.obj).close();
                            }
                            return;
                        }
                        Bundle bundle = msg.getData();
                        data = bundle.getByteArray("previewBuffer");
                        Image image = (Image) msg.obj;
                        // pushCompleted works as a busy flag: while a pool task is still handling
                        // one frame, new frames are closed and skipped instead of queued.
                        if (!pushCompleted) {
                            pushCompleted = true;
                            ThreadPools.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (image != null) {
                                            // The Image is turned into bytes through ImageUtil
                                            // with type 2 and pushed with the bundle's step, width
                                            // and height; it is closed inside the pool task,
                                            // because the handler thread has already moved on.
                                            final byte[] bytes = ImageUtil.getBytesFromImageAsType(image, 2);
                                            data = bytes;
                                            if (bytes != null) {
                                                McvJni.pushBuffer(bytes, bytes.length, bundle.getInt("step"), bundle.getInt("width"), bundle.getInt("height"));
                                            }
                                            image.close();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Runs after success, after an exception or when image was
                                    // null, so the next frame is always accepted again.
                                    data = null;
                                    pushCompleted = false;
                                }
                            });
                        } else {
                            if (image != null) {
                                image.close();
                            }
                        }
                    }
                    // A what 9 message carries the frame only as the previewBuffer byte array;
                    // there is no Image to close, and a frame that arrives while a push is busy is
                    // simply ignored.
                    if (msg.what == 9) {
                        //推流
                        if (!isPushBuffer) {
                            return;
                        }
                        Bundle bundle = msg.getData();
                        data = bundle.getByteArray("previewBuffer");
                        // The task keeps its own reference because later messages may overwrite or
                        // clear the shared data field.
                        final byte[] buffer = data;
                        if (!pushCompleted) {
                            pushCompleted = true;
                            ThreadPools.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (buffer != null) {
                                            McvJni.pushBuffer(buffer, buffer.length, bundle.getInt("step"), bundle.getInt("width"), bundle.getInt("height"));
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
                    // Start and reset run on this handler thread, after any messages already
                    // queued ahead of them.
                    if (msg.what == 2) {
                        McvJni.start();
                    }
                    if (msg.what == 3) {
                        //重置
                        McvJni.resetStatus();
                    }
                }
            };
        }
    }

    /**
     * 初始化模型
     */
    public void initModel(Context context) {
        //第一个模型
        File modelPathFile = new File(modelBasePath);
        // The result of mkdirs is not checked; if the directory cannot be made, the file copy
        // below throws and the error is logged.
        if (!modelPathFile.exists()) {
            try {
                modelPathFile.mkdirs();
            } catch (Exception e) {
            }
        }
        // Paths are joined by plain concatenation, so modelBasePath must end with a separator:
        // "/data/models/" gives "/data/models/mcv_model.bin", while "/data/models" gives
        // "/data/modelsmcv_model.bin".
        File binFile = new File(modelBasePath + "mcv_model.bin");
        // The asset is copied only when the file is missing, so an existing file is kept as it is
        // and never refreshed from assets.
        if (!binFile.exists()) {
            try {
                InputStream stream = context.getAssets().open("mcv_model.bin");
                int length = stream.available();
                byte[] buffer = new byte[length];
                stream.read(buffer);
                stream.close();
                FileOutputStream fos = new FileOutputStream(binFile);
                fos.write(buffer);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                DSLLog.e("=======", e.getMessage());
            }
        }
        // binPath is set even when the copy failed, so it may name a file that does not exist.
        binPath = binFile.getAbsolutePath();

        //第二个模型
        File paramFile = new File(modelBasePath + "mcv_model.param");
        // The param file follows the same copy-once rule as the bin file.
        if (!paramFile.exists()) {
            try {
                InputStream stream = context.getAssets().open("mcv_model.param");
                int length = stream.available();
                byte[] buffer = new byte[length];
                stream.read(buffer);
                stream.close();
                FileOutputStream fos = new FileOutputStream(paramFile);
                fos.write(buffer);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                DSLLog.e("=======", e.getMessage());
            }
        }
        paramPath = paramFile.getAbsolutePath();
        DSLLog.i("BasePath", "binPath" + binPath);
        DSLLog.i("BasePath", "paramPath" + paramPath);
        // getOcrThreadHandler returns null and start, reset and frame messages have no effect
        // until this call creates the handler.
        initHandler();
    }

    /**
     * 设置模型路径
     */
    public void initModelBasePath(String modelBasePath) {
        // initModel reads this path, so it must be set before that call.
        this.modelBasePath = modelBasePath;
    }

    /**
     * 摧毁mcv，关闭线程
     */
    public void mcvJniDestory() {
        // Drops queued frame, start and reset messages, stops the thread (whose
        // removeCallbacksAndMessages also clears what 9 frames) and frees the native engine. It
        // then turns pushing back on for the next session. The native destroy runs only if a
        // handler existed, but the timeout timer is stopped in every case.
        if (mSubThreadHandler != null) {
            mSubThreadHandler.removeMessages(0);
            mSubThreadHandler.removeMessages(2);
            mSubThreadHandler.removeMessages(3);
            stopThread();
            McvJni.mcvDestroy();
            isPushBuffer = true;
        }
        DSLFirstStateTimerTask.getInstance().stopOverTimer();
    }

    /**
     * 初始化Mcv,加载模型
     */
    public void mcvJniInit() {
        // Re-arms the first-BEGIN timeout for the new session and loads the model paths set by
        // initModel. This runs on the caller's thread, unlike start and reset.
        firstTimerFlag = false;
        McvJni.mcvInit(binPath, paramPath);
    }

    /**
     * 重置运算核心
     */
    public void mcvJniResetStatus(int status) {
        // Posts the reset to the handler thread; nothing happens if initHandler has not run or
        // stopThread has already run.
        if (mSubThreadHandler != null) {
            Message msg = mSubThreadHandler.obtainMessage();
            msg.what = 3;
            mSubThreadHandler.sendMessage(msg);
        }
    }

    /**
     * 启动模型
     */
    public void mcvJniStart() {
        // Like reset, the start message queues behind any pending frames and is skipped when there
        // is no handler.
        if (mSubThreadHandler != null) {
            Message msg = mSubThreadHandler.obtainMessage();
            msg.what = 2;
            mSubThreadHandler.sendMessage(msg);
        }
    }

    /**
     * 移除回调
     */
    public void removeOcrNativeBackListener() {
        mCallBack = null;
    }

    /**
     * 移除数据
     */
    public void removePushBufferCatch() {
        // Removes only pending what 0 messages; byte-array frames sent as what 9 stay in the
        // queue.
        if (mSubThreadHandler != null) {
            mSubThreadHandler.removeMessages(0);
        }
    }

    /**
     * 开始推流
     */
    public void startPushBuffer() {
        isPushBuffer = true;
    }

    /**
     * 停止推流
     */
    public void stopPushBuffer() {
        // The flag is set before the queue is cleared, so any what 9 frames still queued reach the
        // handler and return early.
        isPushBuffer = false;
        removePushBufferCatch();
    }

    /**
     * 停止线程
     */
    public void stopThread() {
        // Clears every pending message before ending the looper, then drops both references so
        // that initHandler can build a fresh thread.
        if (mSubThreadHandler != null) {
            try {
                mSubThreadHandler.removeCallbacksAndMessages(null);
                mHandlerThread.quitSafely();
                mHandlerThread.getLooper().quitSafely();
                mHandlerThread.quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandlerThread = null;
            mSubThreadHandler = null;
        }
    }

    /**
     * 回调接口
     */
    public interface OcrCallNativeBack {
        /**
         * 所有要显示的信息都在这里回调即可
         */
        void receiveMessage(String task);

        /**
         * 最后识别的结果
         */
        void callBackResult(McvResult result);
    }
}
