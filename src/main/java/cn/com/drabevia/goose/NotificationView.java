/*
 * Shows a short-lived in-app banner for a push message over the resumed activity and reports taps
 * by broadcast. handleShow moves to the main thread and finds that activity by reflection.
 * handleShowView adds a NotificationView to its window only when the app process is not in the
 * background, fills it through refresh and removes it after three seconds. The constructor stacks
 * a tinted rounded background, an optional right image, the app icon, a title, two-line content
 * and, on top, a transparent button that takes taps. onClick rebuilds the message from msgValue
 * and broadcasts its action, url and params.
 */
package cn.com.drabevia.goose;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.pushsdk.data.BDataBean;
import com.alipay.pushsdk.data.MPPushMsg;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * The worked sizes in these comments assume the values handleShowView and setUpAll set: mHeight
 * 230 and mMargein 10.
 */
public class NotificationView extends RelativeLayout implements View.OnClickListener {


    /**
     * Banner height in pixels, which is also the base for the icon sizes and the text margins.
     */
    private int mHeight;
    private Context mContext;
    /**
     * Unit margin in pixels, fixed at 10 by setUpAll; every child offset is a multiple of it.
     */
    private int mMargein;
    private Button actionview;
    private ImageView iconView;
    private ImageView rightIconView;
    private TextView titleView;
    private TextView contentView;
    private View backView;
    /**
     * msgKey and msgValue are set by handleShowView after construction, and onClick reads
     * msgValue.
     */
    private String msgKey;
    private String msgValue;

    /**
     * setUpAll must run first, because every add method reads mHeight and mMargein.
     * addRightIconView must come before addTitle and addContent, whose right margins depend on
     * whether rightIconView exists. The button is added last so it lies above the other children.
     */
    public NotificationView(Context context, int mHeight, Bitmap rightIcon) {
        super(context);
        setUpAll(context, mHeight);
        setupLayoutParam();
        addBackView();
        addRightIconView(rightIcon);
        addIconView();
        addTitle();
        addContent();
        addActionView();
    }

    private void addActionView() {
        // Clipped with the same 30 px rounded shape as the background, so anything the button
        // draws stays inside the banner's corners.
        Button backView = new Button(mContext) {

            public void draw(Canvas canvas) {
                Path clipPath = clipRound(30, getWidth(), mHeight);
                canvas.clipPath(clipPath);
                super.draw(canvas);
            }

        };

        // Transparent so the banner beneath stays visible while the button still receives clicks.
        backView.setBackgroundColor(Color.TRANSPARENT);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = mMargein;
        lp.topMargin = 0;
        lp.rightMargin = mMargein;
        this.addView(backView, lp);
        this.actionview = backView;
        this.actionview.setOnClickListener(this);
    }

    private void addBackView() {
        View backView = new View(mContext) {

            public void draw(Canvas canvas) {
                // The clip path is rebuilt on each draw from the view's current width and mHeight,
                // giving 30 px corners.
                Path clipPath = clipRound(30, getWidth(), mHeight);
                canvas.clipPath(clipPath);
                super.draw(canvas);
            }

        };

        // The alpha byte 0xcc makes the fill about 80% opaque; the window uses a translucent pixel
        // format, so what lies behind shows through.
        backView.setBackgroundColor(0xccbdb5bb);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = mMargein;
        lp.topMargin = 0;
        lp.rightMargin = mMargein;
        this.addView(backView, lp);
        this.backView = backView;
    }

    private void addContent() {
        TextView contentView = new TextView(mContext);
        contentView.setTypeface(Typeface.DEFAULT);
        contentView.setText("");
        contentView.setSingleLine(false);
        contentView.setMaxLines(2);
        contentView.setTextColor(Color.BLACK);
        contentView.setTextSize(16);
        contentView.setGravity(Gravity.LEFT | Gravity.TOP);

        // Height is 230 - 90 = 140 px with a top margin of 80, so the text area ends at 220,
        // inside the 230 px banner.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                mHeight - mMargein * 9
        );

        // A left margin of 240 px clears the 150 px app icon, which spans 30 to 180.
        lp.leftMargin = mHeight + mMargein;
        lp.rightMargin = mMargein * 2;

        // With a right image the margin becomes 230 - 60 + 40 = 210 px, which clears the 150 px
        // image placed 40 px from the right edge.
        if (rightIconView != null) {
            //设置右侧图标后
            lp.rightMargin = mHeight - mMargein * 6 + mMargein * 4;
        }

        lp.topMargin = mMargein * 8;
        this.addView(contentView, lp);
        this.contentView = contentView;
    }

    private void addIconView() {
        // The icon side is 230 - 80 = 150 px. A top margin of 40 centres it vertically in the 230
        // px banner, and the 50 px clip radius turns it into a rounded square.
        final int w = mHeight - mMargein * 8;
        ImageView icon = new ImageView(mContext) {

            public void draw(Canvas canvas) {
                Path clipPath = clipRound(50, w, w);
                canvas.clipPath(clipPath);
                super.draw(canvas);
            }

        };

        icon.setImageResource(mContext.getApplicationContext().getApplicationInfo().icon);//得到自己应用的图标
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
        lp.leftMargin = mMargein * 3;
        lp.topMargin = mMargein * 4;
        this.addView(icon, lp);
        this.iconView = icon;
    }

    private void addRightIconView(Bitmap rightIcon) {
        // Without an image no view is made and rightIconView stays null; addTitle and addContent
        // check this to keep their narrower right margins.
        if (rightIcon == null) {
            return;
        }
        final int w = mHeight - mMargein * 8;
        ImageView icon = new ImageView(mContext) {

            public void draw(Canvas canvas) {
                Path clipPath = clipRound(50, w, w);
                canvas.clipPath(clipPath);
                super.draw(canvas);
            }

        };

        // The app icon serves as a placeholder until refresh replaces it with the message bitmap.
        icon.setImageResource(mContext.getApplicationContext().getApplicationInfo().icon);//得到自己应用的图标
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, w);

        lp.rightMargin = mMargein * 4;
        lp.topMargin = mMargein * 4;

        // This is the only child given a RelativeLayout rule; the others are positioned by margins
        // from the top-left corner.
        lp.addRule(ALIGN_PARENT_RIGHT);

        this.addView(icon, lp);
        this.rightIconView = icon;
    }

    private void addTitle() {
        TextView titleView = new TextView(mContext);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // This placeholder title stays when the message title is null or empty, as refresh only
        // overwrites it otherwise.
        titleView.setText("示例機構");
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.LEFT | Gravity.TOP);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                100);
        lp.leftMargin = mHeight + mMargein;
        lp.rightMargin = mMargein * 2;

        if (rightIconView != null) {
            // The icon has not been laid out yet here, so its layout width is used and the margin
            // is 20 * 2 + 150 = 190 px.
            lp.rightMargin = lp.rightMargin * 2 + rightIconView.getLayoutParams().width;
        }

        lp.topMargin = mMargein * 2;
        this.addView(titleView, lp);
        this.titleView = titleView;
    }


    /**
     * Traces a rounded rectangle from (0,0) to (w,h): straight edges inset by round at each end,
     * joined by quadratic curves whose control point is the corner itself. Callers pass round at
     * most half the shorter side: 30 for the 230 px banner and 50 for the 150 px icons.
     */
    private Path clipRound(int round, int w, int h) {
        Path clipPath = new Path();
        clipPath.moveTo(round, 0);
        clipPath.lineTo(w - round, 0);
        clipPath.quadTo(w, 0, w, round);
        clipPath.lineTo(w, h - round);
        clipPath.quadTo(w, h, w - round, h);
        clipPath.lineTo(round, h);
        clipPath.quadTo(0, h, 0, h - round);
        clipPath.lineTo(0, round);
        clipPath.quadTo(0, 0, round, 0);
        return clipPath;
    }

    /**
     * Reads ActivityThread's mActivities map by reflection and returns the activity of the first
     * record whose paused flag is false, in the map's iteration order. Any reflection failure, or
     * no unpaused record, yields null, which handleShowView treats as nothing to show.
     */
    public static Activity getTopActivity() {
        Class activityThreadClass = null;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Can be called from any thread, because the view work runs in a task posted to the main
     * looper. The try covers only creating the handler and posting; exceptions thrown later inside
     * run are not caught here.
     */
    public static void handleShow(final BDataBean b, final Bitmap rightIcon, String key, String value) {

        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // getTopActivity runs when the task executes on the main thread, not when
                    // handleShow is called.
                    handleShowView(getTopActivity(), b, rightIcon, key, value);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context argument is the activity found by getTopActivity, and its WindowManager hosts
     * the banner window.
     */
    private static void handleShowView(Context applicationContext, BDataBean b, Bitmap rightIcon, String key, String value) {

        //查询应用当前是在前台状态还是后台状态
        if (applicationContext == null || isBackground(applicationContext)) {//如果应用在后台状态 就不展示Banner 前台展示
            return;
        }

        final WindowManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);

        // Passes the same 230 px height the window uses below, so the layout's margins fit the
        // window exactly.
        final NotificationView layout = new NotificationView(applicationContext, 230, rightIcon);

        layout.msgKey = key;
        layout.msgValue = value;

        layout.setId(99999);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = 230;
        lp.format = PixelFormat.TRANSLUCENT;

        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不获取焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL //不和其他组件交互
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        // Looks up a style named notificationViewAnimation in the app package at run time;
        // getIdentifier returns 0 when no such resource exists.
        int notificationViewAnimation = applicationContext.getResources().getIdentifier("notificationViewAnimation", "style", applicationContext.getPackageName());
        lp.windowAnimations = notificationViewAnimation;
        // Top gravity with y set to 20 places the banner 20 px below the top edge.
        lp.gravity = Gravity.TOP;
        lp.y = 20;

        windowManager.addView(layout, lp);
        // The same rightIcon given to the constructor is passed here, so rightIconView exists
        // whenever refresh has a bitmap to set.
        layout.refresh(b, rightIcon);

        // Created on the main thread, because handleShowView only runs from the task posted in
        // handleShow, so the removal runs there too.
        final Handler mHideAndroidDialogHanler = new Handler();

        mHideAndroidDialogHanler.postDelayed(new Runnable() {

            public void run() {
                if (layout != null && windowManager != null) {
                    try {
                        // removeView throws if the view is no longer attached, for instance after
                        // the activity's window has gone; that case is ignored.
                        windowManager.removeView(layout);
                    } catch (Exception e) {
                    }
                }
            }
        }, 3000);//三秒取消 悬浮窗
    }

    /**
     * Finds the process whose name equals the package name and reports background only for
     * IMPORTANCE_BACKGROUND. Any other importance returns false, as does finding no matching
     * process, while a null context counts as background.
     */
    public static boolean isBackground(Context context) {
        if (context == null) {
            return true;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty title or content leaves the text set by addTitle or addContent in place.
     */
    private void refresh(BDataBean b, Bitmap bitmap) {
        // 更新文字图片
        String title = b.getTitle();
        String content = b.getContent();
        if (title != null && !title.equalsIgnoreCase("")) {
            titleView.setText(title);
        }
        if (content != null && !content.equalsIgnoreCase("")) {
            contentView.setText(content);
        }
        if (bitmap != null) {
            // If setting the bitmap throws, the title and content right margins go back to 20 px,
            // the value they use when there is no right image.
            try {
                rightIconView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) titleView.getLayoutParams();
                    lp.rightMargin = mMargein * 2;
                    titleView.setLayoutParams(lp);

                    lp = (MarginLayoutParams) contentView.getLayoutParams();
                    lp.rightMargin = mMargein * 2;
                    contentView.setLayoutParams(lp);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

    }

    private void setUpAll(Context context, int mHeight) {
        this.mHeight = mHeight;
        this.mContext = context;
        this.mMargein = 10;
    }

    /**
     * Sizes the banner to its parent's width and exactly mHeight tall.
     */
    private void setupLayoutParam() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.height = this.mHeight;
        this.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // msgValue is null unless handleShowView set it. The message fields become the same
        // actionType, url and params extras that NotificationHelper puts on its tap intent.
        MPPushMsg msg = BDataBean.create(this.msgValue);
        Intent intent = null;
        // Targets the receiver class explicitly when it exists. Otherwise it falls back to a
        // broadcast on the same action, limited to this app's package.
        try {
            intent = new Intent(this.mContext.getApplicationContext().getApplicationContext(),
                    Class.forName("com.torsavio.android.debugmpaas.broadcast.PushBroadcastReceiver"
                    ));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            intent = new Intent("cn.com.drabevia.intent.ACTION_INMOTIONPUSH_CLICKED");
            intent.setPackage(this.mContext.getPackageName());
        }
        // Both branches end up with this action, so a receiver that filters on it gets the intent
        // either way.
        intent.setAction("cn.com.drabevia.intent.ACTION_INMOTIONPUSH_CLICKED");
        Bundle bundle = new Bundle();
        bundle.putString("actionType", msg.getAction());
        bundle.putString("url", msg.getUrl());
        bundle.putString("params", msg.getParams());
        intent.putExtras(bundle);
        // 发广播
        mContext.sendBroadcast(intent);
    }
}
