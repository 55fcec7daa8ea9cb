/*
 * Runs a face liveness check inside a layout. setUpSenseTimeScan stores the requested motions and
 * callback and binds the child views. It then starts a background thread that copies model assets
 * and reads the license, after which the detector is built on the main thread and reports back
 * through onInit, which configures and starts it. onResume opens the camera, and onPreviewFrame
 * feeds each preview frame to the detector. The detector's quality, stage and result callbacks
 * update the hint and stage text and forward progress, success or failure to SenseTimeViewCallback
 * as a Result. A failure with code 6002 after a qualifying face was seen restarts the run up to
 * three times before a failure is reported.
 */
package cn.com.drabevia.ssid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SizeF;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import cn.com.drabevia.ssid.ui.SenseCamera;
import cn.com.drabevia.ssid.utils.FileUtil;
import cn.com.drabevia.ssid.widget.FaceFinderView;

import com.sensetime.ssidmobile.sdk.liveness.OnLivenessListener;
import com.sensetime.ssidmobile.sdk.liveness.OnLogsListener;
import com.sensetime.ssidmobile.sdk.liveness.STLiveness;
import com.sensetime.ssidmobile.sdk.liveness.constants.STImageOrientation;
import com.sensetime.ssidmobile.sdk.liveness.constants.STLivenessStage;
import com.sensetime.ssidmobile.sdk.liveness.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.model.STResult;
import com.sensetime.ssidmobile.sdk.liveness.model.STResultImage;
import com.sensetime.ssidmobile.sdk.liveness.model.STSignedData;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DetectorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.LivenessConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.ModelsConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.MotionConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.QualityConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import malware.scan.WindowFlags;

/**
 * One instance acts as detector listener, logger and preview-frame callback, so it ties camera,
 * detector and UI together; the host must forward onResume, onPause and onDestroy to it.
 */
public class SenseTimeView extends LinearLayout implements OnLogsListener, OnLivenessListener, Camera.PreviewCallback {

    /**
     * Main-looper handler used by the loader thread to hand detector creation and error reporting
     * back to the UI thread.
     */
    private Handler mhandler = new Handler(Looper.getMainLooper());
    protected FaceFinderView mFaceFinderView;
    private TextView mTxtHint;
    protected TextView mTxtStage;
    /**
     * Orientation code from getCameraOrigin, computed once per initCamera and passed with every
     * frame to the detector.
     */
    @STImageOrientation
    private int mFaceOrientation;
    private int mCameraID;
    private SenseCamera mSenseCamera;
    protected STLiveness mSTLiveness;
    /**
     * Requested preview size; onPreviewFrame passes these constants as the frame dimensions rather
     * than reading them from the camera.
     */
    protected static final int WIDTH = SenseCamera.DEFAULT_PREVIEW_SIZE.getWidth();
    protected static final int HEIGHT = SenseCamera.DEFAULT_PREVIEW_SIZE.getHeight();


    private Activity mContext;

    public SenseTimeView(Context context) {
        super(context);
        // The cast throws ClassCastException unless the context is an Activity; window flags and
        // string lookups rely on it.
        mContext = (Activity) context;

    }

    public void changeHint(@StringRes int hint) {
        // mTxtHint is null until initSubView has run, so a hint set before setUpSenseTimeScan
        // throws a NullPointerException.
        changeHint(mContext.getString(hint));
    }

    public void changeHint(String hint) {
        mTxtHint.setText(hint);
    }

    public SenseTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
    }

    /**
     * Builds the model and license configuration off the UI thread because the asset copies do
     * file I/O; only initDetector and the onStartSelfie call are posted back to the main thread.
     */
    private void asyncInit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = mContext;
                    // Each asset is copied into files/models/ and the returned path is given to
                    // the builder; an exception from any copy or from the license read skips
                    // straight to the catch block.
                    String modelDir = context.getFilesDir().getAbsolutePath() + "/models/";
                    ModelsConfig modelsConfig = new ModelsConfig.Builder()
                            .setHunterModelPath(FileUtil.copyAssetsToFile(context, "KM_Hunter_LargeFace_Gray_ppl_9.6.4_half_compression_v2_origin.model", modelDir))
                            .setAlignModelPath(FileUtil.copyAssetsToFile(context, "KM_Align_occlusion_106_1.19.6.model", modelDir))
                            .setAugustModelPath(FileUtil.copyAssetsToFile(context, "KM_August_Face_Gray_PPL_2.6.3_half_compression_v2_origin.model", modelDir))
                            .setEyeStateModelPath(FileUtil.copyAssetsToFile(context, "KM_eyestate_ppl_3.6.1_half_compression_v2_origin.model", modelDir))
                            .setHeadPoseModelPath(FileUtil.copyAssetsToFile(context, "KM_Headpose_106_ppl_2.3.0_half_compression_v2_origin.model", modelDir))
                            .setLivenessModelPath(FileUtil.copyAssetsToFile(context, "KM_RGB_Liveness_General_Full_FP32_10.1.77_half_compression_v2_origin.model", modelDir))
                            .setPageantModelPath(FileUtil.copyAssetsToFile(context, "KM_Pageant_88id_Fcfp32_ppl_1.0.7_half_compression_v2_origin.model", modelDir))
                            .build();

                    DetectorConfig detectorConfig = new DetectorConfig.Builder()
                            .setLicenseContent(FileUtil.getLicenseContent(context, "SSID_LIVENESS_INTERACTIVE.lic"))
                            .setModelsConfig(modelsConfig)
                            .build();
                    // Posting keeps STLiveness construction and the onStartSelfie callback on the
                    // UI thread, where the rest of this view's code runs.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initDetector(detectorConfig);
                            dismissProgress();
                            //开始自拍
                            if (mCallback != null)
                                mCallback.onStartSelfie();
                        }
                    });
                } catch (Exception e) {
                    dismissProgress();
                    // Start-up failure surfaces as onError with code 2000, the same code
                    // initCamera uses, so only the message tells an SDK failure from a camera
                    // failure.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallback != null) {
                                Result result = new Result();
                                result.resultCode = 2000;
                                result.resultMessage = "sdk初始化失败";
                                mCallback.onError(result, 2000);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void dismissProgress() {
    }

    private int getCameraID(int ID) {
        return getMaxPhysicalSizeCamera(ID);
    }

    @STImageOrientation
    public static int getCameraOrigin(Context context, int cameraId) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degree = 0;
        // With no window manager the display is treated as unrotated.
        int rotation = windowManager != null ? windowManager.getDefaultDisplay().getRotation() : 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }

        int result;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == 1) {//前置摄像头
            // 获得图像的方向。即图像绘制方向与手机屏幕方向偏差。
            result = (info.orientation + degree) % 360;
        } else {//后置或者其他摄像头设备
            // Other cameras subtract the display rotation; adding 360 keeps the operand
            // non-negative before the modulo.
            result = (info.orientation - degree + 360) % 360;
        }
        switch (result) {
            case 0:
                return 0;
            case 90:
                return 1;
            case 180:
                return 2;
        }
        // 270 and any unexpected value fall through to code 3.
        return 3;
    }

    /**
     * On devices whose manufacturer string contains the brand constant, replaces the requested
     * legacy facing id with the camera2 id of the same facing that has the largest sensor area; on
     * all other devices the id is returned as given.
     */
    private int getMaxPhysicalSizeCamera(int cameraId) {
        final String BRAND_SAMSUNG = "samsung";
        String brand = Build.MANUFACTURER;
        if (TextUtils.isEmpty(brand) || !brand.toLowerCase().contains(BRAND_SAMSUNG)) {
            return cameraId;
        }

        int lensFacing = -1;
        // Legacy facing constants are translated to camera2 LENS_FACING values so they can be
        // compared with each camera's characteristics; an id that is neither front nor back comes
        // back unchanged.
        switch (cameraId) {
            case Camera.CameraInfo.CAMERA_FACING_FRONT:
                lensFacing = CameraCharacteristics.LENS_FACING_FRONT;
                break;
            case Camera.CameraInfo.CAMERA_FACING_BACK:
                lensFacing = CameraCharacteristics.LENS_FACING_BACK;
                break;
        }
        if (lensFacing == -1) {
            return cameraId;
        }
        // Starts from the requested id with area 0, so any matching camera with a positive area
        // replaces it; on equal areas the first listed camera wins because the comparison is
        // strict.
        String maxPhysicalSizeCameraId = Integer.toString(cameraId);
        float maxPhysicalSize = 0.0F;
        CameraManager cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String maybeCameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(maybeCameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // Cameras with unknown or opposite facing are skipped.
                if (facing == null || facing != lensFacing) {
                    continue;
                }
                SizeF physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                float tempSize = physicalSize.getWidth() * physicalSize.getHeight();
                if (tempSize > maxPhysicalSize) {
                    maxPhysicalSize = tempSize;
                    maxPhysicalSizeCameraId = maybeCameraId;
                }
            }
        } catch (CameraAccessException e) {
            // An access error keeps whatever best id was found before it.
            e.printStackTrace();
        }
        try {
            // camera2 ids are strings; if the chosen one is not numeric, the requested id is
            // returned instead.
            return Integer.valueOf(maxPhysicalSizeCameraId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return cameraId;
    }

    /**
     * Resolves the id and orientation, then opens a fresh SenseCamera, releasing any previous one
     * first so the old instance is not left holding the device.
     */
    private void initCamera(int ID) {
        mCameraID = getCameraID(ID);
        mFaceOrientation = getCameraOrigin(mContext, mCameraID);

        if (mSenseCamera != null)
            mSenseCamera.release();
        try {
            // Opening the camera throws when it is busy or not permitted.
            mSenseCamera = new SenseCamera.Builder(mContext)
                    .setCameraId(mCameraID)
                    .setRequestedPreviewSize(WIDTH, HEIGHT)
                    .build();
            // mFaceFinderView is set only through setUpSenseTimeScan; if onResume runs first it is
            // null here, and the exception is reported as a camera start failure.
            mFaceFinderView.startCamera(mSenseCamera);
            // Frames are delivered only if the camera opened and started. A failure is reported
            // to the callback as onError with code 2000, as a failed start of the SDK is.
            mSenseCamera.setOnPreviewFrameCallback(this);
        } catch (Exception e) {
            // 相机启动失败
            if (mCallback != null) {
                Result result = new Result();
                result.resultCode = 2000;
                result.resultMessage = "相机启动失败";
                mCallback.onError(result, 2000);
            }
        }
    }

    /**
     * Passes this view as listener, so the SDK reports completion through onInit.
     */
    private void initDetector(DetectorConfig config) {
        mSTLiveness = new STLiveness();
        mSTLiveness.init(mContext, config, this);
    }

    private void initLivenessDetector() {
        showProgress();
        // 异步加载模型和许可证，完成后初始化检测器，结果回调 onInit。
        asyncInit();
    }

    /**
     * Registers the logger before the detector is created, binds the child views, then starts
     * asynchronous loading; the child views must already be inflated inside this layout.
     */
    private void initSelf() {
        STLiveness.setLogger(this);
        initSubView();
        initLivenessDetector();

    }

    private void initSubView() {
        mTxtHint = findViewById(R.id.hint);
        mTxtStage = findViewById(R.id.stage);
        mFaceFinderView = findViewById(R.id.faceFinderView);
    }

    private void showProgress() {
    }


    /**
     * Maps a stage value to its instruction string and posts the update so the text is set on the
     * UI thread; values other than 1, 2, 4, 8 and 32 show the ready string.
     */
    private void showStage(@STLivenessStage int status) {
        int message = R.string.common_ready;
        switch (status) {
            case 1:
                message = R.string.common_blink_description;
                break;
            case 4:
                message = R.string.common_nod_description;
                break;
            case 2:
                message = R.string.common_mouth_description;
                break;
            case 8:
                message = R.string.common_yaw_description;
                break;
            case 32:
                message = R.string.status_check;
                break;
            default:
                break;
        }
        final String stageMessage = mContext.getString(message);
        mTxtStage.post(new Runnable() {
            @Override
            public void run() {
                mTxtStage.setText(stageMessage);
            }
        });

    }

    public void changeHintColor(@ColorInt int color) {
        mTxtHint.setTextColor(color);
    }

    public void changeStage(String msg) {
        mTxtStage.setText(msg);
    }


    /**
     * Directory named Silent under the app files dir, handed to FileUtil.saveResult with every
     * result.
     */
    public String getParentFilePath() {
        return mContext.getFilesDir().getPath() + File.separator + "Silent";
    }


    /**
     * Releases the camera and destroys the detector; unlike onPause, neither reference is set to
     * null afterwards.
     */
    public void onDestroy() {
        if (mSenseCamera != null) {
            mSenseCamera.release();
        }
        if (mSTLiveness != null) {
            mSTLiveness.destroy();
        }
    }


    public void onFailure(STResult sdkResult,
                          STResultImage bestImage,
                          STResultImage verifyImage,
                          STResultImage[] livenessImages,
                          STSignedData signedData,
                          byte[] zipData,
                          Map userData) {
        // Code 6002 does not end the session: if a qualifying face had been seen it counts against
        // the restart limit, otherwise the out-of-bound hint is shown and the run restarts without
        // counting.
        if (sdkResult.code == 6002) {
            if (isFoundFace) {
                restartDetectorByLimit();
            } else {
                changeHint(R.string.face_status_out_bound);
                restartLiveness();
            }
            return;
        }
        isInput = false;

        // A failure result goes through FileUtil.saveResult with the same images and signed data
        // as a success, then is tagged with the SDK code and message.
        Result result = FileUtil.saveResult(bestImage,
                verifyImage,
                livenessImages,
                signedData,
                zipData,
                userData,
                getParentFilePath());
        result.resultCode = sdkResult.code;
        result.resultMessage = sdkResult.message;
        if (mCallback != null)
            mCallback.onFailure(result, sdkResult.code);


    }

    @Override
    public void onInit(STResult sdkResult) {
        // Any non-zero init code is reported as 2000, so the SDK's own code and message are not
        // forwarded.
        if (sdkResult.code != 0) {
            isInput = false;
            if (mCallback != null) {
                Result result = new Result();
                result.resultCode = 2000;
                result.resultMessage = "sdk初始化失败";
                mCallback.onError(result, 2000);
            }
            return;
        }
        // 设置质量配置
        QualityConfig platformConfig = new QualityConfig.Builder()
                .build();
        mSTLiveness.setQualityConfig(platformConfig);

        // 设置活体配置信息
        LivenessConfig livenessConfig = new LivenessConfig.Builder()
                .build();
        mSTLiveness.setLivenessConfig(livenessConfig);

        // 设置活体检测动作配置
        MotionConfig motionConfig = new MotionConfig.Builder()
                .setMotions(mMotionTypes)
                .build();
        mSTLiveness.setMotionConfig(motionConfig);

        onLogs(3, "minDetectMillis:");

        // 设置检测模式
        mSTLiveness.setDetectorMode(2);

        // start is posted to the view's queue so it runs on the UI thread after onInit returns.
        mFaceFinderView.post(new Runnable() {
            @Override
            public void run() {
                mSTLiveness.start();
            }
        });
    }

    @Override
    public void onLogs(int level, String message) {
        String.format("onLogs i=%d s=%s", level, message);
    }

    /**
     * The keep-screen-on flag is cleared and the camera is released; onResume rebuilds it.
     */
    public void onPause() {
        // The camera reference is nulled so the next initCamera does not release an already
        // released instance.
        WindowFlags.clearFlags(mContext.getWindow(), WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mSenseCamera != null) {
            mSenseCamera.release();
            mSenseCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arriving before initDetector has run are dropped; afterwards each frame goes in
        // with the fixed preview size and the orientation from the last initCamera.
        if (mSTLiveness != null)
            mSTLiveness.input(data,
                    3,
                    WIDTH,
                    HEIGHT,
                    mFaceOrientation);
    }

    @Override
    public void onResult(STResult sdkResult, STResultImage bestImage, STResultImage verifyImage, STResultImage[] livenessImages, STSignedData signedData, byte[] zipData, Map userData) {
        // Code 0 routes to onSuccess and anything else to onFailure, where 6002 may restart the
        // run instead of ending it.
        if (sdkResult.code != 0) {
            onFailure(sdkResult, bestImage, verifyImage, livenessImages, signedData, zipData, userData);
        } else {
            onSuccess(bestImage, verifyImage, livenessImages, signedData, zipData, userData);
        }
    }

    public void onResume() {
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 1 is the legacy front-facing constant, which getMaxPhysicalSizeCamera may swap for
        // another front camera id.
        initCamera(1);
    }

    public void onSuccess(STResultImage bestImage,
                          STResultImage verifyImage,
                          STResultImage[] livenessImages,
                          STSignedData signedData,
                          byte[] zipData,
                          Map userData) {
        isInput = false;
        // 保存结果
        Result result = FileUtil.saveResult(bestImage,
                verifyImage,
                livenessImages,
                signedData,
                zipData,
                userData,
                getParentFilePath());
        // The code is forced to 0; resultMessage keeps whatever saveResult set.
        result.resultCode = 0;


        if (mCallback != null)
            mCallback.onSuccess(result);
    }

    @Override
    public void onUpdateFaceCount(int i) {

    }

    @Override
    public void onUpdateFaceRect(Location[] locations) {

    }

    @Override
    public void onUpdateQualityStatus(int status) {
        // The posting guide is shown only for status 1 and hidden for every other status.
        mFaceFinderView.setPostingViewVisibility(status == 1 ? View.VISIBLE : View.GONE);

        // Each listed status picks one hint; a status not listed keeps the previous text but still
        // makes it visible below.
        if (status == 2) {
            changeHint(R.string.face_status_occlusion_brow);
        } else if (status == 3) {
            changeHint(R.string.face_status_occlusion_eye);
        } else if (status == 17) {
            changeHint(R.string.face_status_close_eye);
        } else if (status == 4) {
            changeHint(R.string.face_status_occlusion_nose);
        } else if (status == 5) {
            changeHint(R.string.face_status_occlusion_mouth);
        } else if (status == 6) {
            changeHint(R.string.face_status_occlusion_cheek);
        } else if (status == 13) {
            changeHint(R.string.face_status_angle);
        } else if (status == 16) {
            changeHint(R.string.face_status_blur);
        } else if (status == 14) {
            changeHint(mContext.getString(R.string.face_status_too_dark));
        } else if (status == 15) {
            changeHint(R.string.face_status_overexposure);
        } else if (status == 9 || status == 10
                || status == 11 || status == 12
                || status == 1) {

            //出屏幕
            changeHint(R.string.face_status_out_bound);
        } else if (status == 8) {
            changeHint(R.string.face_status_too_close);
        } else if (status == 7) {
            changeHint(R.string.face_status_too_far);
        } else if (status == 19) {
            changeHint(mContext.getString(R.string.face_count_cheek));

        } else if (status == 18) {
            changeHint(R.string.face_status_mouth_open);
        } else if (status == 0) {
            //发现合格人脸，置为true
            isFoundFace = true;
            changeHint("");
        }

        // Status 0 hides the hint with INVISIBLE, so the layout keeps its space.
        mTxtHint.setVisibility(status == 0 ?
                View.INVISIBLE : View.VISIBLE);


    }

    @Override
    public void onUpdateStage(@STLivenessStage int stage) {
        // motionIndex is the 1-based position of the current stage in mMotionTypes, reported
        // through onProcess. With the default {2, 1, 4, 8}, stage 4 gives 3 and stage 1 gives 2;
        // stage 1 stops at its first match while 2, 4 and 8 take their last match, and an unlisted
        // stage such as 32 leaves 1.
        int motionIndex = 1;
        for (int i = 0; i < mMotionTypes.length; i++) {
            int motionStage = mMotionTypes[i];
            if (stage == 1 && motionStage == 1) {
                motionIndex = i + 1;
                break;
            }
            if (stage == 2 && motionStage == 2)
                motionIndex = i + 1;
            if (stage == 4 && motionStage == 4)
                motionIndex = i + 1;
            if (stage == 8 && motionStage == 8)
                motionIndex = i + 1;
        }
        if (mCallback != null)
            mCallback.onProcess(motionIndex);
        showStage(stage);
    }

    /**
     * With a limit of 3, the first three qualifying restarts are retried and the fourth reports
     * failure 6002 and resets the count; nothing else resets it, including a success.
     */
    private static final int RESTART_LIMIT = 3;
    protected int mRestartTimes = 0;

    public void restartDetectorByLimit() {
        if (!isFoundFace)//还没找到人脸，return
            return;

        // Cleared before restarting, so the next counted restart needs a fresh status 0 from
        // onUpdateQualityStatus.
        isFoundFace = false;
        if (mRestartTimes < RESTART_LIMIT) {
            mRestartTimes++;
            changeHint(R.string.face_status_out_bound);
            restartLiveness();
        } else if (mRestartTimes >= RESTART_LIMIT) {
            mRestartTimes = 0;
            // The Result carries only the code; resultMessage stays null and nothing goes through
            // saveResult.
            Result result = new Result();
            result.resultCode = 6002;
            if (mCallback != null)
                mCallback.onFailure(result, result.resultCode);
        }
    }

    /**
     * Clears both text views before asking the detector to restart; does nothing while the
     * detector is not yet created.
     */
    public void restartLiveness() {
        if (mSTLiveness != null) {
            changeHint("");
            changeStage("");
            mSTLiveness.restart();
        }
    }

    /**
     * Set by quality status 0 and cleared by restartDetectorByLimit; decides whether a 6002
     * failure counts toward the limit.
     */
    boolean isFoundFace = false;
    private boolean isInput;
    /**
     * Motion values in order, holding the caller's array reference when one is given;
     * onUpdateStage compares stages against these same values.
     */
    private int mMotionTypes[];
    SenseTimeViewCallback mCallback;

    /**
     * 初始化
     */
    public void setUpSenseTimeScan(int[] motionTypes, SenseTimeViewCallback callback) {

        //默认动作
        mMotionTypes = new int[]{2, 1, 4, 8};
        // An empty array keeps the default order; a null array throws a NullPointerException here.
        if (motionTypes.length > 0)
            mMotionTypes = motionTypes;

        mCallback = callback;
        // Must be called after the children are inflated and before onResume, since initSubView
        // binds the views that initCamera uses.
        initSelf();
    }

    /**
     * Receives the outcome: onStartSelfie after the detector is created, onProcess with the
     * 1-based motion index, onError with code 2000 for start-up failures, onFailure for detector
     * or restart-limit failures, and onSuccess with the saved result.
     */
    public interface SenseTimeViewCallback {

        void onStartSelfie();

        void onProcess(int i);

        void onError(Result result, int errorCode);

        void onFailure(Result result, int errorCode);

        void onSuccess(Result result);
    }

    /**
     * Parcelable outcome passed to the callback; writeToParcel, the Parcel constructor and
     * readFromParcel must keep the same field order: code, message, paths, rects, verify,
     * filePath, others.
     */
    public static class Result implements Parcelable {


        public String resultMessage;
        public int resultCode;
        public HashMap others;
        public List<String> bitmapFilePaths = new ArrayList<>();
        //人脸框坐标列表
        public List<Rect> faceRects = new ArrayList<>();
        public float verify = 0.0f;

        public Result(Parcel in) {
            resultCode = in.readInt();
            resultMessage = in.readString();
            bitmapFilePaths = in.createStringArrayList();
            faceRects = in.createTypedArrayList(Rect.CREATOR);
            verify = in.readFloat();
            filePath = in.readString();
            others = in.readHashMap(ClassLoader.getSystemClassLoader());
        }

        public static final Creator<Result> CREATOR = new Creator<Result>() {
            @Override
            public Result createFromParcel(Parcel in) {
                return new Result(in);
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };

        public Result() {
        }

        public void addBitmapFilePath(String filePath) {
            bitmapFilePaths.add(filePath);
        }

        @Override
        public String toString() {
            // Only code and message are printed; paths, rects and the other fields are left out.
            return "code=" + resultCode + "\nmessage=" + resultMessage;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(resultCode);
            dest.writeString(resultMessage);
            dest.writeStringList(bitmapFilePaths);
            dest.writeTypedList(faceRects);
            dest.writeFloat(verify);
            dest.writeString(filePath);
            dest.writeMap(others);
        }

        public void readFromParcel(Parcel in) {
            resultCode = in.readInt();
            resultMessage = in.readString();
            bitmapFilePaths = in.createStringArrayList();
            faceRects = in.createTypedArrayList(Rect.CREATOR);
            verify = in.readFloat();
            filePath = in.readString();
            others = in.readHashMap(ClassLoader.getSystemClassLoader());
        }

        /**
         * Serialized between verify and others even though it is declared last.
         */
        public String filePath;


    }

}
