package cn.com.drabevia.goose.thirdwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Web view for third-party pages, with JavaScript on.
 */
public class ThirdWebview extends WebView {

    public ThirdWebview(Context context) {
        this(context, null);
    }

    public ThirdWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
