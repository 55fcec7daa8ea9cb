/*
 * Typed commands for the overlay WebView, each taking plain arguments instead of a JSON array and
 * answering through the given CallbackContext; CustomWebViewPlugin implements them.
 */
package cn.com.drabevia.jsapi.oldwebview;

public interface InMotionOldCustomWebViewPlugin {

    void initWebViewDo(String urlParam, CallbackContext callbackContext);

    void loadUrlDo(String urlParam, CallbackContext callbackContext);

    /**
     * CustomWebViewPlugin uses this string as the language code.
     */
    void changeLanguageDo(String urlParam,CallbackContext callbackContext);

    void clearCacheDo(CallbackContext callbackContext);

    void closeWebViewDo(CallbackContext callbackContext);

    void handleWebViewCallbackDo(CallbackContext callbackContext);

    void handleWebViewIdleTimerCallbackDo(CallbackContext callbackContext);

    void hideWebViewDo(boolean isHidden, CallbackContext callbackContext);

}
