/*
 * Tracks how long the user has gone without touching the app once H5 pages switch counting on: it
 * warns at ten minutes and resets the app to its first page at fifteen. H5 actions start, stop or
 * query the count through handleEvent. A Timer checks the elapsed time every three seconds on its
 * own thread, and touches caught by a proxied window callback restart the clock. At fifteen
 * minutes counting stops, live chat is left, cached data and the first page's web state are
 * cleared, and a final popup is shown.
 */
package cn.com.drabevia.noaction;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;
import cn.com.drabevia.goose.h5.h5eventmodel.APPDataOptionModel;
import cn.com.drabevia.livechat.InmotionLiveChatHandler;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class UserNoactionTimeScheduleEventHandler implements GooseH5EventHandler,Application.ActivityLifecycleCallbacks {

    private static final String START_COUNT = "timeOutListenStart";
    private static final String STOP_COUNT = "timeOutListenClose";
    private static final String GET_IS_TIMEOUT = "getIsTimeOut";
    private Timer timer;
    /**
     * Set only by the timer task at fifteen minutes and cleared by the start and stop actions. It
     * is volatile because the timer thread writes it while bridge calls read it.
     */
    private volatile boolean isTimeOut = false;
    /**
     * True between a start action and the next stop. While it is false, touches and the back key
     * no longer move noActionStartTime.
     */
    private volatile boolean needCount = false;
    /**
     * Time in milliseconds of the last counted user action; the elapsed idle time is the current
     * time minus this value.
     */
    private volatile long noActionStartTime = 0;
    /**
     * Thresholds in milliseconds: 600 * 1000 = 600000 for the warning and 900000 for the timeout.
     */
    private static int TEN_MINUTES = 600 * 1000;//10分钟
    private static int FIFTEEN_MINUTES = 900 * 1000;//15分钟
    private static int TWENTY_MINUTES = 1200 * 1000;//20分钟
    /**
     * Number of activities created minus those destroyed, splash activities included.
     */
    private int activitys = 0;

    /**
     * At most one warning popup is referenced at a time. It is replaced on each show, and the
     * touch proxy checks it to decide whether input is swallowed.
     */
    PopupWindow warnPopWin;

    /**
     * Registers this object for activity lifecycle callbacks and registers a NetworkReceiver for
     * connectivity broadcasts. Both go on the application context, so each construction adds
     * another pair of registrations.
     */
    public UserNoactionTimeScheduleEventHandler() {
        LauncherApplicationAgent.getInstance().getApplicationContext().registerActivityLifecycleCallbacks(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        LauncherApplicationAgent.getInstance().getApplicationContext().registerReceiver(new NetworkReceiver(), filter);
    }

    /**
     * Clears the app cache and pops back to the first web page. It then wipes the cache, history
     * and form data of the first page of the first H5 session and reloads it. It returns that
     * page's view context, falls back to the top activity if a step throws, and returns null when
     * there are no sessions, which makes showDialog use the top activity.
     */
    private Context clearAndGoMain() {
        APPDataOptionModel.CacheOperator.removeAllDataFromCache();
        CommonHelper.popToFirstWeb();
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        Stack<H5Session> sessions = h5Service.getSessions();
        if (sessions != null && !sessions.isEmpty()) {
            H5Session session = sessions.firstElement();
            try {
                H5Page topPage = (H5Page) session.getPages().firstElement();
                topPage.getWebView().clearCache(true);
                topPage.getWebView().clearHistory();
                topPage.getWebView().clearFormData();
                topPage.getWebView().reload();
                return topPage.getWebView().getView().getContext();
            } catch (Exception e) {
                e.printStackTrace();
                return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
            }
        }
        return null;
    }

    /**
     * Restarts the clock only if counting is on and the caller allows it. For example, a touch
     * while the popup is showing passes false, so the elapsed time keeps growing.
     */
    private void resetStartTime(boolean needCount) {
        if (this.needCount && needCount) {
            this.noActionStartTime = System.currentTimeMillis();
        }
    }

    /**
     * The given context is cast to Activity, and a null context means the top activity. Nothing is
     * shown unless that activity's class name contains "H5Activity", and the popup itself is built
     * on that activity's UI thread.
     */
    private void showDialog(final String timeType, Context context) {
        Activity activity;
        if (context == null)
            activity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
        else
            activity = (Activity) context;
        if (!activity.getClass().getName().contains("H5Activity")) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Between ten and fifteen minutes the timer fires every three seconds, so a
                    // ten-minute popup already on screen is kept instead of stacking a new one.
                    if (warnPopWin != null && warnPopWin.isShowing() && "ten".equalsIgnoreCase(timeType)) {
                        return;
                    }
                    View mcontentView = LayoutInflater.from(activity).inflate(R.layout.layout_noaction_warn_dialog, null);
                    TextView tv_warn_msg = (TextView) mcontentView.findViewById(R.id.tv_warn_msg);
                    TextView btn_ok = (TextView) mcontentView.findViewById(R.id.btn_ok);
                    if ("ten".equalsIgnoreCase(timeType)) {
                        tv_warn_msg.setText(R.string.ten_minutes_warn);
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                warnPopWin.dismiss();
                            }
                        });
                    } else if ("fifteen".equalsIgnoreCase(timeType)) {
                        stopCount();
                        tv_warn_msg.setText(R.string.fifteen_minutes_warn);
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                warnPopWin.dismiss();
                            }
                        });
                    }


                    // The popup width is five sevenths of the shorter screen side. For example,
                    // 1080 x 2340 gives 1080 * 5 / 7 = 771 by integer division, and a zero
                    // dimension falls back to wrap content.
                    warnPopWin = new PopupWindow(activity);
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    int screenWidth = display.getWidth();
                    int screenHeight = display.getHeight();
                    int maxWidth = 0;
                    if (screenWidth > 0 && screenHeight > 0) {
                        if (screenWidth > screenHeight) {
                            maxWidth = screenHeight * 5 / 7;
                        } else {
                            maxWidth = screenWidth * 5 / 7;
                        }
                    }
                    warnPopWin.setWidth((maxWidth > 0) ? maxWidth : ViewGroup.LayoutParams.WRAP_CONTENT);
                    warnPopWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    warnPopWin.setFocusable(false);
                    warnPopWin.setOutsideTouchable(false);
                    warnPopWin.setBackgroundDrawable(new BitmapDrawable());
                    // Dismissal restores full opacity and restarts the clock, so closing a
                    // ten-minute warning gives another ten minutes before the next one.
                    warnPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                            lp.alpha = 1f;
                            activity.getWindow().setAttributes(lp);
                            noActionStartTime = System.currentTimeMillis();
                        }
                    });
                    warnPopWin.setContentView(mcontentView);
                    warnPopWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    lp.alpha = 0.5f;
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(lp);
                    warnPopWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                    // On any failure full opacity is restored and no popup reference is kept, so
                    // the next tick tries again.
                    e.printStackTrace();
                    try {
                        WindowManager.LayoutParams restoreLp = activity.getWindow().getAttributes();
                        restoreLp.alpha = 1f;
                        activity.getWindow().setAttributes(restoreLp);
                    } catch (Exception ignored) {
                    }
                    warnPopWin = null;
                }
            }
        });
    }

    /**
     * The fifteen-minute path stops the timer first, on the timer thread, so no further ticks
     * arrive during the reset. On the main thread it closes any open warning and leaves live chat
     * when its state is non-zero. It then resets through clearAndGoMain and shows the final popup
     * 200 ms later on the returned context. The ten-minute path shows the popup on the top
     * activity directly.
     */
    private void showWarnDialog(final String timeType) {
        if ("fifteen".equalsIgnoreCase(timeType)) {
            stopCount();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (warnPopWin != null && warnPopWin.isShowing()) {
                        warnPopWin.dismiss();
                    }
                    if (InmotionLiveChatHandler.sLiveChatHandler != null && InmotionLiveChatHandler.sLiveChatHandler.getChatState() != 0) {
                        InmotionLiveChatHandler.sLiveChatHandler.leaveChat(null);
                    }
                    final Context context = clearAndGoMain();
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(timeType, context);
                        }
                    }, 200);
                }
            });
        } else {
            showDialog(timeType, null);
        }
    }

    /**
     * Cancels any earlier timer before creating a new one, so repeated start actions never leave
     * two timers ticking. The first check runs at once and then every 3000 ms.
     */
    private synchronized void startCount() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
        }
        this.timer = new Timer();
        this.timer.schedule(new NoActionTimerCountTask(), 0, 3000);
    }

    /**
     * needCount is cleared here only when a timer was running.
     */
    private synchronized void stopCount() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
            this.needCount = false;
        }
    }

    @Override
    public String[] getFilterActions() {
        return new String[]{UserNoactionTimeScheduleEventHandler.START_COUNT, UserNoactionTimeScheduleEventHandler.STOP_COUNT, UserNoactionTimeScheduleEventHandler.GET_IS_TIMEOUT};
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        // Actions are matched ignoring case, and false is returned for any action outside
        // getFilterActions.
        String action = event.getAction();

        if (UserNoactionTimeScheduleEventHandler.START_COUNT.equalsIgnoreCase(action)) {
            // The clock is set to now before startCount, because the timer's first tick runs
            // immediately and reads it.
            this.isTimeOut = false;
            this.needCount = true;
            this.noActionStartTime = System.currentTimeMillis();
            startCount();
            PublicEventHandlerResult.resultSuccess(context, "success");
            return true;
        } else if (UserNoactionTimeScheduleEventHandler.STOP_COUNT.equalsIgnoreCase(action)) {
            this.isTimeOut = false;
            this.needCount = false;
            stopCount();
            this.noActionStartTime = 0;
            PublicEventHandlerResult.resultSuccess(context, "success");
            return true;
        } else if (UserNoactionTimeScheduleEventHandler.GET_IS_TIMEOUT.equalsIgnoreCase(action)) {
            JSONObject returnObj = new JSONObject();
            returnObj.put("status", "1");
            // The flag is sent as the string "true" or "false", alongside status "1".
            returnObj.put("isTimeOut", this.isTimeOut + "");
            context.sendBridgeResult(returnObj);
            return true;
        }
        return false;
    }

    public class NoActionTimerCountTask extends TimerTask {

        @Override
        public void run() {
            // For example, 650000 ms elapsed shows the ten-minute warning, and 900000 ms or more
            // marks the timeout and starts the fifteen-minute reset.
            long cacheTime = System.currentTimeMillis() - noActionStartTime;
            if (cacheTime >= FIFTEEN_MINUTES) {
                isTimeOut = true;
                showWarnDialog("fifteen");
            } else if (cacheTime >= TEN_MINUTES) {
                showWarnDialog("ten");
            }
        }
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        activitys++;
        if (activity.getClass().getName().contains("SplashActivity"))
            return;
        final Window.Callback callback = activity.getWindow().getCallback();
        Object origin = activity.getWindow();
        Class<?> clazz = origin.getClass();
        ClassLoader loader = clazz.getClassLoader();
        Class<?>[] interfaces = new Class[]{Window.Callback.class};
        Window.Callback proxy = (Window.Callback) Proxy.newProxyInstance(loader, interfaces,
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        //拦截触控事件，重置无操作时间戳
                        if ("dispatchTouchEvent".equals(method.getName())) {
                            // Touches restart the clock only while no popup is showing, so taps
                            // behind a warning do not extend the count.
                            resetStartTime(warnPopWin == null || !warnPopWin.isShowing());
                            //弹窗显示中，拦截触控事件
                            if (warnPopWin != null && warnPopWin.isShowing()) {
                                return false;
                            }
                        }
                        return method.invoke(callback, args);
                    }
                });
        activity.getWindow().setCallback(proxy);
        activity.getWindow().getDecorView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key restarts the clock, and returning true marks back as handled
                // by this listener, while other keys are left unhandled.
                resetStartTime(keyCode == KeyEvent.KEYCODE_BACK);
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Undoes the increment made in onActivityCreated.
        activitys--;
    }
}
