/*
 * Drives a guided card-capture screen: a native recognizer reports status strings and final
 * results, and this activity turns them into hints, frame images, rotation animations, sounds and
 * flashlight changes. onCreate sets the locale, lays out the view, configures the recognizer once
 * and registers the listeners. onResume waits 2000 ms, then starts the recognizer and camera.
 * receiveMessage feeds pushMessage, which steps the on-screen guidance. onIdentifyFinish, the
 * timeout timer and video errors feed pushResult, which writes images, builds a JSON report,
 * passes a numeric code to HKOcrResultCallBack and calls finish, where all teardown happens. The
 * shared state is delayRun, iscompleted, a single pending runnable on tipsHandler, and static
 * Contants values whose isOldOrNew picks the animation and flash variant of each step.
 */
package cn.com.drabevia.idCard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import cn.com.drabevia.R;
import cn.com.drabevia.idCard.ocr.manager.OcrSDKManager;
import cn.com.drabevia.idCard.ocr.receiver.DSLOcrReceiverMessage;
import cn.com.drabevia.idCard.ocr.receiver.HKOcrResultCallBack;
import cn.com.drabevia.idCard.ocr.receiver.VideoCallBackInterface;
import cn.com.drabevia.idCard.ocr.util.AnimationUtils;
import cn.com.drabevia.idCard.ocr.util.Contants;
import cn.com.drabevia.idCard.ocr.util.FileUtils;
import cn.com.drabevia.idCard.ocr.util.NetworkTool;
import cn.com.drabevia.idCard.ocr.util.VoicePlayer;
import cn.com.drabevia.idCard.ocr.views.CameraBaseView;
import cn.com.drabevia.idCard.ocr.views.ExposureDialog;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.vellalor.ocr.bean.DSLOcrSdkConfiger;
import com.vellalor.ocr.bean.OCRResult;
import com.vellalor.ocr.manager.DSLTimerTaskCallBack;
import com.vellalor.ocr.manager.OcrNative;
import com.vellalor.ocr.util.DSLHKCardType;
import com.vellalor.ocr.util.DSLLog;
import com.vellalor.ocr.util.DSLTimerTask;
import com.vellalor.ocr.util.ThreadPools;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The implemented interfaces are the entry points from outside: receiveMessage forwards progress
 * strings to pushMessage, onIdentifyFinish forwards final results to pushResult, and onClick
 * handles the confirm button of the ExposureDialog that pushResult shows.
 */
public class DSLLocalHKIDActivity extends Activity implements OcrNative.OcrReceiveMessageListener, OcrNative.OcrCallNativeBack, View.OnClickListener {
    /**
     * Built once, when the class is initialized, from the application context rather than the
     * activity, so every instance in the process sees the same path string.
     */
    public static final String imageBasePath = LauncherApplicationAgent.getInstance().getApplicationContext().getExternalCacheDir() + "/ocrFile/";
    public static String cardType = "";
    public static String cardEnv = "";
    /**
     * Filled with the Base64 text of the first returned frame by a ThreadPools worker in the
     * FirstActionOver branch of pushResult, so it is written off the UI thread.
     */
    String templateImage = "";
    LinearLayout success_layout;
    ImageView za_hk_wait_img;
    ImageView rectangleView;
    ImageView cancelBtn;
    TextView success_tips_text;
    private TextView tips_text, fail_tips_text;
    ImageView surface_header_layout, surface_bottom_layout;
    /**
     * Single slot for the task queued on tipsHandler. Every place that posts a new task first
     * removes this one, so at most one is queued at a time, and finish and onStop cancel it
     * through this field.
     */
    Runnable runnable;
    ExposureDialog exposureDialog;
    /**
     * Created during field initialization while the activity is constructed, so it is bound to
     * that thread's looper and its delayed tasks run there, which lets them touch views.
     */
    Handler tipsHandler = new Handler();
    /**
     * Assigned from DSLOcrReceiverMessage.init in onCreate and again on every onResume that is not
     * skipped by iscompleted, so code after a resume uses the freshest instance.
     */
    private CameraBaseView mCameraView;
    /**
     * Gate for delayed guidance. BEGIN sets it true. Every pushResult branch except a
     * version-matching FirstActionOver sets it false. The ORTH delayed task, STOP1 and STOP2 only
     * animate while it is true, so a task that fires after a failure cannot restart the rotation.
     */
    private boolean delayRun =true;
    /**
     * Set only by the STOP3 message. onResume returns early when it is true, so returning to this
     * screen after recognition has completed does not restart the camera or recognizer.
     */
    private boolean iscompleted = false;
    private RxPermissions rxPermissions;

    /**
     * Start order for one session: the native recognizer is started for the current card variant,
     * frame pushing begins, the animation is prepared, the frame and cancel button are shown, and
     * the camera starts last. Only the delayed runnable posted in onResume calls this; onClick
     * repeats a similar sequence but starts the native side last.
     */
    private void initHKOcr() {
        OcrNative.getInstance().OcrJniOcrStart(Contants.isOldOrNew);
        OcrNative.getInstance().startPushBuffer();
        AnimationUtils.getInstance().animationPrepare();
        rectangleView.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);
        mCameraView.startCamera();
    }


    /**
     * The handler runs through runOnUiThread because it changes views. msg is compared with
     * toString() of each DSLHKIDCardRecStatus constant. A string that matches none of them still
     * gets the three visibility changes at the top and nothing else.
     */
    private void pushMessage(final String msg) {
        DSLLog.i("message========>", msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These three lines run for every message, so the first status from the recognizer
                // replaces the waiting image with the capture frame.
                za_hk_wait_img.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                rectangleView.setVisibility(View.VISIBLE);
                // BEGIN re-arms delayRun. This is the only place it becomes true again after a
                // failure or pause, for example after the exposure dialog's confirm button
                // restarts scanning.
                if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_BEGIN.toString())) {
                    delayRun = true;
                    fail_tips_text.setVisibility(View.GONE);
                    tips_text.setText(getResources().getString(R.string.za_hk_orth_hand));
                    rectangleView.setImageResource(R.mipmap.hk_card_xin1);
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_ORTH.toString())) {// 第一次正面抓拍成功，逆时针
                    rectangleView.setImageResource(R.mipmap.hk_card_xin2);
                    success_layout.setVisibility(View.VISIBLE);
                    fail_tips_text.setVisibility(View.GONE);
                    success_tips_text.setText(getResources().getString(R.string.za_hk_one_success));
                    // Capturing the front starts the timeout timer, so the limit set in onCreate
                    // and onResume counts from here. The stamp is the second field of
                    // videoTimeStamp in pushResult.
                    DSLTimerTask.getInstance().startOverTime();
                    Contants.dORTHTimeStamp = new Date().getTime();
                    tips_text.setText(getResources().getString(R.string.za_hk_card_identify_success_hand));
                    tips_text.setTextColor(Color.parseColor("#FFFFFF"));
                    VoicePlayer.getInstance().initSoundPool(DSLLocalHKIDActivity.this);
                    VoicePlayer.getInstance().playSound(DSLLocalHKIDActivity.this, 1, 0);
                    // Any pending delayed task is dropped first so only this one stays queued.
                    // After 1000 ms it hides the success banner and, if delayRun is still true,
                    // starts the first rotation cue. With isOldOrNew == 2 it first swaps in the
                    // other border image and passes true and 1 to startRotation; otherwise it
                    // passes false and 3.
                    tipsHandler.removeCallbacks(runnable);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            success_layout.setVisibility(View.GONE);
                            if (delayRun) {
                                tips_text.setText(getResources().getString(R.string.za_hk_right_overturn_hand));
                                if (Contants.isOldOrNew == 2) {
                                    rectangleView.setImageResource(R.mipmap.za_hk_new_orth_border_bg);
                                    AnimationUtils.getInstance().startRotation(rectangleView, 0, 30, true, 1);
                                } else {
                                    AnimationUtils.getInstance().startRotation(rectangleView, 0, 30, false, 3);
                                }
                            }
                        }
                    };
                    tipsHandler.postDelayed(runnable, 1000);
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_LEFTDOWN.toString())) {// 第一次左下角抓拍成功
                    success_layout.setVisibility(View.VISIBLE);
                    fail_tips_text.setVisibility(View.GONE);
                    success_tips_text.setText(getResources().getString(R.string.za_hk_three_success));
                    tips_text.setText(getResources().getString(R.string.za_hk_fuwei_success_hand));
                    tips_text.setText(getResources().getString(R.string.za_hk_stop));
                    rectangleView.setImageResource(R.mipmap.hk_card_xin5);
                    VoicePlayer.getInstance().initSoundPool(DSLLocalHKIDActivity.this);
                    VoicePlayer.getInstance().playSound(DSLLocalHKIDActivity.this, 1, 0);
                    // Unlike RESET, this step closes the animation outright instead of stopping it
                    // in place.
                    AnimationUtils.getInstance().animationClosed();

                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_RESET.toString())) {// 第一次正面抓拍成功，复位,顺时针
                    success_layout.setVisibility(View.VISIBLE);
                    fail_tips_text.setVisibility(View.GONE);
                    rectangleView.setImageResource(R.mipmap.hk_card_xin7);
                    // Third field of videoTimeStamp in the success report, taken each time RESET
                    // arrives.
                    Contants.dRecStartExposureTimeStamp = new Date().getTime();
                    if (Contants.isOldOrNew == 2) {
                        success_tips_text.setText(getResources().getString(R.string.za_hk_two_success));
                        tips_text.setText(getResources().getString(R.string.za_hk_stop));
                        // The flashlight is switched on only in the isOldOrNew == 2 variant; the
                        // other variant turns it off at the same step.
                        mCameraView.changeFlashLight(true);
                        rectangleView.setImageResource(R.mipmap.za_hk_new_orth_border_bg);
                        // getDegrees() is passed as both angle arguments, so the frame is redrawn
                        // at the angle it already has instead of animating from 0.
                        AnimationUtils.getInstance().startRotation(rectangleView, AnimationUtils.getInstance().getDegrees(), AnimationUtils.getInstance().getDegrees(), true, 1);
                    } else {
                        success_tips_text.setText(getResources().getString(R.string.za_hk_four_success));
                        tips_text.setText(getResources().getString(R.string.za_hk_stop));
                        mCameraView.changeFlashLight(false);
                        AnimationUtils.getInstance().startRotation(rectangleView, AnimationUtils.getInstance().getDegrees(), AnimationUtils.getInstance().getDegrees(), false, 3);
                    }
                    VoicePlayer.getInstance().initSoundPool(DSLLocalHKIDActivity.this);
                    VoicePlayer.getInstance().playSound(DSLLocalHKIDActivity.this, 1, 0);
                    // animationStop is called right after the rotation is set, so the frame holds
                    // the RESET pose until a later message moves it.
                    AnimationUtils.getInstance().animationStop();
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_COMPLETE.toString())) {// 第一次反面、第二次抓拍成功
                    VoicePlayer.getInstance().initSoundPool(DSLLocalHKIDActivity.this);
                    VoicePlayer.getInstance().playSound(DSLLocalHKIDActivity.this, 1, 0);
                    AnimationUtils.getInstance().animationClosed();
                    if (Contants.isOldOrNew == 2) {
                        success_tips_text.setText(getResources().getString(R.string.za_hk_left_success));
                        mCameraView.changeFlashLight(true);
                        tips_text.setText(getResources().getString(R.string.za_hk_stop));
                        rectangleView.setImageResource(R.mipmap.za_hk_new_orth_border_bg);
                        AnimationUtils.getInstance().startRotation(rectangleView, AnimationUtils.getInstance().getDegrees(), AnimationUtils.getInstance().getDegrees(), true, 2);

                    } else {
                        success_tips_text.setText(getResources().getString(R.string.za_hk_down_success));
                        mCameraView.changeFlashLight(false);
                        tips_text.setText(getResources().getString(R.string.za_hk_stop));
                        AnimationUtils.getInstance().startRotation(rectangleView, AnimationUtils.getInstance().getDegrees(), AnimationUtils.getInstance().getDegrees(), false, 4);
                    }
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_VALID.toString())) {// 有效帧
                    fail_tips_text.setVisibility(View.GONE);
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_BLUR.toString())) {// 过模糊
                    fail_tips_text.setText(getResources().getString(R.string.za_hk_blur));
                    fail_tips_text.setVisibility(View.VISIBLE);

                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_FAR.toString())) {// 物体距离手机屏幕过远
                    fail_tips_text.setText(getResources().getString(R.string.za_hk_far));
                    fail_tips_text.setVisibility(View.VISIBLE);
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_NEAR.toString())) {// 物体距离手机屏幕过近
                    fail_tips_text.setText(getResources().getString(R.string.za_hk_near));
                    fail_tips_text.setVisibility(View.VISIBLE);
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_OCCLUSION.toString())) {// 因物体被夹子或手指等遮挡而无法对物体进行识别提醒
                    fail_tips_text.setText(getResources().getString(R.string.idcard_operation_title26));
                    fail_tips_text.setVisibility(View.VISIBLE);
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_OUT_OF_RANGE.toString())) {// 物体超过边框
                    fail_tips_text.setText(getResources().getString(R.string.za_hk_exceed_border));
                    fail_tips_text.setVisibility(View.VISIBLE);
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_NO_PARALLEL_TO_MOBILEPHONE.toString())) {// 物体方向与手机屏幕不平行（即是斜拿）
                    fail_tips_text.setText(getResources().getString(R.string.za_hk_incorrect));
                    fail_tips_text.setVisibility(View.VISIBLE);
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_DIRECTION_TILT.toString())) {// 方向偏间提醒
                    fail_tips_text.setText(getResources().getString(R.string.za_hk_tilt));
                    fail_tips_text.setVisibility(View.VISIBLE);
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_INVALID.toString())) {// 无效帧
                    // An invalid frame changes the main instruction text instead of the problem
                    // hint, so fail_tips_text keeps its last state.
                    tips_text.setText(getResources().getString(R.string.za_hk_checkerboard));
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_ORTH_HALF.toString())) {// 向左向上倾斜一半
                    DSLLog.i("HALF", "向左向上一半，第一个绿色亮");
                    rectangleView.setImageResource(R.mipmap.hk_card_xin6);
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_LEFTDOWN_HALF.toString())) {// 向右向下倾斜一半
                    DSLLog.i("HALF", "向右向下一半，第一个绿色亮");
                    rectangleView.setImageResource(R.mipmap.hk_card_xin3);
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_RESET_HALF.toString())) {// 向左向上倾斜一半，正面的时候
                    DSLLog.i("HALF", "向左向上一半，正面，箭头变白色");
                    rectangleView.setImageResource(R.mipmap.hk_card_xin6);

                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_STOP1.toString())) {// 倾斜阶段结束
                    success_layout.setVisibility(View.GONE);
                    if (delayRun) {
                        if (Contants.isOldOrNew == 2) {
                            success_tips_text.setText(getResources().getString(R.string.za_hk_two_success));
                            tips_text.setText(getResources().getString(R.string.za_hk_right_success_hand));
                            rectangleView.setImageResource(R.mipmap.za_hk_new_orth_border_bg);
                            // endRotation starts from 0 and ends at the current getDegrees(), the
                            // reverse of the startRotation calls that pass the current angle
                            // twice.
                            AnimationUtils.getInstance().endRotation(rectangleView, 0, AnimationUtils.getInstance().getDegrees(), true, 1);
                        } else {
                            success_tips_text.setText(getResources().getString(R.string.za_hk_four_success));
                            tips_text.setText(getResources().getString(R.string.za_hk_right_success_hand));
                            AnimationUtils.getInstance().endRotation(rectangleView, 0, AnimationUtils.getInstance().getDegrees(), false, 3);
                        }
                    }
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_STOP2.toString())) {// 旋转阶段，下方箭头开始旋转
                    success_layout.setVisibility(View.GONE);
                    if (delayRun) {
                        if (Contants.isOldOrNew == 2) {
                            tips_text.setText(getResources().getString(R.string.za_hk_fuwei_success_hand));
                            rectangleView.setImageResource(R.mipmap.za_hk_new_orth_border_bg);
                            AnimationUtils.getInstance().startRotation(rectangleView, 0, -30, true, 2);
                        } else {
                            tips_text.setText(getResources().getString(R.string.za_hk_down_overturn));
                            AnimationUtils.getInstance().startRotation(rectangleView, 0, -30, false, 4);
                        }
                    }
                } else if (msg.equals(DSLHKCardType.DSLHKIDCardRecStatus.DSLHKIDCardOperation_STOP3.toString())) {// 识别完成
                    iscompleted = true;
                    tips_text.setText(getResources().getString(R.string.za_hk_card_identify_complate_hand));
                    success_layout.setVisibility(View.VISIBLE);
                    fail_tips_text.setVisibility(View.GONE);
                    success_tips_text.setText(getResources().getString(R.string.za_hk_card_identify_success_hand));
                    tipsHandler.removeCallbacks(runnable);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            success_layout.setVisibility(View.GONE);
                        }
                    };
                    tipsHandler.postDelayed(runnable, 1000);
                    mCameraView.changeFlashLight(false);
                    AnimationUtils.getInstance().animationClosed();
                    DSLTimerTask.getInstance().stopOverTimer();
                    OcrNative.getInstance().stopPushBuffer();
                    DSLOcrReceiverMessage.getInstance().stopVideo();
                    DSLOcrReceiverMessage.getInstance().stopCamera();
                }

            }
        });
    }


    /**
     * Called from onIdentifyFinish, from the timeout callbacks and from videoError. It dispatches
     * on resCode compared with toString() of each DSLHKIDCardResult constant. Every branch except
     * FirstActionOver reports a code to HKOcrResultCallBack, when one is registered, and calls
     * finish. An unknown resCode takes the last branch and reports 10001.
     */
    private void pushResult(final OCRResult result) {
        DSLLog.i("message pushResult========>", result.resCode + "==" + result.desc);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                success_layout.setVisibility(View.GONE);
                rectangleView.setImageResource(R.mipmap.hk_card_xin1);
                if (result.resCode.equals(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_Success.toString())) {
                    // Both conditions are needed for the report. Otherwise the Success branch
                    // reports 10001 with no payload.
                    if (null != result.data && result.size > 0) {
                        // The first element is saved as the card image and the last as the face
                        // image. With three entries indices 0 and 2 are used. With one entry both
                        // files get the same bytes. The guard checks result.size while the index
                        // uses data.size().
                        byte[] imageResult = result.data.get(0);
                        FileUtils.createFileWithByte(imageResult, OcrSDKManager.za_hk_idcard);
                        FileUtils.createFileWithByte(result.data.get(result.data.size() - 1), OcrSDKManager.za_hk_face);
                        JSONObject jsonObject = new JSONObject();
                        JSONObject customObject = new JSONObject();
                        // The fixed string and the device manufacturer, model and OS release are
                        // joined with underscores.
                        customObject.put("appId", "1.1.15" + "_" + Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE);
                        // Both timestamps are taken when the report is built and divided by 1000,
                        // so they are whole seconds.
                        customObject.put("pictureTimeStamp", System.currentTimeMillis() / 1000);
                        // Four Contants timestamps are joined with "|" in this order: recording
                        // start, front capture, exposure-step start, recording end. The second and
                        // third are set by pushMessage as millisecond values from Date.getTime.
                        customObject.put("videoTimeStamp", Contants.dRecStartTimeStamp + "|" + Contants.dORTHTimeStamp + "|" + Contants.dRecStartExposureTimeStamp + "|" + Contants.dRecEndTimeStamp);
                        customObject.put("systemTimeStamp", System.currentTimeMillis() / 1000);
                        // custom is stored as a JSON string inside the outer object, not as a
                        // nested object, so a consumer has to parse it a second time.
                        jsonObject.put("custom", customObject.toString());
                        jsonObject.put("idImagePath", OcrSDKManager.za_hk_idcard);
                        jsonObject.put("idHeadImagePath", OcrSDKManager.za_hk_face);
                        // File.length() returns 0 when the file does not exist, so a missing
                        // recording shows up as size 0 instead of an error.
                        jsonObject.put("idVideoSize", new File(OcrSDKManager.mp4).length());
                        // The device, image and network entries from addInfoData are merged into
                        // the top level of the report. idVideoPath is added afterwards, so it
                        // cannot be overwritten by that map.
                        jsonObject.putAll(addInfoData(result, true));
                        jsonObject.put("idVideoPath", OcrSDKManager.mp4);
                        HKOcrResultCallBack hkOcrResultCallBack = OcrSDKManager.getInstance().getHKOcrResultCallBack();
                        if (hkOcrResultCallBack != null) {
                            hkOcrResultCallBack.result(10000, jsonObject.toJSONString());
                        }
                    } else {
                        HKOcrResultCallBack hkOcrResultCallBack = OcrSDKManager.getInstance().getHKOcrResultCallBack();
                        if (hkOcrResultCallBack != null) {
                            hkOcrResultCallBack.result(10001, null);
                        }
                    }
                    // finish runs whether or not data was present, so a Success result always ends
                    // the activity.
                    finish();
                } else if (result.resCode.equals(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_FirstActionOver.toString())) {
                    // When the result's version equals the configured variant, the session
                    // continues and the first frame is saved on a worker thread. When it differs,
                    // capture is paused and ExposureDialog is shown with a label for the variant,
                    // and the user's confirm in onClick restarts scanning.
                    if (result.getVersion() == Contants.isOldOrNew) {
                        ThreadPools.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (null != result.data && result.size > 0) {
                                    // The same first frame is kept both as Base64 text in
                                    // templateImage and as a file at the card image path.
                                    // pushResult writes that path again on Success.
                                    templateImage = Base64.encodeToString(result.data.get(0), Base64.DEFAULT);
                                    byte[] imageResult = result.data.get(0);
                                    FileUtils.createFileWithByte(imageResult, OcrSDKManager.za_hk_idcard);
                                }
                            }
                        });
                    } else {
                        delayRun = false;
                        tips_text.setText(getResources().getString(R.string.za_hk_orth_hand));
                        mCameraView.changeFlashLight(false);
                        AnimationUtils.getInstance().animationClosed();
                        // A new Handler made here is bound to the UI thread, because this code
                        // runs inside runOnUiThread. The timer is stopped 500 ms later rather than
                        // at once, unlike every other stopping branch.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DSLTimerTask.getInstance().stopOverTimer();
                            }
                        }, 500);
                        OcrNative.getInstance().stopPushBuffer();
                        DSLOcrReceiverMessage.getInstance().isAlertStopVideo();
                        DSLOcrReceiverMessage.getInstance().stopCamera();
                        // isOldOrNew == 2 becomes the label "2018"; any other value becomes
                        // "2003".
                        String card_type = Contants.isOldOrNew == 2 ? "2018" : "2003";
                        // An existing dialog is reused. onClick clears this field after dismissing
                        // it, so the next pause builds a fresh dialog.
                        if (exposureDialog == null)
                            exposureDialog = new ExposureDialog(DSLLocalHKIDActivity.this, card_type);
                        exposureDialog.setOnClickListener(DSLLocalHKIDActivity.this);
                        // The check means no dialog is shown on an activity that is already
                        // finishing, where showing a window can fail.
                        if (!isFinishing())
                            exposureDialog.show();
                    }
                } else if (result.resCode.equals(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_Exposure.toString())) {//曝光
                    delayRun = false;
                    tips_text.setText(getResources().getString(R.string.za_hk_orth_hand));
                    mCameraView.changeFlashLight(false);
                    AnimationUtils.getInstance().animationClosed();
                    DSLTimerTask.getInstance().stopOverTimer();
                    OcrNative.getInstance().stopPushBuffer();
                    DSLOcrReceiverMessage.getInstance().isAlertStopVideo();
                    DSLOcrReceiverMessage.getInstance().stopCamera();
                    HKOcrResultCallBack hkOcrResultCallBack = OcrSDKManager.getInstance().getHKOcrResultCallBack();
                    if (hkOcrResultCallBack != null) {
                        hkOcrResultCallBack.result(10006, null);
                    }
                    finish();
                } else if (result.resCode.equals(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_Lost.toString())) {//连续n帧框内无卡
                    delayRun = false;
                    tips_text.setText(getResources().getString(R.string.za_hk_orth_hand));
                    mCameraView.changeFlashLight(false);
                    AnimationUtils.getInstance().animationClosed();
                    DSLTimerTask.getInstance().stopOverTimer();
                    OcrNative.getInstance().stopPushBuffer();
                    DSLOcrReceiverMessage.getInstance().isAlertStopVideo();
                    DSLOcrReceiverMessage.getInstance().stopCamera();
                    HKOcrResultCallBack hkOcrResultCallBack = OcrSDKManager.getInstance().getHKOcrResultCallBack();
                    if (hkOcrResultCallBack != null) {
                        hkOcrResultCallBack.result(10007, null);
                    }
                    finish();
                } else if (result.resCode.equals(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_Overtime.toString())) {//超时
                    delayRun = false;
                    tips_text.setText(getResources().getString(R.string.za_hk_exceed));
                    mCameraView.changeFlashLight(false);
                    AnimationUtils.getInstance().animationClosed();
                    DSLTimerTask.getInstance().stopOverTimer();
                    OcrNative.getInstance().stopPushBuffer();
                    DSLOcrReceiverMessage.getInstance().isAlertStopVideo();
                    DSLOcrReceiverMessage.getInstance().stopCamera();
                    OcrNative.getInstance().OcrJniResetStatus(Contants.isOldOrNew);
                    HKOcrResultCallBack hkOcrResultCallBack = OcrSDKManager.getInstance().getHKOcrResultCallBack();
                    if (hkOcrResultCallBack != null) {
                        hkOcrResultCallBack.result(10003, null);
                    }
                    finish();
                } else if (result.resCode.equals(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_VideoFail.toString())) {//视频录制失败
                    delayRun = false;
                    tips_text.setText(getResources().getString(R.string.za_hk_orth_hand));
                    mCameraView.changeFlashLight(false);
                    AnimationUtils.getInstance().animationClosed();
                    DSLTimerTask.getInstance().stopOverTimer();
                    OcrNative.getInstance().stopPushBuffer();
                    DSLOcrReceiverMessage.getInstance().isAlertStopVideo();
                    DSLOcrReceiverMessage.getInstance().stopCamera();
                    OcrNative.getInstance().OcrJniResetStatus(Contants.isOldOrNew);
                    HKOcrResultCallBack hkOcrResultCallBack = OcrSDKManager.getInstance().getHKOcrResultCallBack();
                    if (hkOcrResultCallBack != null) {
                        hkOcrResultCallBack.result(10001, null);
                    }
                    finish();
                } else if (result.resCode.equals(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_Dark.toString())) {//连续n帧过暗
                    delayRun = false;
                    tips_text.setText(getResources().getString(R.string.za_hk_orth_hand));
                    mCameraView.changeFlashLight(false);
                    AnimationUtils.getInstance().animationClosed();
                    DSLTimerTask.getInstance().stopOverTimer();
                    OcrNative.getInstance().stopPushBuffer();
                    DSLOcrReceiverMessage.getInstance().isAlertStopVideo();
                    DSLOcrReceiverMessage.getInstance().stopCamera();
                    OcrNative.getInstance().OcrJniResetStatus(Contants.isOldOrNew);
                    HKOcrResultCallBack hkOcrResultCallBack = OcrSDKManager.getInstance().getHKOcrResultCallBack();
                    if (hkOcrResultCallBack != null) {
                        hkOcrResultCallBack.result(10005, null);
                    }
                    finish();
                } else if (result.resCode.equals(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_Invalid.toString())) {//无效
                    delayRun = false;
                    tips_text.setText(getResources().getString(R.string.za_hk_orth_hand));
                    mCameraView.changeFlashLight(false);
                    AnimationUtils.getInstance().animationClosed();
                    DSLTimerTask.getInstance().stopOverTimer();
                    OcrNative.getInstance().stopPushBuffer();
                    DSLOcrReceiverMessage.getInstance().isAlertStopVideo();
                    DSLOcrReceiverMessage.getInstance().stopCamera();
                    OcrNative.getInstance().OcrJniResetStatus(Contants.isOldOrNew);
                    HKOcrResultCallBack hkOcrResultCallBack = OcrSDKManager.getInstance().getHKOcrResultCallBack();
                    if (hkOcrResultCallBack != null) {
                        hkOcrResultCallBack.result(10004, null);
                    }
                    finish();
                } else {
                    delayRun = false;
                    tips_text.setText(getResources().getString(R.string.za_hk_orth_hand));
                    mCameraView.changeFlashLight(false);
                    AnimationUtils.getInstance().animationClosed();
                    DSLTimerTask.getInstance().stopOverTimer();
                    OcrNative.getInstance().stopPushBuffer();
                    DSLOcrReceiverMessage.getInstance().isAlertStopVideo();
                    DSLOcrReceiverMessage.getInstance().stopCamera();
                    OcrNative.getInstance().OcrJniResetStatus(Contants.isOldOrNew);
                    HKOcrResultCallBack hkOcrResultCallBack = OcrSDKManager.getInstance().getHKOcrResultCallBack();
                    if (hkOcrResultCallBack != null) {
                        hkOcrResultCallBack.result(10001, null);
                    }
                    finish();
                }
            }
        });

    }


    /**
     * Despite the name, no permission is requested here. The timeout timer is stopped and an alert
     * is shown whose confirm button ends the session. It is only called from the runnable posted
     * in onResume.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestCameraPermission(String message) {
        DSLTimerTask.getInstance().stopOverTimer();
        showAlertDialog(message);

    }

    /**
     * The confirm button stops the video, reports 10002, the same code as the cancel button and
     * the back key, and finishes. No negative button is set.
     */
    private void showAlertDialog(String msg) {
        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        b.setTitle("系统提示");
        b.setMessage(msg);
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DSLOcrReceiverMessage.getInstance().isAlertStopVideo();
                HKOcrResultCallBack hkOcrResultCallBack = OcrSDKManager.getInstance().getHKOcrResultCallBack();
                if (hkOcrResultCallBack != null) {
                    hkOcrResultCallBack.result(10002, null);
                }
                finish();
            }
        });
        b.show();
    }


    /**
     * Collects device and capture details for the success report: a "pixel" entry, the sizes of
     * the saved images when isdeal is true, the item count and the entries from
     * NetworkTool.getnetwork. pushResult calls it after writing both image files, and it reads
     * them back from their paths.
     */
    public Map<String, Object> addInfoData(OCRResult result, boolean isdeal) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;   // 屏幕密度

        // Pixel counts are multiplied by density. A 1080×2160 screen at density 3.0 gives 3240 and
        // 6480, so "pixel" becomes "3240*6480".
        int screenDpiWidth = (int) (screenWidth * density);
        int screenDpiHeight = (int) (screenHeight * density);
        Map<String, Object> info = new HashMap();
        info.put("pixel", String.format("%d*%d", screenDpiWidth, screenDpiHeight));
        Map<String, Object> idc_size = new HashMap();
        // The image files are read only when isdeal is true and data is non-empty; otherwise the
        // map has no image entries.
        if (isdeal && result.data != null && result.size > 0) {
            try {
                File file = new File(OcrSDKManager.za_hk_idcard);
                // BitmapFactory.decodeFile returns null for a missing or undecodable file.
                // getWidth then throws, the catch swallows it, and the two card-image keys are
                // simply left out. The face-image block works the same way, on its own.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                info.put("hkidpixel", String.format("%d*%d", bitmap.getWidth(), bitmap.getHeight()));
                info.put("hkidsize", String.format("%.2f mb", file.length() * 1.0f / 1024 / 1024));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                File file_head = new File(OcrSDKManager.za_hk_face);
                Bitmap bitmap_head = BitmapFactory.decodeFile(file_head.getPath());
                info.put("headpixel", String.format("%d*%d", bitmap_head.getWidth(), bitmap_head.getHeight()));
                info.put("headsize", String.format("%.2fmb", file_head.length() * 1.0f / 1024 / 1024));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        info.put("size", idc_size);
        // The count comes from result.size, not from the length of result.data.
        info.put("number", String.valueOf(result.size));
        // The network entries are merged last, so any key they share with the entries above
        // replaces them.
        info.putAll(NetworkTool.getnetwork(this));

        return info;
    }

    /**
     * Common exit path for every result branch, the cancel button, the alert and the back key. It
     * stops video, timer, animation and sound, cancels the pending runnable, unregisters the
     * message listener and video callback, and destroys the native recognizer for the current
     * variant before super.finish().
     */
    @Override
    public void finish() {
        DSLOcrReceiverMessage.getInstance().stopVideo();
        DSLTimerTask.getInstance().stopOverTimer();
        AnimationUtils.getInstance().animationClosed();
        VoicePlayer.getInstance().stopSound();
        tipsHandler.removeCallbacks(runnable);
        OcrNative.getInstance().removeOcrReceiveMessageListener(this);
        DSLOcrReceiverMessage.getInstance().removeVideoCallBackInterface();
        OcrNative.getInstance().OcrJniDestory(Contants.isOldOrNew);
        super.finish();
    }

    /**
     * Only the ExposureDialog confirm button is handled. Scanning restarts much like initHKOcr,
     * but the timer starts here directly and the native start comes last. delayRun stays false
     * until the recognizer sends BEGIN again.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.alertBtn) {
            if (exposureDialog != null && !isFinishing()) {
                exposureDialog.dismiss();
                exposureDialog = null;
            }
            OcrNative.getInstance().startPushBuffer();
            AnimationUtils.getInstance().animationPrepare();
            cancelBtn.setVisibility(View.VISIBLE);
            mCameraView.startCamera();
            DSLTimerTask.getInstance().startOverTime();
            OcrNative.getInstance().OcrJniOcrStart(Contants.isOldOrNew);
        }
    }


    /**
     * One-time setup. It picks the locale, inflates the layout, binds views, sizes the masks,
     * configures the native recognizer, sets the timeout and registers callbacks. Starting the
     * camera is left to onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rxPermissions = new RxPermissions(this);
        iscompleted = false;
        Intent intents = getIntent();
        String locale = "en";
        if (intents != null) {
            // getStringExtra returns null when the extra is absent. Neither comparison below then
            // matches, and English is kept.
            locale = intents.getStringExtra("locale");
        }
        Locale myLocale = new Locale("en");
        if ("zh".equals(locale)) {
            myLocale = new Locale("zh");
        }
        // The "zh-hk" value maps to the Chinese language with the TW region, not to an HK region.
        if ("zh-hk".equals(locale)) {
            myLocale = new Locale("zh", "TW");
        }
        // Locale.setDefault changes the default for the whole process, including the String.format
        // calls in addInfoData.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        // The configuration is updated before setContentView, so strings loaded after this point
        // resolve in the chosen language.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_hand_newid);
        mCameraView = DSLOcrReceiverMessage.getInstance().init(DSLLocalHKIDActivity.this);
        fail_tips_text = findViewById(R.id.fail_tips_text);
        tips_text = findViewById(R.id.tips_text);
        cancelBtn = findViewById(R.id.cancelBtn);
        // The cancel button follows the same path as the back key and the alert: stop video,
        // report 10002, finish.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DSLOcrReceiverMessage.getInstance().isAlertStopVideo();
                HKOcrResultCallBack hkOcrResultCallBack = OcrSDKManager.getInstance().getHKOcrResultCallBack();
                if (hkOcrResultCallBack != null) {
                    hkOcrResultCallBack.result(10002, null);
                }
                finish();
            }
        });
        rectangleView = findViewById(R.id.rectView);
        za_hk_wait_img = findViewById(R.id.za_hk_wait_img);
        za_hk_wait_img.setImageResource(R.mipmap.za_hk_new_2018_tips_img);
        success_layout = findViewById(R.id.success_layout);
        success_tips_text = findViewById(R.id.success_tips_text);
        surface_header_layout = findViewById(R.id.surface_header_layout);
        surface_bottom_layout = findViewById(R.id.surface_bottom_layout);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The header and bottom masks each get (height − width) / 2 pixels. On a 1080×2160 screen
        // that is 540 each, leaving a 1080×1080 square between them for the camera frame.
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (dm.heightPixels - dm.widthPixels) / 2);
        surface_header_layout.setLayoutParams(headerParams);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (dm.heightPixels - dm.widthPixels) / 2);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        surface_bottom_layout.setLayoutParams(bottomParams);
        // These settings go to OcrJniOcrInit once per activity creation. OcrJniOcrStart runs later
        // on every resume and on every dialog confirm, and finish calls OcrJniDestory.
        DSLOcrSdkConfiger config1 = new DSLOcrSdkConfiger();
        config1.setIsNewOrOldVersion(Contants.isOldOrNew);
        config1.setIsLite(0);
        config1.setStop_t1_03(0.9f);
        config1.setStop_t1_18(0.9f);
        config1.setStop_t2_03(0.95f);
        config1.setStop_t2_18(0.95f);
        config1.setDark_t(0.9f);
        config1.setLost_cnt(3);
        config1.setExposure_t(0.5f);
        config1.setOcclusion_check(true);
        OcrNative.getInstance().OcrJniOcrInit(config1);
        OcrNative.getInstance().setAppId(getApplication().getPackageName());
        // The timer's exceedResult builds an OCRResult with the Overtime code and runs it through
        // pushResult, so a timeout reports 10003 and finishes. The onResume runnable registers an
        // identical callback again.
        DSLTimerTask.getInstance().setOverTimes(30);
        DSLTimerTask.getInstance().addDSLTimerTaskCallBack(new DSLTimerTaskCallBack() {
            @Override
            public void exceedResult() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        OCRResult result = new OCRResult();
                        result.setDesc("overtime");
                        result.setResCode(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_Overtime.toString());
                        pushResult(result);
                    }

                });
            }
        });
        // These registrations tie the recognizer and video recorder to this instance. finish
        // removes the message listener and the video callback.
        OcrNative.getInstance().setOcrNativeBackListener(DSLLocalHKIDActivity.this);
        OcrNative.getInstance().addOcrReceiveMessageListener(DSLLocalHKIDActivity.this);
        DSLOcrReceiverMessage.getInstance().addVideoCallBackInterface(videoCallBackInterface);
        rectangleView.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is released here. All teardown is in finish.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Recorder callbacks. A recording error becomes a VideoFail result through pushResult. A
     * finished recording stops capture and resets the native status without reporting or
     * finishing.
     */
    VideoCallBackInterface videoCallBackInterface = new VideoCallBackInterface() {
        @Override
        public void videoError() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OCRResult result = new OCRResult();
                    result.setDesc("videoerror");
                    result.setResCode(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_VideoFail.toString());
                    pushResult(result);
                }
            });
        }

        @Override
        public void videoFinished() {
            // videoFinished changes views without going through runOnUiThread, unlike videoError.
            DSLLog.i("视频录制", "videoFinished");
            fail_tips_text.setVisibility(View.GONE);
            tips_text.setText(getResources().getString(R.string.za_hk_orth));
            mCameraView.changeFlashLight(false);
            AnimationUtils.getInstance().animationClosed();
            DSLTimerTask.getInstance().stopOverTimer();
            OcrNative.getInstance().stopPushBuffer();
            DSLOcrReceiverMessage.getInstance().isAlertStopVideo();
            DSLOcrReceiverMessage.getInstance().stopCamera();
            OcrNative.getInstance().OcrJniResetStatus(Contants.isOldOrNew);
        }
    };

    /**
     * Final results from the native side all take the same dispatch as the timer and video-error
     * results.
     */
    @Override
    public void onIdentifyFinish(OCRResult result) {
        pushResult(result);
    }


    /**
     * Back reports 10002 and finishes. The event is then still passed to the superclass, and its
     * return value is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DSLOcrReceiverMessage.getInstance().isAlertStopVideo();
            HKOcrResultCallBack hkOcrResultCallBack = OcrSDKManager.getInstance().getHKOcrResultCallBack();
            if (hkOcrResultCallBack != null) {
                hkOcrResultCallBack.result(10002, null);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each resume that is not skipped by iscompleted gets a camera view and posts a start task
     * 2000 ms later, replacing any queued one. The task shows the frame, registers a timeout
     * callback, starts capture through initHKOcr and only then checks permissions. A missing
     * camera permission returns, so at most one alert is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (iscompleted)
            return;
        mCameraView = DSLOcrReceiverMessage.getInstance().init(DSLLocalHKIDActivity.this);
        tipsHandler.removeCallbacks(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                za_hk_wait_img.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                rectangleView.setVisibility(View.VISIBLE);
                DSLTimerTask.getInstance().setOverTimes(30);
                DSLTimerTask.getInstance().addDSLTimerTaskCallBack(new DSLTimerTaskCallBack() {
                    @Override
                    public void exceedResult() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                OCRResult result = new OCRResult();
                                result.setDesc("overtime");
                                result.setResCode(DSLHKCardType.DSLHKIDCardResult.DSLHKIDCardResultStatus_Overtime.toString());
                                pushResult(result);
                            }
                        });
                    }
                });
                initHKOcr();
                // The permission checks run after initHKOcr has already started the camera. A
                // failed check stops the timer and shows the alert.
                if (!rxPermissions.isGranted(android.Manifest.permission.CAMERA)) {
                    requestCameraPermission("相机打开失败，请检查相机权限是否打开");
                    return;
                }
                if (!rxPermissions.isGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestCameraPermission("请检查文件读写权限是否打开");
                }
            }
        };
        tipsHandler.postDelayed(runnable, 2000);
    }


    /**
     * Leaving the screen cancels a start task that has not fired yet and resets the UI to the
     * waiting state with the white frame. It also stops flash, animation, timer, frame pushing,
     * video and camera and resets the native status, so the next onResume starts cleanly unless
     * iscompleted is set.
     */
    @Override
    public void onStop() {
        super.onStop();
        tipsHandler.removeCallbacks(runnable);
        tips_text.setText(getResources().getString(R.string.za_hk_orth_hand));
        rectangleView.setImageResource(R.mipmap.hk_card_baikuang);
        za_hk_wait_img.setVisibility(View.VISIBLE);
        mCameraView.changeFlashLight(false);
        AnimationUtils.getInstance().animationClosed();
        DSLTimerTask.getInstance().stopOverTimer();
        OcrNative.getInstance().stopPushBuffer();
        DSLOcrReceiverMessage.getInstance().isAlertStopVideo();
        DSLOcrReceiverMessage.getInstance().stopCamera();
        OcrNative.getInstance().OcrJniResetStatus(Contants.isOldOrNew);
    }

    /**
     * Every status string from the recognizer goes through pushMessage, which handles the switch
     * to the UI thread.
     */
    @Override
    public void receiveMessage(String msg) {
        pushMessage(msg);
    }


}
