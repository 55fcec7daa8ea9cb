/*
 * Receives push messages and tokens from the mPaaS push SDK through the adapter callbacks and
 * turns them into app behaviour. Messages from the app's own channel set the launcher badge, are
 * forwarded to the top H5 page as a "willRecieveNotification" event, and are shown as a custom
 * notification, after an optional template image is fetched with Glide on the main thread. A click
 * on a vendor-channel notification starts the splash screen when no app task is found and stores
 * the message for it. It then opens the message URL once launch completes and broadcasts the
 * click. Tokens live in static fields shared by every instance and are saved together to
 * preferences.
 */
package cn.com.drabevia.goose;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.BDataBean;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.torsavio.android.mpass.launchmanager.IXRIVIOLunchManager;
import com.mpaas.mps.adapter.api.MPPush;

import java.util.List;

public class PushMsgService extends MPPushMsgServiceAdapter {
  public static final String ACTION_INMOTIONPUSH_CLICKED = "cn.com.drabevia.intent.ACTION_INMOTIONPUSH_CLICKED";
  /**
   * Token from the app's own push channel, set by onTokenReceive; it starts as an empty string, so
   * saveToken never writes null here before a token arrives.
   */
  public static String mAdToken = "";
  /**
   * Vendor-channel token, written together with mChannel by onChannelTokenReceive.
   */
  public static String mThirdToken = "";
  public static String mUserId = "";

  /**
   * Vendor that issued mThirdToken; it stays UNKNOWN until a vendor token arrives, and its value()
   * is what saveToken stores as platformType.
   */
  public static PushOsType mChannel = PushOsType.UNKNOWN;

  public PushMsgService() {
  }

  /**
   * Reads templateImageUrl from the JSON in msg.getParams(); an empty URL leads straight to a
   * notification without an image, otherwise the image is fetched first.
   */
  private void handleDiyShowNotifyView(MPPushMsg msg) {
    String templateImageUrl = null;

    // Any parse failure is caught and leaves templateImageUrl null, so it falls through to the
    // plain notification below.
    try {
      JSONObject jsonObject = JSON.parseObject(msg.getParams());
      templateImageUrl = jsonObject.getString("templateImageUrl");
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (TextUtils.isEmpty(templateImageUrl)) {
      showDiyNotifyViewWithData(null, msg);
      return;
    }

    handleRightImage(templateImageUrl, msg);
  }

  /**
   * Posts a single message with what == 1 to a main-looper handler, so the Glide request starts on
   * the main thread. The notification is shown from either Glide callback: with the bitmap on
   * success, or with null on failure, so the message is still shown when the image cannot load.
   */
  private void handleRightImage(@NonNull String finalImageUrl, MPPushMsg pushMsgmsg) {
    Handler handler = new Handler(Looper.getMainLooper()) {

      @Override
      public void handleMessage(@NonNull Message msg) {
        if (msg.what == 1) {
          Glide.with(getApplicationContext())
                  .asBitmap()
                  .load(finalImageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
              showDiyNotifyViewWithData(resource, pushMsgmsg);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
              showDiyNotifyViewWithData(null, pushMsgmsg);
            }
          });
        }

        super.handleMessage(msg);
      }
    };

    Message message = new Message();
    message.what = 1;

    handler.sendMessage(message);
  }

  /**
   * 保存token
   */
  private void reportTokenAndSave() {
    saveToken();
  }

  /**
   * 保存至sharedPrefences
   */
  private void saveToken() {
    try {
      // Uses the launcher's application context rather than this service; when it is null nothing
      // is saved.
      Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
      if (context != null) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pushRelated", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("thirdToken", mThirdToken);
        edit.putInt("platformType", mChannel.value());
        edit.putString("adToken", mAdToken);

        // apply writes to disk asynchronously, unlike the commit used in saveClickChennelPushData.
        edit.apply();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 厂商通道的消息被点击
   *
   * @param msg 推送消息
   * @return true已处理 false未处理
   */
  @Override
  public boolean onChannelMessageClick(MPPushMsg msg) {
    Log("从厂商通道到的消息被点击：" + msg.toString());
    // When no task of this package is found, the splash screen is started and the click data
    // stored in its preferences file.
    if (!isAppRun(this)) {
      openApp(null);

      saveClickChennelPushData(msg);
    }

    // The click broadcast is sent from the callback whatever the result flag is, so it goes out
    // whether or not the URL could be opened.
    handleUrlJump(msg, new handleUrlCallback() {
      @Override
      public void onResult(boolean result) {
        sendChannelClickBroadcast(msg);
      }
    });

    setIconBadge();        //设置红点

    sendWillRecieveBroadcast(msg);

    // 上报消息打开
    MPPush.reportPushOpen(msg);
    return true;
  }

  private void handleUrlJump(MPPushMsg msg, handleUrlCallback callback) {
    try {
      // The VIEW intent is only built once the launch manager calls back. An empty URL starts
      // nothing but still reports false, and a URL that fails to parse or start reports false from
      // the inner catch.
      IXRIVIOLunchManager.startActivityAfterLunched(new IXRIVIOLunchManager.intentCallback() {
        @Override
        public void startActivity() {
          try {
            String url = msg.getUrl();
            boolean canOpen = !TextUtils.isEmpty(url);
            if (canOpen) {
              Uri uri = Uri.parse(url);
              Intent launchIntent = new Intent();
              launchIntent.setAction(Intent.ACTION_VIEW);
              launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              launchIntent.setData(uri);
              // The raw params JSON travels with the VIEW intent under the "data" extra.
              launchIntent.putExtra("data", msg.getParams());
              PushMsgService.this.startActivity(launchIntent);
            }

            if (callback != null) {
              callback.onResult(canOpen);
            }
          } catch (Exception e) {
            Log("Unable start activity due to wrong format uri:" + e.toString());
            if (callback != null) {
              callback.onResult(false);
            }
          }
        }
      });
    } catch (Exception e) {
      Log("lunchFail:" + e.toString());
      if (callback != null) {
        callback.onResult(false);
      }
    }
  }

  private boolean isAppRun(Context context) {
    boolean result = false;
    try {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      // Checks up to 100 tasks and counts the app as running only when both the top and the base
      // activity of one task belong to this package; any exception yields false.
      List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
      String packname = context.getPackageName();
      for (ActivityManager.RunningTaskInfo task : tasks) {
        if (task.topActivity.getPackageName().equals(packname)
            && task.baseActivity.getPackageName().equals(packname)) {
          Log(String.format("packName:%s", task.topActivity.getPackageName()));
          result = true;
          break;
        }
      }
    } catch (Exception e) {
    }
    Log(String.format("isRunapp:%s", String.valueOf(result)));
    return result;
  }

  private boolean isAppShowing() {
    boolean result = false;
    try {
      ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
      result = tasks.get(0).topActivity.getPackageName().toString().equalsIgnoreCase(getPackageName().toString());
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * Starts the splash activity, looked up by class name, in a new task; if the class cannot be
   * loaded or the start fails, nothing happens.
   */
  private void openApp(BDataBean data) {
    try {
      Intent intent = new Intent();
      intent.setClass(this, Class.forName("com.torsavio.android.debugmpaas.act.SplashActivity"));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      this.startActivity(intent);
    } catch (Exception e) {
    }
  }

  /**
   * 监听自定义推送消息
   */
  @Override
  public boolean onMessageReceive(MPPushMsg msg) {

    Log("从自建通道收到消息：" + msg.toString());
    setIconBadge();        //设置红点

    sendWillRecieveBroadcast(msg);

    handleDiyShowNotifyView(msg);

    // 上报消息打开
    MPPush.reportPushOpen(msg);
    return true;
  }

  private void sendWillRecieveBroadcast(MPPushMsg msg) {
    try {
      // Looks up the H5 service and pushes the message into the top page's bridge, serialized with
      // Gson and reparsed as a fastjson object. If there is no page, the resulting exception is
      // caught and the event is dropped.
      H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
      h5Service.getTopH5Page().getBridge().sendDataWarpToWeb("willRecieveNotification", (JSONObject) JSON.parse(new Gson().toJson(msg)), null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setIconBadge() {
    try {
      // Sets the badge count to 1 on each message rather than adding to it.
      AppShortCutUtil.setCount(1, this);
      return;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 保存从厂商通道点开的消息内容
   */
  private void saveClickChennelPushData(MPPushMsg msg) {
    try {
      // Stores the clicked message with a click timestamp in the "SplashActivity" preferences
      // file; commit returns only after the write finishes.
      SharedPreferences sharedPreferences = this.getSharedPreferences("SplashActivity", MODE_PRIVATE);
      SharedPreferences.Editor edit = sharedPreferences.edit();
      edit.putString("actionType", msg.getAction());
      edit.putString("pushUrl", msg.getUrl());
      edit.putString("params", msg.getParams());

      edit.putLong("pushUrl_click_at", System.currentTimeMillis());

      edit.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 发送通道点击广播
   */
  private void sendChannelClickBroadcast(MPPushMsg msg) {
    try {
      Intent it;
      Class recvClazz = null;

      try {
        recvClazz = Class.forName("com.torsavio.android.debugmpaas.broadcast.PushBroadcastReceiver");
        it = new Intent(getApplicationContext(), recvClazz);
      } catch (Exception e) {
        e.printStackTrace();
        it = new Intent("cn.com.drabevia.intent.ACTION_INMOTIONPUSH_CLICKED");
        it.setPackage(getPackageName());

      }
      it.setAction("cn.com.drabevia.intent.ACTION_INMOTIONPUSH_CLICKED");

      Bundle bundle = new Bundle();
      bundle.putString("actionType", msg.getAction());
      bundle.putString("url", msg.getUrl());
      bundle.putString("params", msg.getParams());

      // Marks the extras as coming from a vendor-channel click.
      bundle.putString("channelCLickApp", "1");

      it.putExtras(bundle);

      sendBroadcast(it);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onTokenReceive(String token) {
    Log("收到自建通道 token: " + token);
    mAdToken = token;
    reportTokenAndSave();
  }

  @Override
  public void onChannelTokenReceive(String token, PushOsType osType) {
    Log("收到厂商通道 token: " + token);
    Log("厂商: " + osType.getName());
    // Token and vendor are both updated before saving, so the stored pair matches.
    mThirdToken = token;
    mChannel = osType;
    reportTokenAndSave();
  }

  @Override
  public void onChannelTokenReport(ResultBean resultBean) {
    String msg = "上报厂商 token ";
    if (resultBean.success) {
      Log(msg + "成功");
    } else {
      Log(msg + "错误：" + resultBean.code);
    }
  }

  public void Log(String string) {
    PushMsgService.class.toString();
  }

  /**
   * Serializes the message with Gson and rebuilds it as a BDataBean for NotificationHelper. A null
   * image gives a text-only notification, and any failure is caught so the SDK callback never sees
   * an exception.
   */
  private void showDiyNotifyViewWithData(@Nullable Bitmap image, MPPushMsg msg) {
    String pmString = null;
    try {
      pmString = new Gson().toJson(msg);
      Log(pmString == null ? "showDiyNotifyViewWithData" : pmString);

      BDataBean dataBean = BDataBean.create(pmString);
      NotificationHelper notificationHelper = new NotificationHelper(this.getApplicationContext());
      notificationHelper.notify(dataBean, image);
    } catch (Exception e) {
      Log(e.toString());
    }
  }

  /**
   * Receives true only when a non-empty message URL was passed to startActivity without an
   * exception.
   */
  public interface handleUrlCallback {
    void onResult(boolean canOpen);
  }
}
