/*
 * Hosts a web page: it reads a URL from the Intent extra "load-url", loads it in a ThirdWebview
 * with the project's own view and chrome clients, and lets a back button step through page history
 * before closing. Other code opens it through the static loadUrl helper.
 */
package cn.com.drabevia.goose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.com.drabevia.goose.thirdwebview.AgreeWebChromeClient;
import cn.com.drabevia.goose.thirdwebview.AgreeWebviewClient;
import cn.com.drabevia.goose.thirdwebview.ThirdWebview;

import java.io.IOException;

import malware.scan.WindowFlags;

public class ThirdWebLoaderActivity extends FragmentActivity implements View.OnClickListener {
    final static String URL = "load-url";
    ThirdWebview webview = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowFlags.apply(getWindow(), WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_third_web);
        webview = findViewById(R.id.webView);

        // HTTPS pages are not allowed to load HTTP sub-resources.
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        findViewById(R.id.backBtn).setOnClickListener(this);

        // If the client constructor throws IOException, the webview keeps its default client and
        // the page still loads.
        try {
            webview.setWebViewClient(new AgreeWebviewClient(this, null));
        } catch (IOException e) {
            e.printStackTrace();
        }
        webview.setWebChromeClient(new AgreeWebChromeClient());

        String url = getIntent().getStringExtra(URL);
        webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            // The back button first walks back through web history and closes the activity only
            // when there is none left.
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Ignores a null context or an empty URL; otherwise it starts this activity with the URL under
     * the "load-url" key that onCreate reads.
     */
    public static void loadUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, ThirdWebLoaderActivity.class);
        intent.putExtra(URL, url);

        context.startActivity(intent);
    }
}
