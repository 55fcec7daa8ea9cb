/*
 * Shows a fragment view in an overlay window above other apps that the user can drag with one
 * finger, resize with two or tap to dismiss. onCreate sizes the window from dp values and the
 * screen, then addFloatView adds it and wires the drag, pinch and click handlers, and
 * onStartCommand keeps the service in the foreground. The touch listener and the scale callback
 * share currentTouchMode and mScale: the listener sets the mode and resets the factor, and the
 * callback resizes only in two-finger mode. A click, a session shutdown, an outside dismiss or a
 * frame rendered while the app is not alive ends in stopSelf.
 */
package com.valtetix.remotebank.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import artvc.webrtc.EglRenderer;

import com.alipay.mobile.artvc.client.ARTVCView;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.service.GlobalViewOnClickListener;
import com.valtetix.remotebank.sdk.service.OnFloatDismissListener;
import com.valtetix.remotebank.sdk.service.OnShutDownListener;
import com.valtetix.remotebank.sdk.service.OnStateUpdateListener;
import com.valtetix.remotebank.sdk.ui.base.fragment.FloatFragmentControllerBack;
import com.valtetix.remotebank.sdk.ui.video.config.UserVideoDisplayConfig;
import com.valtetix.remotebank.sdk.ui.widget.zoom.ZoomLayout;
import com.valtetix.remotebank.sdk.util.ApplicationMonitor;
import com.valtetix.remotebank.sdk.util.MainHandlerController;
import com.valtetix.remotebank.sdk.util.NavigationBarUtils;

/**
 * 双指缩放浮窗，拖拽浮窗
 */
public class FloatService extends Service implements OnFloatDismissListener {

    /**
     * Mode for a one-finger drag; the same value is also the foreground notification id shared by
     * startForeground and cancelNotification.
     */
    public final int TOUCH_ONE = 100;
    /**
     * Mode set once a second pointer is seen; onScale resizes only in this mode.
     */
    public final int TOUCH_TWO = 200;
    public static final String NOTIFICATION_ID = "NOTIFICATION_FLOAT_ID";  //  通知ID
    public static final String NOTIFICATION_NAME = "NOTIFICATION_FLOAT_NAME"; //通知NAME

    /**
     * Inflated overlay root added to the window manager; set to null once removeFloatViewGroup
     * takes it off the screen.
     */
    public View rootView;  //  rootView
    public WindowManager manager;  // manager
    /**
     * Screen position of the last down, compared on up against a 10-pixel threshold to tell a tap
     * from a drag.
     */
    public float mRawX; // moveX
    public float mRawY; // moveY
    /**
     * Offset of the finger inside the touched view at the down, subtracted from the raw position
     * while dragging so the finger keeps its place within the window.
     */
    public float mStartX; // startX
    public float mStartY; // startY
    public ViewGroup containerView; // content
    /**
     * Per-event step factor from the detector, not a total zoom; reset to 1 on each down and up.
     */
    public float mScale = 1.0f;
    public int mScreenWidth;
    public int mScreenHeight;
    /**
     * Overwritten on every scale event from the container's current size, so the value set in
     * onCreate only holds until the first pinch.
     */
    public float mMaxScale = 3f;
    public float mMinScale = 1f;
    /**
     * Starting window size in pixels, from 110 by 280 dp, or 110 by 200 dp when isHideBottom is
     * true; a pinch may not shrink the window below it.
     */
    public int mInitWidth;
    public int mInitHeight;
    public int currentTouchMode;
    public ScaleGestureDetector mScaleDetector;
    public WindowManager.LayoutParams mWindowLayoutParams;
    public NotificationManager mNotificationManager;
    /**
     * Set from the frame listener and cleared in onStartCommand, hence volatile; it keeps the
     * hang-up from being posted more than once per start.
     */
    public volatile boolean isDismiss = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // The inflated root is cast to FrameLayout, so float_layout needs a FrameLayout at its
        // root.
        rootView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.float_layout, null);
        containerView = rootView.findViewById(R.id.container);

        mInitWidth = NavigationBarUtils.dp2px(this, 110f);
        mInitHeight = NavigationBarUtils.dp2px(this, 280f);

        if (SessionController.getSharedInstance().isHideBottom()) {
            mInitHeight = NavigationBarUtils.dp2px(this, 200f);
        }

        manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.mScreenWidth = NavigationBarUtils.getScreenWidth(this);
        this.mScreenHeight = NavigationBarUtils.getScreenHeight(this);

        // Both operands are int, so each quotient is truncated before the min: a 1080-pixel width
        // over a 330-pixel window gives 3, not 3.27.
        mMaxScale = Math.min(mScreenWidth / mInitWidth,
                mScreenHeight / mInitHeight);
        SessionController.getSharedInstance().setOnFloatDismissListener(this);
        View view = FloatFragmentControllerBack.getInstance().getFragmentView();
        addFloatView(view);

        // Any session shutdown stops the service whatever the reason; onDestroy then removes the
        // overlay.
        SessionController.getSharedInstance().addOnShutDownListener(new OnShutDownListener() {
            @Override
            public void isShotDown(String reason) {
                stopSelf();
            }
        });

        // Attaches a frame listener to each ARTVCView directly inside the current user's video
        // view; nothing is attached if that view isn't a FrameLayout or has no such child.
        String uid = UserVideoDisplayConfig.getSharedInstance().getCurrentUserId();
        View videoStubView = SessionController.getSharedInstance().getVideoViewMaintainer().getView(this, uid);
        if (videoStubView instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout)videoStubView;
            int childCount = frameLayout.getChildCount();
            if(childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    if (frameLayout.getChildAt(i) instanceof ARTVCView) {
                        setOnFrame(frameLayout.getChildAt(i));
                    }
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing the flag lets a restarted service react again to a frame seen while the app is
        // not alive.
        isDismiss = false;
        createNotificationChannel();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The overlay goes before the notification; removeFloatViewGroup returns early if manager
        // was never set.
        this.removeFloatViewGroup();
        cancelNotification();
        stopForeground(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Keeps the new layout params in mWindowLayoutParams, because later drags and resizes rewrite
     * that same object, and adds the given view last, so it must contain a ZoomLayout with id
     * largeLayout.
     */
    public void addFloatView(View view) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        mWindowLayoutParams = layoutParams;
        // An application overlay draws above other apps and needs the overlay permission to be
        // added.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Touches outside the window pass to what lies beneath, and the window never takes key
        // focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, which
        // updatePosition relies on.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = mInitWidth;
        layoutParams.height = mInitHeight;
        manager.addView(rootView, layoutParams);
        //双指缩放
        mScaleDetector = new ScaleGestureDetector(this, new ScaleFloatViewClass(containerView, rootView));
        //浮窗拖动
        setAutoMovable(containerView, rootView, mWindowLayoutParams, manager);
        containerView.setOnClickListener(new GlobalViewOnClickListener(this) {
            @Override
            public void onClick(View v) {
                // A tap dismisses only while the app is alive; passing false makes doDismiss
                // report onDismiss to the state listener.
                if (ApplicationMonitor.get().isAppAlive()) {
                    Context context = getApplicationContext();
                    doDismiss(context, false);
                }
            }
        });
        OnStateUpdateListener l = SessionController.getSharedInstance().getOnStateUpdateListener();
        if (l != null) {
            l.onShow(this);
        }
        // 恢复默认值
        ZoomLayout zoomLayout = view.findViewById(R.id.largeLayout);
        zoomLayout.setCanTouch(false);
        containerView.addView(view);
    }

    // 关闭浮窗并停止服务
    private void doDismiss(Context context, boolean fromService) {
        OnStateUpdateListener l = SessionController.getSharedInstance().getOnStateUpdateListener();
        // onDismiss is skipped when the request comes from the service side, such as the hang-up
        // in onFrame or dismiss(true).
        if (!fromService && l != null) {
            l.onDismiss(context);
        }
        this.stopSelf();
    }

    @Override
    public void dismiss(boolean fromService) {
        // Called through the listener registered in onCreate; forwards to doDismiss with the
        // application context.
        Context context = getApplicationContext();
        doDismiss(context, fromService);
    }

    // 双指代理方法
    public class ScaleFloatViewClass implements ScaleGestureDetector.OnScaleGestureListener {

        public final View view;
        public final View rootView;


        public ScaleFloatViewClass(View view, View rootView) {
            this.view = view;
            this.rootView = rootView;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float v = detector.getScaleFactor();
            if (Float.isNaN(v) || Float.isInfinite(v)) {
                // Returning false leaves the detector measuring from its previous span instead of
                // applying a NaN or infinite factor.
                return false;
            }
            // Each callback's factor is relative to the previous callback and is applied to the
            // current size. The limits below are recomputed from the view's current size.
            mScale = v;
            // Limits are ratios to the container's current size: it may grow to the screen height
            // less 100 dp and the screen width less 60 dp, and shrink to the initial size;
            // mMaxScale takes the tighter of the two axes and mMinScale the larger. Example:
            // height 660, initial height 560, screen height 2000, 100 dp = 200 px gives a height
            // limit of 1800/660 ≈ 2.73 and a height minimum of 560/660 ≈ 0.85.
            float addMaxScale = (float) (mScreenHeight - NavigationBarUtils.dp2px(FloatService.this, 100)) / view.getHeight();
            float addMaxWidth = (float) (mScreenWidth - NavigationBarUtils.dp2px(FloatService.this, 60)) / view.getWidth();
            mMaxScale = Math.min(addMaxScale, addMaxWidth);
            float minScale = (float) mInitHeight / view.getHeight();
            float minWidth = (float) mInitWidth / view.getWidth();
            mMinScale = Math.max(minWidth, minScale);
            // A step past either limit is consumed but not applied, so the size stays put and the
            // next factor is measured from here; with a minimum of 0.85, a factor of 0.8 changes
            // nothing.
            if (mScale > mMaxScale || mScale < mMinScale) {
                return true;
            }
            mScale = Math.min(mScale, mMaxScale);
            if (currentTouchMode == TOUCH_TWO) {
                // 缩放用户小窗口视频
                ViewGroup participantsContainer = view.findViewById(R.id.participantsContainer);
                if (participantsContainer != null) {
                    // Each participant tile is scaled from its current measured size, so tiles
                    // grow by the same step as the container.
                    for (int i = 0; i < participantsContainer.getChildCount(); i++) {
                        View childAt = participantsContainer.getChildAt(i);
                        ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
                        layoutParams.width = (int) (childAt.getWidth() * mScale);
                        layoutParams.height = (int) (childAt.getHeight() * mScale);
                        childAt.setLayoutParams(layoutParams);
                    }
                }
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = (int) (view.getWidth() * mScale);
                layoutParams.height = (int) (view.getHeight() * mScale);
                view.setLayoutParams(layoutParams);
                // The window is scaled from its own last params rather than from the container,
                // truncating to int on each step: a 220-pixel width at factor 1.1 becomes 242.
                mWindowLayoutParams.width = (int) (mWindowLayoutParams.width * mScale);
                mWindowLayoutParams.height = (int) (mWindowLayoutParams.height * mScale);
                manager.updateViewLayout(rootView, mWindowLayoutParams);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }
    }

    private void setAutoMovable(final View mTouchView, final View rootView, final WindowManager.LayoutParams params, final WindowManager manager) {
        // The one touch listener on mTouchView handles both dragging and pinching, and moves
        // rootView by rewriting params through manager.
        mTouchView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any event with two pointers switches to two-finger mode and goes to the scale
                // detector first; if the detector consumes it, the switch below is skipped.
                if (motionEvent.getPointerCount() == 2) {
                    currentTouchMode = TOUCH_TWO;
                    if (mScaleDetector != null) {
                        if (mScaleDetector.onTouchEvent(motionEvent)) {
                            return true;
                        }
                    }
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Down records the finger's offset inside the view and its screen
                        // position, starts a one-finger gesture and returns false so the view's
                        // own handling also sees the down.
                        mStartX = motionEvent.getX();
                        mStartY = motionEvent.getY();
                        mRawX = motionEvent.getRawX();
                        mRawY = motionEvent.getRawY();
                        currentTouchMode = TOUCH_ONE;
                        mScale = 1f;
                        return false;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mScale = 1f;
                        currentTouchMode = TOUCH_TWO;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only a one-finger gesture drags; moves in two-finger mode fall through
                        // to false.
                        if (currentTouchMode == TOUCH_ONE) {
                            updatePosition(rootView, motionEvent, params, manager);
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap is an up within 10 pixels of the down on both axes in a gesture
                        // that never used two fingers; such a tap clicks here.
                        boolean isMove = Math.abs(motionEvent.getRawX() - mRawX) >= 10 || Math.abs(motionEvent.getRawY() - mRawY) >= 10;
                        if (currentTouchMode != TOUCH_TWO && !isMove) {
                            mTouchView.performClick();
                        }
                        mScale = 1f;
                        // Returning true after a manual click or a drag keeps the view's own up
                        // handling from acting on the same touch.
                        return isMove || currentTouchMode != TOUCH_TWO;
                }
                return false;
            }
        });
    }

    private void updatePosition(View rootView, MotionEvent motionEvent, WindowManager.LayoutParams params, WindowManager manager) {
        // Keeps the finger at the same spot inside the window, then lifts the window 75 pixels: a
        // raw touch at (500, 900) with a down offset of (40, 60) gives x = 460 and y = 765.
        params.x = (int) motionEvent.getRawX() - (int) mStartX;
        params.y = (int) (motionEvent.getRawY() - mStartY) - 75;
        manager.updateViewLayout(rootView, params);
    }


    private void createNotificationChannel() {
        // The channel "float_view_" named here is replaced by NOTIFICATION_ID below, and that
        // channel is created before the notification is built.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "float_view_");
        builder.setSmallIcon(R.mipmap.button_minimize)
                .setContentText(getString(R.string.notification_float_view))
                .setWhen(System.currentTimeMillis());

        builder.setChannelId(NOTIFICATION_ID);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Runs on every start; creating a channel whose id already exists does not add a second
        // one.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_ID, NOTIFICATION_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        if (mNotificationManager != null) {
            mNotificationManager.createNotificationChannel(channel);
        }
        Notification notification = builder.build();
        notification.defaults = Notification.DEFAULT_SOUND;
        // Id 100 is TOUCH_ONE, the same id cancelNotification clears.
        startForeground(TOUCH_ONE, notification);
    }

    private void cancelNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(TOUCH_ONE);
        }
    }

    private void setOnFrame(View videoStubView) {
        ARTVCView ARTVCView = (ARTVCView)videoStubView;
        // Frames may arrive off the main thread, so the work is posted to the main handler. Once
        // the app is not alive, the first frame sets isDismiss and posts a hang-up plus a
        // service-side dismiss; later frames do nothing until onStartCommand clears the flag.
        ARTVCView.setOnFrameListener(new EglRenderer.FrameListener() {
            @Override
            public void onFrame(Bitmap bitmap) {
                if (!ApplicationMonitor.get().isAppAlive()) {
                    if (!isDismiss) {
                        isDismiss = true;
                        MainHandlerController.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                SessionController.getSharedInstance().hangUp();
                                doDismiss(getApplicationContext(), true);

                            }
                        });
                    }
                }
            }
        });

    }

    public void removeFloatViewGroup() {
        if (manager == null) {
            return;
        }
        // The touch listener is detached before the overlay leaves the window manager, so no drag
        // or pinch reaches a window being torn down.
        containerView.setOnTouchListener(null);
        manager.removeView(rootView);
        rootView = null;
    }

}
