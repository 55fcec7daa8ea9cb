/*
 * An H5 container plugin that listens to page lifecycle events and adjusts the UI around them. On
 * page start it shows or hides the title and status bar views by URL and puts a back button on the
 * top bar for non-eight-digit-host URLs. When the user taps a link or image, it opens the URL in
 * an outside app. It debounces the physical back key into a toolbar back event and clears the
 * activity title on finish and resume. apWebView is refreshed from H5Service's top page at the
 * start of each event, so every branch works on the current page's web view.
 */
package cn.com.drabevia.goose.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.R;
import cn.com.drabevia.goose.views.topbar.GooseTopBarModel;
import cn.com.drabevia.goose.views.topbar.impl.GooseH5TitleViewImpl;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.webview.APHitTestResult;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.regex.Pattern;

/**
 *   基于支付宝H5框架的事件监听插件。
 */
public class WebPageStartMonitor extends H5SimplePlugin {
    final String TAG="WebPageStartMonitor";
    APWebView apWebView;
    /**
     * Time of the last forwarded back press; it starts at 0, so the first press always passes.
     */
    private long mLastClickTime;
    /**
     * Debounce window in milliseconds for the physical back key.
     */
    private long timeInterval = 1000;

    H5Service h5Service;
    public WebPageStartMonitor(){
        h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());

    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        if(h5Service.getTopH5Page()!=null){
            // When there is no top page, the web view from an earlier event is kept.
            apWebView = h5Service.getTopH5Page().getWebView();
        }
        String action = h5Event.getAction();
        //h5PageStarted事件：控制标题栏、状态栏以及返回按钮的显示.
        if ("h5PageStarted".equalsIgnoreCase(action)) {
            // 如果apWebView为空代表都还没初始化好
            if(apWebView==null ){
                    // Returns true to consume the event while no web view exists yet.
                    return true;
            }
            String url = apWebView.getUrl();
            GooseLog.log(TAG, "web page start url-->" + url);
                try {
                    // A null URL makes this line throw; the catch absorbs it, and the null check
                    // below then skips the top bar.
                    if (url.contains("index_index.html")) {
                        ((Activity)apWebView.getView()
                                .getContext()).findViewById(R.id.h5_title_bar_layout)
                                .setVisibility(View.GONE);
                        ((Activity)apWebView.getView()
                                .getContext()).findViewById(R.id.h5_status_bar_adjust_view)
                                .setVisibility(View.GONE);
                    } else {
                        ((Activity)apWebView.getView()
                                .getContext()).findViewById(R.id.h5_status_bar_adjust_view)
                                .setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                Pattern p = Pattern.compile(URL_INSIDE_REGEX);
                if(url != null && !p.matcher(url).matches()){


                    try {
                        GooseTopBarModel topBarModel = new GooseTopBarModel();

                        GooseTopBarModel.BackButton backButton =  new GooseTopBarModel.BackButton();
                        backButton.setBackIcon("goose://icon-back");
                        backButton.setShowBack(true);
                        topBarModel.setShow(true);
                        topBarModel.setBack(backButton);
                        GooseH5TitleViewImpl gooseH5TitleView = (GooseH5TitleViewImpl) h5Service.getTopH5Page().getH5TitleBar();
                        gooseH5TitleView.setTopbar(topBarModel);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Returns false so that other handlers of h5PageStarted still run.
                return false;
        } else if("h5PageShouldLoadUrl".equalsIgnoreCase(action)){

            if (apWebView == null)
                return false;

            APHitTestResult hitTestResult = apWebView.getHitTestResult();

            if (hitTestResult == null)
                return false;

            // 用户点击链接或图片, 交给系统打开
            int type = hitTestResult.getType();
            // The event is consumed only for these three hit types; other types return false and
            // the load goes on in the web view.
            if (type == 7 || type == 8
                    || type == 5) {

                String extra = hitTestResult.getExtra();

                // Invalid or missing URLs open nothing, but the event is still consumed by the
                // return below.
                if (extra != null && URLUtil.isValidUrl(extra)) {

                    Uri uri = Uri.parse(extra);

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    Activity act = h5Event.getActivity();

                    act.startActivity(intent);

                }

                return true;

            } else {

                return false;

            }

        } else if("h5PagePhysicalBack".equalsIgnoreCase(action)){
            //防连续点击
            long now = System.currentTimeMillis();

            // Presses at 0, 500 and 1200 ms past the last forwarded one: the one at 500 is
            // dropped, and the one at 1200 is forwarded because 1200 > 1000 and resets the timer.
            if ((now - mLastClickTime) > timeInterval) {
                h5Event.getH5page().sendEvent("h5ToolbarBack",null);
                mLastClickTime = now;
            }
            // Returns true even when the press is dropped, so the default back handling never
            // runs.
            return true;
        }
        else if("h5PageFinished".equalsIgnoreCase(action)  || "h5PageResume".equalsIgnoreCase(action)){
            Activity activity = (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
            if(activity instanceof H5Activity) {
                ((H5Activity) activity).setTitle("");
            }

        }
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // These five actions are the events that handleEvent branches on.
        filter.addAction("h5PageStarted");
        filter.addAction("h5PagePhysicalBack");
        filter.addAction("h5PageShouldLoadUrl");
        filter.addAction("h5PageResume");
        filter.addAction("h5PageFinished");
    }

    public  static String  URL_INSIDE_REGEX = "^(https?://\\d{8}+\\.)+(.*)";

    public void reg(){
        // Registers this class with page scope, with h5PageStarted as the only action in the
        // registration list.
        MPNebula.registerH5Plugin(WebPageStartMonitor.class.getName(),"","page",new String[]{"h5PageStarted"});
    }

}
