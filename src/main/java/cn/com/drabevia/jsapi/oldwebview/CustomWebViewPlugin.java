/*
 * Shows a single native WebView over the content area of the launcher's top activity and reports
 * page events to the caller. Commands arrive either as action strings through execute or through
 * the typed *Do methods, which wrap their arguments in a one-element JSONArray holding one
 * JSONObject. initWebView replaces any earlier WebView, loads the URL, and attaches the view once
 * the first page finishes without a main-frame error. After that, stored callback contexts receive
 * later events: fund actions and back presses go to webViewCallbackContext, every touch goes to
 * webViewIdleTimerCallbackContext, and the language reload's finish or error goes to the
 * change-language context. isWebPageError and changeLangUrlString are shared by the command
 * methods and the WebViewClient to decide which callback a finished page fires. The two handle*
 * callbacks must be registered before the page is touched, the back key is pressed or an action
 * URL loads, because those listeners use them without a null check.
 */
package cn.com.drabevia.jsapi.oldwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.views.topbar.impl.GooseH5TitleViewImpl;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.util.H5StatusBarUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebViewPlugin implements InMotionOldCustomWebViewPlugin {
	final String TAG_NAME = "CustomWebViewPlugin";
	final String TAG = TAG_NAME;
	Activity activity;
	/**
	 * Set by handleWebViewCallback and reused for every later message, so success and error can
	 * fire on it many times.
	 */
	CallbackContext webViewCallbackContext;
	/**
	 * Receives a "tap" message for every touch event on the WebView.
	 */
	CallbackContext webViewIdleTimerCallbackContext;
	WebView customWebView;

	/**
	 * Pending reply for a language reload; it is cleared after the reload reports success.
	 */
	CallbackContext webViewChangeLangFinishLoadCallbackContext;

	/**
	 * Set true by a main-frame error and reset to false before each new load or language reload;
	 * while true, onPageFinished neither attaches the view nor reports success.
	 */
	Boolean isWebPageError;
	/**
	 * Non-null while a language reload is in progress, which stops onPageFinished from attaching
	 * the view again.
	 */
	String changeLangUrlString;

	/**
	 * Reloads the current page with its LanguageId parameter changed; the caller's context is
	 * answered later from the WebViewClient, not here. initWebView must have created customWebView
	 * first. For example, ...?a=1&LanguageId=en with langCode zh becomes ...?a=1&LanguageId=zh. A
	 * URL with no LanguageId reloads unchanged. Because the parameter names come from a set and
	 * getQueryParameter returns the first value, a repeated parameter keeps only its first value.
	 */
	private void changeLanguage(final JSONArray data,
			final CallbackContext callbackContext) throws JSONException {

		webViewChangeLangFinishLoadCallbackContext = callbackContext;
		final String changeLangCode = ((JSONObject) data.get(0)).getString(
				"langCode");

		activity = (Activity) LauncherApplicationAgent.getInstance()
				.getMicroApplicationContext().getTopActivity().get();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Uri origUri = Uri.parse(customWebView.getUrl());
				Uri.Builder b = origUri.buildUpon();
				Set<String> names = origUri.getQueryParameterNames();
				// The query is rebuilt from scratch so that each parameter keeps its place and
				// only LanguageId's value changes.
				b.clearQuery();

				for (String curParam : names) {
					String result = origUri.getQueryParameter(curParam);

					if (curParam.equals("LanguageId")) {
						result = changeLangCode;
					}
					b.appendQueryParameter(curParam, result);
				}
				b.build();
				// Stored before loadUrl so that onPageFinished can recognise the reload when its
				// URL finishes.
				changeLangUrlString = b.toString();
				isWebPageError = false;
				customWebView.loadUrl(b.toString());


			}

		});



	}

	/**
	 * Clears the WebView's history, form data and cache, including files on disk, then reports
	 * success from the UI thread; data is not read, so clearCacheDo can pass null.
	 */
	private void clearCache(final JSONArray data,
			final CallbackContext callbackContext) {
		activity = (Activity) LauncherApplicationAgent.getInstance()
				.getMicroApplicationContext().getTopActivity().get();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				customWebView.clearHistory();
				// clear form data
				customWebView.clearFormData();
				// clear cache.
				customWebView.clearCache(true);
				callbackContext.success();


			}

		});


	}


	/**
	 * Reports success as soon as the removal is posted, before it has run on the UI thread.
	 */
	private void closeWebView(final JSONArray data,
			final CallbackContext callbackContext) {
		closeWebViewAction();
		callbackContext.success();
	}

	private void closeWebViewAction() {
		activity = (Activity) LauncherApplicationAgent.getInstance()
				.getMicroApplicationContext().getTopActivity().get();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				ViewGroup mainLayout = (ViewGroup) activity
						.findViewById(android.R.id.content);
				// The view is only detached here; the next initWebView destroys it before creating
				// a new one.
				mainLayout.removeView(customWebView);
			}

		});


	}

	/**
	 * Stores the context for later page events and sends no reply now.
	 */
	private void handleWebViewCallback(final JSONArray data,
			final CallbackContext callbackContext) {
		webViewCallbackContext = callbackContext;

	}

	private void handleWebViewIdleTimerCallback(final JSONArray data,
			final CallbackContext callbackContext) {
		webViewIdleTimerCallbackContext = callbackContext;

	}

	/**
	 * INVISIBLE keeps the view's space in the layout; the isHidden value is read before the UI
	 * work is posted.
	 */
	private void hideWebView(final JSONArray data,
			final CallbackContext callbackContext) throws JSONException {
		final Boolean isHiddenParam = ((JSONObject) data.get(0)).getBoolean(
				"isHidden");

		activity = (Activity) LauncherApplicationAgent.getInstance()
				.getMicroApplicationContext().getTopActivity().get();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				ViewGroup mainLayout = (ViewGroup) activity
						.findViewById(android.R.id.content);
				if (isHiddenParam) {
					customWebView.setVisibility(View.INVISIBLE);
				} else {
					customWebView.setVisibility(View.VISIBLE);
				}
				callbackContext.success();

			}

		});


	}

	/**
	 * Replies at once; no state is set up.
	 */
	private void init(final JSONArray data,
			final CallbackContext callbackContext) {
		callbackContext.success("Init Executed");

	}

	/**
	 * Replaces any existing WebView with a new one sized to fit below the status bar and, when it
	 * is visible, the title bar. The view is attached to the activity only when a page finishes
	 * without a main-frame error, and then the caller's context gets success. Main-frame errors go
	 * to the same context. The URL is read from data[0].url before any UI work is posted.
	 */
	@SuppressWarnings("deprecation")
	private void initWebView(final JSONArray data,
							 final CallbackContext callbackContext) throws JSONException {

		// Reset so an earlier failed load or language reload does not block this load's success.
		isWebPageError = false;
		changeLangUrlString = null;
		final String urlString = ((JSONObject) data.get(0)).getString("url");
		activity = (Activity) LauncherApplicationAgent.getInstance()
				.getMicroApplicationContext().getTopActivity().get();

		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				// Detaches and destroys the previous view so that only one WebView ever sits in
				// the content area.
				if (customWebView != null) {
					if (customWebView.getParent() != null) {
						((ViewGroup) customWebView.getParent())
								.removeView(customWebView);
					}
					customWebView.destroy();
				}
				customWebView = new WebView(activity.getApplicationContext());
				float density = activity.getApplicationContext().getResources()
						.getDisplayMetrics().density;

				int statusBarHeight = H5StatusBarUtils
						.getStatusBarHeight(activity);

				// When the title bar is visible, its 48dp height is added to the top offset. For
				// example, at density 3 with a 72px status bar, the offset is 72 + 144 = 216px,
				// and a 2000px content area gives a 1784px-tall view.
				int titleVisibility = activity
						.findViewById(
								GooseH5TitleViewImpl.TITLE_CONTENT_LAYOUT_ID)
						.getVisibility();
				if (titleVisibility == View.VISIBLE) {
					statusBarHeight += (int) TypedValue
							.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP,
									48,
									activity.getApplicationContext()
											.getResources().getDisplayMetrics());
				}

				GooseLog.log(TAG, titleVisibility == View.VISIBLE ? "TITLE SHOW"
						: "TITLE GONE");

				GooseLog.log(TAG, "margintop=" + statusBarHeight);

				final FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					activity.findViewById(android.R.id.content).getHeight()
					- statusBarHeight);
				// Bottom gravity combined with the reduced height places the view just below the
				// offset.
				webViewParams.gravity = Gravity.BOTTOM;
				// A one-element array, so the anonymous WebViewClient can change the flag.
				final boolean[] initialPageAttached = { false };

				final WebSettings settings = customWebView.getSettings();
				settings.setJavaScriptEnabled(true);

				customWebView.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageFinished(WebView view, String url) {
						// The view is attached when the first page of this load, or the exact
						// requested URL, finishes without error.
						if ((url.equals(urlString) || !initialPageAttached[0]) && (!isWebPageError)
							&& (changeLangUrlString == null)) {
							initialPageAttached[0] = true;

							// A view that still has a parent cannot be added again, so it is
							// detached before addContentView.
							if (customWebView.getParent() != null) {
								((ViewGroup) customWebView.getParent())
										.removeView(customWebView);
							}
							

							activity.addContentView(customWebView,
									webViewParams);

							callbackContext.success();
						}
						// A finished language reload answers its pending context only if no
						// main-frame error was reported; on success both the URL and the context
						// are cleared.
						if (url.equals(changeLangUrlString)) {
							if (!isWebPageError
									&& webViewChangeLangFinishLoadCallbackContext != null) {
								changeLangUrlString = null;
								webViewChangeLangFinishLoadCallbackContext
										.success();
								webViewChangeLangFinishLoadCallbackContext=null;
							}
						}

					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						// Each navigation start is checked for an Action parameter, so page links
						// can send commands back to the caller.
						parseWebViewCallbackUrl(url);
					}

					@Override
					public void onReceivedError(WebView view,
							WebResourceRequest request, WebResourceError error) {
						// This can fire for subresources as well; only main frame errors count.
						if (!request.isForMainFrame()) {
							return;
						}
						// Setting this flag keeps the failed load from being attached or reported
						// as a success. The error goes both to the initWebView caller and, if one
						// is pending, to the language reload.
						isWebPageError = true;

						callbackContext.error("");
						
						if (webViewChangeLangFinishLoadCallbackContext != null) {
							webViewChangeLangFinishLoadCallbackContext.error("");
						}
						
					}

					@SuppressLint("NewApi")
					@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
					@Override
					public void onReceivedHttpError(WebView view,
							WebResourceRequest request,
							WebResourceResponse errorResponse) {
						if (!request.isForMainFrame()) {
							return;
						}
						isWebPageError = true;

						// Same as onReceivedError, but the HTTP reason phrase is passed along as
						// the message.
						callbackContext.error(errorResponse.getReasonPhrase());
						
						if (webViewChangeLangFinishLoadCallbackContext != null) {
							webViewChangeLangFinishLoadCallbackContext.error(errorResponse.getReasonPhrase());
						}
					}

				});

				// With an empty URL nothing loads, so the view is never attached and no reply is
				// sent.
				if (!TextUtils.isEmpty(urlString)) {
					customWebView.loadUrl(urlString);

				}

				// Without multiple-window support the WebView would not call onCreateWindow for
				// pages that open new windows.
				settings.setSupportMultipleWindows(true);

				customWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public boolean onCreateWindow(WebView view,
							boolean isDialog, boolean isUserGesture,
							Message resultMsg) {

						// requestFocusNodeHref fills the message data with the focused link's
						// "url"; when there is no focused link the value is null and creation is
						// refused.
						Message href = view.getHandler().obtainMessage();
						view.requestFocusNodeHref(href);
						String url = href.getData().getString("url");

						// Only URLs containing one of these three markers get a new window;
						// returning false for any other URL declines the window.
						boolean isParams = url != null && ((url
								.contains("LocalODSHelperWS"))
								|| (url.contains("ODSHelperWS"))
								|| (url.contains("fund_showcase")));
						if (isParams) {
							WebView newWebview = new WebView(view.getContext());
							// The new WebView is never added to a layout; its client hands
							// matching URLs to an external browser.
							newWebview.setWebViewClient(new WebViewClient() {
								public boolean shouldOverrideUrlLoading(WebView view,
										String url) {

									if (TextUtils.isEmpty(url)) {
										return true;
									}

									boolean executedEmailOrTelephone = false;

									executedEmailOrTelephone = (url
											.contains("LocalODSHelperWS"))
											|| (url.contains("ODSHelperWS"))
											|| (url.contains("fund_showcase"));

									if (executedEmailOrTelephone) {
										try {
											Intent webUrlIntent = new Intent();
											Uri webUrl = Uri.parse(url);
											webUrlIntent.setData(webUrl);
											// The stock Android browser is tried first; if it
											// cannot be resolved, a plain ACTION_VIEW intent lets
											// the system choose an app.
											webUrlIntent.setClassName(
													"com.android.browser",
													"com.android.browser.BrowserActivity");
											if (webUrlIntent
													.resolveActivity(activity
															.getPackageManager()) == null) {
												// No Android
												// Browser
												// on the
												// device
												webUrlIntent = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse(url));
											}
											activity.startActivity(webUrlIntent);
										} catch (Exception e) {
											// If starting the activity throws, a plain ACTION_VIEW
											// is tried; if that fails too, false lets the hidden
											// WebView load the URL itself.
											try {
												Intent intent = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse(url));
												activity.startActivity(intent);
											} catch (Exception e1) {
												new StringBuilder()
														.append("shouldOverrideUrlLoading: ")
														.append(e1.getMessage());
												return false;
											}
										}
										return true;
									}

									// URLs without a marker load inside the hidden WebView.
									return false;
								}

							});

							// Handing the new WebView back through the transport and sending the
							// message completes creation of the window.
							WebView.WebViewTransport wvt = (WebView.WebViewTransport) resultMsg.obj;
							wvt.setWebView(newWebview);
							resultMsg.sendToTarget();
							return true;
						}

						return false;
					}

				});

				customWebView.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean result = false;
						// Back is consumed and reported as "back". onKey receives both the down
						// and the up event, so only the up event reports.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							result = true;
							if (event.getAction() != KeyEvent.ACTION_UP) {
								return result;
							}
							JSONObject postBody = new JSONObject();
							try {
								postBody.put("action", "back");
								webViewCallbackContext.success(postBody.toString());

							} catch (JSONException e) {
								e.printStackTrace();
								webViewCallbackContext.error(e.toString());
							}

						}
						// Other keys return false, so the WebView still handles them.
						return result;
					}

				});

				// Down, move and up events each send a "tap". Returning false lets the WebView
				// still process the touch.
				customWebView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v,
							MotionEvent event) {

						JSONObject postBody = new JSONObject();
						try {
							postBody.put("action", "tap");
							webViewIdleTimerCallbackContext.success(postBody
									.toString());

						} catch (JSONException e) {
							e.printStackTrace();
							webViewIdleTimerCallbackContext.error(e.toString());
						}
						return false;
					}

				});

			}

		});

	}

	/**
	 * Turns Action query parameters in a navigated URL into messages on webViewCallbackContext;
	 * URLs without a known Action send nothing.
	 */
	private void parseWebViewCallbackUrl(String webUrlString) {
		// HTML-escaped separators are restored first, so that parameters after &amp; are parsed as
		// separate parameters.
		webUrlString = webUrlString.replace("&amp;", "&");
		Uri url = Uri.parse(webUrlString);

		final List<String> actionNeedGetDetailFundInfo = Arrays.asList(
				"Subscription", "Switching", "AddToWatchList", "Watched",
				"AddToCompare", "MonthlySavingPlan");

		String actionParam = "";
		// getQueryParameter throws on non-hierarchical URIs such as mailto:, so those URIs get a
		// null action, which matches no case below.
		actionParam = url.isHierarchical() ? url.getQueryParameter("Action") : null;

		if (actionNeedGetDetailFundInfo.contains(actionParam)) {
			String fundCodeFromJS = url.getQueryParameter("FundCode");
			String secIdFromJS = url.getQueryParameter("SecId");
			String ISINFromJS = url.getQueryParameter("ISIN");
			String actionFromJS = actionParam;

			// Success needs at least one of the three IDs to be non-empty and not the text
			// "undefined". JSONObject.put with a null value leaves the key out, so
			// ?Action=Subscription&FundCode=ABC sends {"fundCode":"ABC","action":"Subscription"}.
			if ((fundCodeFromJS != null && !fundCodeFromJS.isEmpty() && !"undefined"
					.equals(fundCodeFromJS))
					|| (secIdFromJS != null && !secIdFromJS.isEmpty() && !"undefined"
							.equals(secIdFromJS))
					|| (ISINFromJS != null && !ISINFromJS.isEmpty() && !"undefined"
							.equals(ISINFromJS))) {
				JSONObject postBody = new JSONObject();
				try {
					postBody.put("fundCode", fundCodeFromJS);
					postBody.put("secId", secIdFromJS);
					postBody.put("ISIN", ISINFromJS);
					postBody.put("action", actionFromJS);

					webViewCallbackContext.success(postBody.toString());

				} catch (JSONException e) {
					e.printStackTrace();
					webViewCallbackContext.error(e.toString());
				}

			} else {

				// A fund action with no usable ID is reported as an error with an empty message.
				webViewCallbackContext.error("");
			}

		} else if ("Close".equals(actionParam)) {

			// Close is reported the same way as the back key.
			JSONObject postBody = new JSONObject();
			try {
				postBody.put("action", "back");
				webViewCallbackContext.success(postBody.toString());

			} catch (JSONException e) {
				e.printStackTrace();
				webViewCallbackContext.error(e.toString());
			}

		}

	}


	/**
	 * Returns false only for an unknown action. A JSONException from reading args is passed to the
	 * caller instead of going to the callback.
	 */
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		if ("init".equals(action)) {
			init(args, callbackContext);
		} else if ("initWebView".equals(action)) {
			initWebView(args, callbackContext);
		} else if ("handleWebViewCallback".equals(action)) {
			handleWebViewCallback(args, callbackContext);

		} else if ("handleWebViewIdleTimerCallback".equals(action)) {
			handleWebViewIdleTimerCallback(args, callbackContext);

		} else if ("changeLanguage".equals(action)) {
			changeLanguage(args, callbackContext);

		} else if ("clearCache".equals(action)) {
			clearCache(args, callbackContext);

		} else if ("hideWebView".equals(action)) {

			hideWebView(args, callbackContext);
		} else if ("closeWebView".equals(action)) {

			closeWebView(args, callbackContext);
		} else {

			return false;
		}
		return true;
	}

	@Override
	public void initWebViewDo(String urlParam, CallbackContext callbackContext)
		{
		// Builds [{"url": urlParam}], the shape initWebView reads through data.get(0).
		JSONArray params = new JSONArray();
		JSONObject postBody = new JSONObject();
		try {

			postBody.put("url",
				urlParam);
			params.put(postBody);
			initWebView(params, callbackContext);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callbackContext != null) {
				callbackContext.error(e.toString());
			}
		}

	}

	@Override
	public void loadUrlDo(String urlParam, CallbackContext callbackContext)
		{


	}

	@Override
	public void changeLanguageDo(String langCode,
			CallbackContext callbackContext) {
		// Builds [{"langCode": langCode}] for changeLanguage; the language reload is answered
		// later through callbackContext.
		JSONArray params = new JSONArray();
		JSONObject postBody = new JSONObject();
		try {
			postBody.put("langCode", langCode);
			params.put(postBody);
			changeLanguage(params, callbackContext);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callbackContext != null) {
				callbackContext.error(e.toString());
			}
		}

	}

	@Override
	public void clearCacheDo(CallbackContext callbackContext) {
		// clearCache does not read its data argument, so passing null is enough.
		clearCache(null, callbackContext);

	}

	@Override
	public void closeWebViewDo(CallbackContext callbackContext) {
		GooseLog.log(TAG, "closeWebViewDo start!!");
		// closeWebView does not read its data argument either; success is sent before the view is
		// removed.
		closeWebView(null, callbackContext);

	}

	@Override
	public void handleWebViewCallbackDo(CallbackContext callbackContext) {
		// Passing null is enough because only the context is stored.
		handleWebViewCallback(null, callbackContext);

	}

	@Override
	public void handleWebViewIdleTimerCallbackDo(CallbackContext callbackContext) {
		handleWebViewIdleTimerCallback(null, callbackContext);

	}

	@Override
	public void hideWebViewDo(boolean isHidden, CallbackContext callbackContext) {
		// Wraps the flag as [{"isHidden": isHidden}] for hideWebView.
		JSONArray params = new JSONArray();
		JSONObject postBody = new JSONObject();
		try {
			postBody.put("isHidden", isHidden);
			params.put(postBody);
			hideWebView(params, callbackContext);
		} catch (JSONException e) {
			e.printStackTrace();
			if (callbackContext != null) {
				callbackContext.error(e.toString());
			}
		}

	}

}
