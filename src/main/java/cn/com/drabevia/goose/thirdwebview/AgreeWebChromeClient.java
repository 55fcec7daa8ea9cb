package cn.com.drabevia.goose.thirdwebview;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the third-party page screen: the web view's own behaviour.
 */
public class AgreeWebChromeClient extends WebChromeClient {
}
