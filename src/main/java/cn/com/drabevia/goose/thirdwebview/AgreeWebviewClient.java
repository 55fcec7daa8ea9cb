package cn.com.drabevia.goose.thirdwebview;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.drabedor.commonlib.GooseLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps third-party pages in the web view; a script given at creation is run in each loaded page.
 */
public class AgreeWebviewClient extends WebViewClient {
    static final String TAG = "AgreeWebviewClient";
    private final Activity activity;
    private final String script;

    public AgreeWebviewClient(Activity activity, InputStream script) throws IOException {
        this.activity = activity;
        if (script == null) {
            this.script = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = script.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        this.script = out.toString("utf-8");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        GooseLog.log(TAG, "page finished: " + url);
        if (script != null && !activity.isFinishing()) {
            view.evaluateJavascript(script, null);
        }
    }
}
