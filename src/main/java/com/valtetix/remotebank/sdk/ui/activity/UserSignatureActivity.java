/*
 * Collects a handwritten signature on an ImageView and uploads it through the shared session.
 * Touch events draw black lines into a bitmap that is created lazily at the view's size, and the
 * bitmap is redrawn into the view after each drawing step. Confirm saves that bitmap as a PNG only
 * when it differs from a blank bitmap of the same size, then passes the file to
 * SessionController.submitSignature. The upload callback reports the result to the global sign
 * listener, sends a custom notification for whiteboard requests, and closes the screen. Intent
 * extras set the screen orientation, the "minimized" mode (which decides whether to return to the
 * video call UI) and the business type.
 */
package com.valtetix.remotebank.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.VideoBankClient;
import com.valtetix.remotebank.sdk.model.EscapedMessage;
import com.valtetix.remotebank.sdk.model.GlobalizationDetailBean;
import com.valtetix.remotebank.sdk.router.UiRouterNew;
import com.valtetix.remotebank.sdk.service.OnUploadImgListener;
import com.valtetix.remotebank.sdk.ui.base.activity.BaseBusinessActivity;
import com.valtetix.remotebank.sdk.ui.widget.NavigationBar;
import com.valtetix.remotebank.sdk.util.ApplicationMonitor;
import com.valtetix.remotebank.sdk.util.BitmapSavingUtils;
import com.valtetix.remotebank.sdk.util.ClientFrontManager;
import com.valtetix.remotebank.sdk.util.PathUtils;
import com.valtetix.remotebank.sdk.util.StatusBarTextUtils;
import com.valtetix.remotebank.sdk.util.StatusBarUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class UserSignatureActivity extends BaseBusinessActivity {

    /**
     * canvas, paint and bitmap are created together on the first touch-down and are shared by the
     * touch listener, clear, isEmpty and submit; they stay null until the user first touches the
     * pad.
     */
    public Canvas canvas;
    public Paint paint;
    public Bitmap bitmap;
    public ImageView iv_signature;
    public TextView iv_signature_text;
    public String type, businessType, typeId, typeName;
    public Intent mIntent;
    public Button btn_confirm;

    public int targetOrientation;
    public static final String SCREEN_LANDSCAPE = "1";
    public static final String SCREEN_PORT = "2";
    /**
     * Read from "IS_MINIMIZED" with a default of true; only when it is false does closing this
     * screen reopen the video call UI.
     */
    public boolean isMin;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs on create and again on every configuration change. It re-inflates the layout, re-reads
     * the intent and rebinds all views and listeners, while the bitmap, canvas and paint fields
     * persist across the rebuild.
     */
    public void init() {
        setContentView(R.layout.activity_user_signature);
        getIntentData(getIntent());
        StatusBarUtils.setColor(this, Color.TRANSPARENT);
        StatusBarTextUtils.setStatusBarDarkTextColor(getWindow(), true);
        initViews();
    }

    /**
     * The activity handles configuration changes itself instead of being recreated, so a rotation
     * rebuilds the UI through init.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        init();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentData(intent);
    }

    /**
     * Left empty, so the back key does nothing; the user can only leave through exit or a finished
     * submit.
     */
    @Override
    public void onBackPressed() {
    }

    public void initViews() {
        final ClientFrontManager clientFrontManager = ClientFrontManager.getInstance();
        final GlobalizationDetailBean globalizationDetailBean = clientFrontManager.getCurrentGlobalization();

        iv_signature = findViewById(R.id.iv_signature);
        iv_signature_text = findViewById(R.id.iv_signature_text);

        // The 16:9 resize only runs once the requested orientation already equals the target;
        // otherwise getIntentData has just asked for a rotation and the layout is rebuilt after
        // it.
        if (getRequestedOrientation() == targetOrientation) {
            iv_signature.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the resize runs once per init even
                    // though setLayoutParams causes another layout pass.
                    iv_signature.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final int height = iv_signature.getMeasuredHeight();
                    final int width = iv_signature.getMeasuredWidth();
                    // The float ratio is widened to double for BigDecimal, and the comparison is
                    // made against 16/9 computed the same way.
                    final BigDecimal sourceRatio = new BigDecimal((float) width / height);
                    final BigDecimal targetRatio = new BigDecimal(16f / 9);
                    final int result = sourceRatio.compareTo(targetRatio);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // For a view wider than 16:9, width is cut to fit the height: 2000x900 gives
                    // 900*16/9 = 1600x900. For a narrower view, height is cut to fit the width:
                    // 1000x900 gives 1000*9/16 = 562 (integer division). At exactly 16:9 the
                    // params stay MATCH_PARENT by WRAP_CONTENT. In every case the view is centred
                    // in its parent.
                    if (result > 0) {
                        params.width = height * 16 / 9;
                        params.height = height;
                    } else if (result < 0) {
                        params.width = width;
                        params.height = width * 9 / 16;
                    }
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iv_signature.setLayoutParams(params);
                }
            });
        }

        final MyOnTouchListener myOnTouchListener = new MyOnTouchListener();
        iv_signature.setOnTouchListener(myOnTouchListener);
        Button btn_clear = findViewById(R.id.btn_clear);
        btn_confirm = findViewById(R.id.btn_confirm);

        final Button btn_exit = findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit reports failure with empty path and reason to the global sign listener,
                // then sends code "-1" to the session with an empty image path.
                if (VideoBankClient.getOnSignListener() != null) {
                    VideoBankClient.getOnSignListener().onResult(false, "", "");
                }
                //发出消息
                sendMessage("", "-1");

                if (!isMin) {
                    UiRouterNew.presentUiForVideoCall(UserSignatureActivity.this);
                }
                finish();
            }
        });

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-sign wipes the pixels but keeps the same bitmap, re-enables confirm and
                // clears isSubmit, so drawing is possible again after a completed upload.
                clearBitmap();
                btn_confirm.setEnabled(true);
                myOnTouchListener.setIsSubmit(false);
                if (bitmap != null) {
                    iv_signature.setImageBitmap(bitmap);
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The hint text falls back to the string resource unless the globalization bean
                // supplies a non-empty text.
                String noSignature = getString(R.string.label_sign_hint);
                if (globalizationDetailBean != null && !TextUtils.isEmpty(globalizationDetailBean.getHintSignAndSubmit())) {
                    noSignature = globalizationDetailBean.getHintSignAndSubmit();
                }

                // Submits only if something has been drawn; a missing or still-blank bitmap falls
                // through to the toast.
                if (bitmap != null) {
                    if (!isEmpty(bitmap)) {
                        submitSignature(myOnTouchListener);
                        return;
                    }
                }

                Toast.makeText(UserSignatureActivity.this, noSignature, Toast.LENGTH_SHORT).show();
            }
        });

        // Labels are replaced only when a globalization bean exists; getRealText receives both the
        // localized text and a resource id to fall back to.
        if (globalizationDetailBean != null) {
            NavigationBar nb_navigation = findViewById(R.id.nb_navigation);
            nb_navigation.setTitle(clientFrontManager.getRealText(globalizationDetailBean.getHintElectronicSignature(), R.string.label_electronic_signature));
            btn_exit.setText(clientFrontManager.getRealText(globalizationDetailBean.getKeyExitX(), R.string.label_exit));
            btn_clear.setText(clientFrontManager.getRealText(globalizationDetailBean.getKeyResign(), R.string.label_resign));
            btn_confirm.setText(clientFrontManager.getRealText(globalizationDetailBean.getKeyOK3(), R.string.label_confirm));
            iv_signature_text.setText(clientFrontManager.getRealText(globalizationDetailBean.getHintSignTop(), R.string.label_sign_top));
        }
    }

    /**
     * Stores the intent, so a new intent from onNewIntent also becomes the one that init and
     * submit read later. It must run before initViews, which compares against targetOrientation.
     */
    private void getIntentData(Intent intent) {
        mIntent = intent;
        setIntent(intent);

        // Landscape is the default; "1" keeps landscape, "2" selects portrait, and any other value
        // leaves the default.
        targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        String screenConf = mIntent.getStringExtra("screenConf");
        if (!TextUtils.isEmpty(screenConf)) {
            if (screenConf.equals(SCREEN_LANDSCAPE)) {
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (screenConf.equals(SCREEN_PORT)) {
                targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }

        // Only requests an orientation when it differs, so calling this again with the same
        // setting does not trigger another rotation.
        if (getRequestedOrientation() != targetOrientation) {
            setRequestedOrientation(targetOrientation);
        }

        isMin = mIntent.getBooleanExtra("IS_MINIMIZED", true);

        type = mIntent.getStringExtra("TYPE");
        typeId = mIntent.getStringExtra("typeId");
        businessType = mIntent.getStringExtra("businessType");
        typeName = mIntent.getStringExtra("TYPE_NAME");
    }

    /**
     * 判断画布所截取的内容是否为空
     */
    public boolean isEmpty(Bitmap bitmap) {
        Bitmap ebit = Bitmap.createBitmap(this.iv_signature.getWidth(), this.iv_signature.getHeight(), Bitmap.Config.ARGB_4444);
        return Bitmap.createBitmap(ebit).sameAs(bitmap);
    }


    public class MyOnTouchListener implements View.OnTouchListener {
        public int downX;
        public int downY;
        public boolean isSubmit = false;

        private MyOnTouchListener() {
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // After an upload callback sets isSubmit, every touch is consumed without drawing
            // until re-sign clears the flag.
            if (isSubmit) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 开始画画
                    // 落笔点
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    // The bitmap is created only on the very first touch-down, sized to the view
                    // at that moment. Later touch-downs just move the pen start point and return
                    // early without refreshing the view.
                    if (bitmap == null) {
                        //宽，高，配置
                        bitmap = Bitmap.createBitmap(iv_signature.getWidth(), iv_signature.getHeight(), Bitmap.Config.ARGB_4444);
                        canvas = new Canvas(bitmap);
                        paint = new Paint();
                        paint.setStrokeWidth(5);
                        paint.setColor(Color.BLACK);
                    } else {
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    //画线
                    int moveX = (int) event.getX();
                    int moveY = (int) event.getY();
                    // Each move draws a segment from the previous point, and the end point becomes
                    // the next start, so the line follows the finger.
                    canvas.drawLine(downX, downY, moveX, moveY, paint);//画线
                    // 更新落笔点
                    downX = moveX;
                    downY = moveY;
                    break;

                // Up, cancel and other actions are consumed without drawing or refreshing the
                // view.
                default:
                    return true;
            }

            iv_signature.setImageBitmap(bitmap);

            return true;
        }

        public void setIsSubmit(boolean isSubmit) {
            this.isSubmit = isSubmit;
        }
    }

    /**
     * 提交签名
     */
    private void submitSignature(MyOnTouchListener myOnTouchListener) {
        // Defensive check: the confirm handler only calls this with a non-null, non-blank bitmap.
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.label_sign_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled during upload so a second tap cannot start a parallel submit; the callback
        // enables it again.
        btn_confirm.setEnabled(false);

        //保存文件
        String signaturePath = PathUtils.getDataFilePath(this) + "signature.png";
        // The file name is fixed, so each submit overwrites the previous signature file.
        BitmapSavingUtils.savePng(bitmap, signaturePath);

        //刷新图片库
        BitmapSavingUtils.notifySystemMediaScanner(this, signaturePath);

        SessionController controller = SessionController.getSharedInstance();
        List<String> signaturePathList = new ArrayList<>();
        signaturePathList.add(signaturePath);
        // Whiteboard requests additionally send a result notification from the callback; for
        // ordinary requests only the sign listener is told.
        final boolean isWhiteBoard = mIntent.getBooleanExtra("IS_WHITE_BOARD", false);
        controller.submitSignature(signaturePathList, businessType, isWhiteBoard, new OnUploadImgListener() {
            @Override
            public void isUploadImg(boolean isUploadOk, String uploadedPath, String failReason) {
                btn_confirm.setEnabled(true);
                // Setting isSubmit here blocks further drawing after the upload, whether it
                // succeeded or failed.
                myOnTouchListener.setIsSubmit(true);
                if (VideoBankClient.getOnSignListener() != null) {
                    VideoBankClient.getOnSignListener().onResult(isUploadOk, uploadedPath, failReason);
                }
                if (isWhiteBoard){
                    if (!isUploadOk) {
                        ClientFrontManager instance = ClientFrontManager.getInstance();
                        String failSign = instance.getRealText(instance.getCurrentGlobalization().getKeyFailedSign(), R.string.label_sign_fail_hint);
                        // Uses the application context for the toast, because this activity
                        // finishes a few lines later.
                        Toast.makeText(ApplicationMonitor.get().getApplication(), failSign, Toast.LENGTH_SHORT).show();
                    }

                    //发出消息
                    sendMessage(uploadedPath, isUploadOk ? "0":"-1");
                }

                if (!isMin) {
                    UiRouterNew.presentUiForVideoCall(UserSignatureActivity.this);
                }

                // The check avoids a second finish call if the activity is already closing when
                // the callback arrives.
                if (!isFinishing()) {
                    finish();
                }
            }
        });
    }

    /**
     * 清除画布
     */
    private void clearBitmap() {
        if (canvas != null) {
            // CLEAR paints every pixel transparent, making the bitmap equal to a blank one again
            // for isEmpty. The paint is then left in SRC mode for later strokes.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));//清除图层
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    }


    /**
     * 发出消息
     *
     * @param uploadedPath
     */
    private void sendMessage(String uploadedPath, String code) {
        // Builds a result payload with a fixed type id, the optional type name, the uploaded path
        // and a code ("0" for success, "-1" for failure or exit). It is serialized without pretty
        // formatting and sent as a custom session notification.
        EscapedMessage escapedMessage = new EscapedMessage();
        escapedMessage.setTypeId("3019");
        if (!TextUtils.isEmpty(typeName)) {
            escapedMessage.setTypeName(typeName);
        }
        escapedMessage.setImg(uploadedPath);
        escapedMessage.setCode(code);

        //发出消息
        SessionController.getSharedInstance().sendCustomNotification(JSON.toJSONString(escapedMessage, false));
    }

}
