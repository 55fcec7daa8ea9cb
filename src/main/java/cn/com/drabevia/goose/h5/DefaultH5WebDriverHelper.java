/*
 * Wraps the H5 container's own web driver helper, fetched from H5Service when the object is built,
 * and forwards every page and web view callback to it. Around some of the callbacks it adds its
 * own work. It logs page load time using startTime, which onPageStarted sets and onPageFinished
 * reads. It shows or hides the title and status bar views by URL and puts a back button on the top
 * bar for some URLs. When a preference flag is set, it clears the web view's cache and history on
 * destroy. registerSelf installs the wrapper in H5Service in place of the original helper.
 */
package cn.com.drabevia.goose.h5;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ConsoleMessage;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.R;
import cn.com.drabevia.goose.views.topbar.GooseTopBarModel;
import cn.com.drabevia.goose.views.topbar.impl.GooseH5TitleViewImpl;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5WebDriverHelper;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 *   基于支付宝H5框架的H5WebDriverHelper的扩展实现。
 *   app的生命周期控制请查看 cn.com.drabevia.goose.h5.WebPageStartMonitor
 */
public  class DefaultH5WebDriverHelper  implements H5WebDriverHelper {
    final String TAG="DefaultH5WebDriverHelper";
    H5Service h5Service;
    H5WebDriverHelper h5WebDriverHelper;
    /**
     * Shared by onPageStarted and onPageFinished. If pages overlap, the later start overwrites it.
     */
    long startTime=0;
    public DefaultH5WebDriverHelper(){
        h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        // The delegate is read here, before registerSelf, so it still points at the platform
        // helper and not at this wrapper; otherwise every forwarded call would come back into this
        // class.
        h5WebDriverHelper = h5Service.getWebDriverHelper();
    }

    @Override
    public void doUpdateVisitedHistory(APWebView apWebView, String s, boolean b) {
        h5WebDriverHelper.doUpdateVisitedHistory(apWebView,s,b);
    }

    public H5WebDriverHelper getH5WebDriverHelper() {
        return h5WebDriverHelper;
    }

    @Override
    public void onConsoleMessage(ConsoleMessage consoleMessage) {
    h5WebDriverHelper.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onPageFinished(APWebView apWebView, String s) {
        h5WebDriverHelper.onPageFinished(apWebView,s);
        // Milliseconds since the last onPageStarted. If no start has been seen, startTime is 0 and
        // the value is the raw current time.
        String useTime = "" + (System.currentTimeMillis() - startTime);
        GooseLog.log(TAG,apWebView.getUrl()+ " load finish time : " + useTime);

    }

    public  static String  URL_INSIDE_REGEX = "^(https?://\\d{8}+\\.)+(.*)";
    @Override
    public void onPageStarted(APWebView apWebView, String s, Bitmap bitmap) {
        h5WebDriverHelper.onPageStarted(apWebView,s, bitmap);
        // The timer is reset after delegating, so the delegate's own start work is not counted in
        // the load time.
        startTime = System.currentTimeMillis();
        try {
            // On a page whose URL contains index_index.html, both the title bar and the status bar
            // spacer are hidden. On any other page only the spacer is made visible again, and the
            // title bar's visibility is left as it is. Lookup or cast failures are caught so that
            // page loading goes on.
            if (s.contains("index_index.html")) {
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
        if(!s.startsWith("http:") && !p.matcher(s).matches()  || s.startsWith("http://203.0.113.18:50118")){
            try {
                GooseTopBarModel topBarModel = new GooseTopBarModel();

                GooseTopBarModel.BackButton backButton =  new GooseTopBarModel.BackButton();
                backButton.setBackIcon("goose://icon-back");
                backButton.setShowBack(true);
                topBarModel.setBack(backButton);

                // The cast needs the top page's title bar to be the custom GooseH5TitleViewImpl;
                // any failure here is caught and only printed.
                GooseH5TitleViewImpl gooseH5TitleView = (GooseH5TitleViewImpl) h5Service.getTopH5Page().getH5TitleBar();
                gooseH5TitleView.setTopbar(topBarModel);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceivedError(APWebView apWebView, int error, String s, String s1) {

        h5WebDriverHelper.onReceivedError(apWebView,error,s,s1);
        GooseLog.log(TAG,"onReceivedError error : " + error + ", description:" + s + ", failedUrl:" + s1);


    }

    @Override
    public void onReceivedSslError(APWebView apWebView, APSslErrorHandler apSslErrorHandler, SslError sslError) {
    h5WebDriverHelper.onReceivedSslError(apWebView,apSslErrorHandler,sslError);


    }

    @Override
    public void onWebViewCreated(APWebView apWebView) {
        h5WebDriverHelper.onWebViewCreated(apWebView);
    }

    @Override
    public void onWebViewDestroyed(APWebView apWebView) {
        SharedPreferences sp = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences("testSp", Context.MODE_PRIVATE);
        // Defaults to false, so the cache is cleared only when the flag was written as true.
        boolean isBaseApk = sp.getBoolean("isBaseApk", false);
        if(isBaseApk){
            //清空缓存
            apWebView.clearCache(true);
            apWebView.clearHistory();
        }
        h5WebDriverHelper.onWebViewDestroyed(apWebView);
    }

    @Override
    public void shouldOverrideUrlLoading(APWebView apWebView, String s) {
       h5WebDriverHelper.shouldOverrideUrlLoading(apWebView,s);
    }

    public void registerSelf(){

         // After this call, H5Service routes web driver callbacks to this wrapper, which still
         // forwards each of them to the helper captured in the constructor.
         h5Service.setWebDriverHelper(this);
    }


    /**
     * Sets a white title background, black title text and an empty list of right buttons on the
     * current top page's title bar; failures are caught and printed.
     */
    private void resetTitleBar(){
        try {
            GooseTopBarModel topBarModel = new GooseTopBarModel();
            GooseTopBarModel.TitleContent titleContent = new GooseTopBarModel.TitleContent();
            titleContent.setBackgroundColor("#FFFFFF");
            titleContent.setTitleColor("#000000");
            topBarModel.setTitle(titleContent);
            topBarModel.setRightBtn(new ArrayList<>());
            GooseH5TitleViewImpl gooseH5TitleView = (GooseH5TitleViewImpl) h5Service.getTopH5Page().getH5TitleBar();
            gooseH5TitleView.setTopbar(topBarModel);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
