/*
 * Routes each launch of this activity to a page of the embedded web container. onCreate stores the
 * intent in SSOParamsStaticVariable and then picks a path. A launch URI carrying pay_req_obj, or
 * the hk.com.hkicl action with extras, starts MerchantVerificationTask. That task fetches the
 * payment URL on a background thread, copies the server certificate's subject, issuer and validity
 * plus the JSON payload into a Bundle, and opens the deep link page. Other URI query parameters go
 * through startApp, and any other launch goes to letAppFront. The static backMerchantResult, which
 * other code sets through setBackMerchantResult, is read in onResume to decide whether to return
 * to the caller and finish.
 */
package cn.com.drabevia.sso;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.drabevia.goose.CommonHelper;

import com.alipay.mobile.common.utils.StringUtils;
import com.torsavio.android.mpass.launchmanager.IXRIVIOLunchManager;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

public class SSOHelperActivity extends Activity{

    private static final String TAG = "SSOHelperActivity";
	/**
	 * Set to true once a launch path finds usable input; startApp reads it to choose between only
	 * bringing the app forward and opening a deep link.
	 */
	boolean hasParams = false;
	private static final String TARGET_ACTIVITY = "com.alipay.mobile.nebulacore.ui.H5Activity";
	
	private static final String FPS_ACTION_HKICL = "hk.com.hkicl";
	private static final String FPS_URL = "url";
	private static final String IS_FPS_PAYMENT = "true";
	private static final String KEY_AUTH_CODE = "inMotion-loginAuthCode";
	/**
	 * Static, so it is shared by every instance and survives between launches; 1 means no result
	 * yet, while -1 and 0 equal RESULT_OK and RESULT_CANCELED, the values that onResume acts on.
	 */
	private static int backMerchantResult = 1;
	
	private static final String WEB_FPS_URL = "pay_req_obj";
	
	/**
	 * Builds the deep link Bundle off the main thread because getSSLCertAndPayload does network
	 * I/O, then opens the payment page from onPostExecute on the UI thread.
	 */
	public class MerchantVerificationTask extends AsyncTask<Void, Void, Bundle> {
		
		private final String paymentUrl;
		private final String callback;

		public MerchantVerificationTask(String paymentUrl) {
			this.paymentUrl = paymentUrl;
			this.callback = null;
		}
		
		public MerchantVerificationTask(String paymentUrl, String callback) {
			this.paymentUrl = paymentUrl;
			this.callback = callback;
		}

		@Override
		public Bundle doInBackground(Void... params) {

			Bundle deeplinkparams = new Bundle();
			
			deeplinkparams.putString("FPS_URL", paymentUrl);
			deeplinkparams.putString("IS_FPS_PAYMENT", IS_FPS_PAYMENT);
			
			if(callback != null) {
				deeplinkparams.putString("FPS_CALLBACK", callback);
			}
			
			// Any exception is caught inside, so the Bundle is still returned with FPS_URL and
			// IS_FPS_PAYMENT; fields the fetch could not fill are simply absent.
			getSSLCertAndPayload(deeplinkparams, paymentUrl);
			
			return deeplinkparams;
		}

		@Override
		public void onPostExecute(Bundle deeplinkparams) {
			new StringBuilder().append("============complete with result=========== ").append(deeplinkparams);
			/// Open deep link
			startDeeplinkForMerchantPayment(deeplinkparams);
		}

		/**
		 * Only https URLs are fetched, and for any other protocol nothing is added; the
		 * certificate fields are stored before the response code is checked, so they can be
		 * present even when the payload is not.
		 */
		private void getSSLCertAndPayload(Bundle deeplinkparams, String paymentUrl) {
			 HttpsURLConnection con = null;
			 BufferedInputStream in = null;

			try {

				URL url = new URL(paymentUrl);

				if ("https".equals(url.getProtocol())){
					con = ((HttpsURLConnection) url.openConnection());
					
					((HttpsURLConnection) con).setRequestMethod("GET");
					con.setDoInput(true); 
					
					con.setRequestProperty("ContentType", "application/json");
					
					in = new BufferedInputStream(con.getInputStream());

					// getServerCertificates is ordered leaf first, so index 0 is the server's own
					// certificate; it is only available after getInputStream has connected.
					X509Certificate X509Certs = ((X509Certificate) (((HttpsURLConnection) con).getServerCertificates())[0]);
				
					 // Get Subject in cert
					String subjectName = X509Certs.getSubjectDN().getName();
					
	                // The negative lookbehind splits only on commas not preceded by a backslash,
	                // so an escaped comma stays inside its value; for example "CN=a\, b,O=X" gives
	                // "CN=a\, b" and "O=X".
	                String[] subjectFields = subjectName.split("(?<!\\\\),");
	                
	                if(subjectFields!=null){
	                	for (String str : subjectFields){
	                		// The limit of 2 keeps any further '=' inside the value; a part with
	                		// no '=' gives one element, matches neither key, and keyValue[1] is
	                		// never read.
	                		String[] keyValue = str.trim().split("=", 2);
	                		if ("O".equals(keyValue[0])) {
	                			deeplinkparams.putString("FPS_CERT_O", keyValue[1]);
	                		}else if("CN".equals(keyValue[0])) {
	                			deeplinkparams.putString("FPS_CERT_CN", keyValue[1]);
	                		}
	                		
	                	}
	                }
	                
	                //Get Issuer in cert
	                
	                String IssuerName = X509Certs.getIssuerDN().getName();
	                String[] IssuerNameFields = IssuerName.split("(?<!\\\\),");
	                
	                if(IssuerNameFields!=null){
	                	for (String str : IssuerNameFields){
	                		String[] keyValue = str.trim().split("=", 2);
	                		if ("O".equals(keyValue[0])) {
	                			deeplinkparams.putString("FPS_CERT_ISSUER_O", keyValue[1]);
	                		}else if("CN".equals(keyValue[0])) {
	                			deeplinkparams.putString("FPS_CERT_ISSUER_CN", keyValue[1]);
	                		}
	                		
	                	}
	                }
					
	                // Validity dates of cert
	                SimpleDateFormat DateFor = new SimpleDateFormat("yyyy-MM-dd");
	                Date d1 = X509Certs.getNotAfter();
	                Date d2 = X509Certs.getNotBefore();
	                // Dates are formatted in the device's default time zone, so a boundary near
	                // midnight can shift by a day.
	                deeplinkparams.putString("FPS_CERT_FROM", DateFor.format(d2));
	                deeplinkparams.putString("FPS_CERT_TO", DateFor.format(d1));
					
					// Only a 200 response is read; the lines are joined without separators, parsed
					// as one JSON object, and only a "payload" string is copied into the Bundle.
					if ((con != null) && (con.getResponseCode() == HttpURLConnection.HTTP_OK)){
						BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 4096);
			            StringBuffer strBuf = new StringBuffer();
			            String line;
			            
			            while ((line = reader.readLine()) != null) {
			                strBuf.append(line);
			            }

					    reader.close();                        
					    con.disconnect();
			            String content = strBuf.toString();
			            
			            JSONObject metaDataJsonObject = new JSONObject(content);
			            String payload;
			            if(metaDataJsonObject.has("payload")){
			            	payload = metaDataJsonObject.getString("payload");
			            	deeplinkparams.putString("FPS_PAYLOAD", payload);
			            }
					}

				}
				
			} catch (MalformedURLException e) {
				e.getMessage();
			} catch (SSLPeerUnverifiedException e) {
				e.getMessage();
			} catch (IOException e) {
				e.getMessage();
			} catch (JSONException e) {
				e.getMessage();
			} finally{
				if (con != null) {
	                con.disconnect();
	            }
			}
			
		}
	}
	
	/**
	 * -1 finishes with RESULT_OK and 0 with RESULT_CANCELED; the default 1, or any other value,
	 * leaves the activity running.
	 */
	private void backToMerchantApp(){
		switch (backMerchantResult) {
		case -1:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case 0:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		}
	}
	
	/**
	 * Reopens the caller's page only when the launch URI carried both pay_req_obj and a non-blank
	 * callback; the callback is viewed with ACTION_VIEW and started only if some activity resolves
	 * it.
	 */
	private void backToMerchantWeb(Uri launcherUri){
		new StringBuilder().append("============launcherUri=========== ").append(launcherUri);
		if(launcherUri != null) {
			Set<String> queryParamsKeys = launcherUri.getQueryParameterNames();
			
			if(queryParamsKeys != null && !queryParamsKeys.isEmpty() && queryParamsKeys.contains(WEB_FPS_URL) && launcherUri.getQueryParameters(WEB_FPS_URL).size() > 0){
				// response data
				String payReqObj = launcherUri.getQueryParameters(WEB_FPS_URL).get(0);
				
				new StringBuilder().append("payReqObj = ").append(payReqObj);

				String callbackUrl = "";
				if(queryParamsKeys.contains("callback") && launcherUri.getQueryParameters("callback").size() > 0) {
					callbackUrl = launcherUri.getQueryParameters("callback").get(0);
				}
				
				new StringBuilder().append("callbackUrl = ").append(callbackUrl);
				
				if(StringUtils.isNotBlank(callbackUrl)) {
					Uri uri = Uri.parse(callbackUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					new StringBuilder().append("resolveActivity = ").append(intent.resolveActivity(getPackageManager()));
					if (intent.resolveActivity(getPackageManager()) != null) {
						startActivity(intent);
					}
					intent.resolveActivity(getPackageManager());
				}
			}
		}
	}
	
	/**
	 * Joins entries as key=value with '&' and always prefixes '&', so url must already contain a
	 * query; values are not encoded. For example, ("a?x=1", {b=2}) gives "a?x=1&b=2", in map
	 * iteration order.
	 */
	private String createUrl(String url, Map<String, String> queryParams) {
		if(queryParams != null && !queryParams.isEmpty()) {
			Set<String> keySet = queryParams.keySet();
			
			StringBuilder sb = new StringBuilder();
			for(String key : keySet) {
				sb.append(key).append("=").append(queryParams.get(key)).append("&");
			}
			
			if(sb.length() > 0) {
				sb.deleteCharAt(sb.length() -1);
			}
			
			url = url + "&" + sb.toString();
		}
		return url;
	}
	
	private void doLauncherFromAction(Bundle bundle) {
		// HKICL application start
		new StringBuilder().append("====== bundle ====== ").append(bundle);
		// FPS_URL holds "url", so this reads the "url" extra, not the "FPS_URL" key written into
		// the deep link Bundle.
		String url = bundle.getString(FPS_URL);
		
		if(url != null && !"".equals(url)){
			hasParams = true;
			
			new MerchantVerificationTask(url).execute();
		}
	}
	
	private void doLauncherFromMerchantWeb(String paymentUrl, String callback) {
		new StringBuilder().append("====== paymentUrl ====== ").append(paymentUrl);
		new StringBuilder().append("====== callback ====== ").append(callback);
		if(paymentUrl != null && !"".equals(paymentUrl)){
			hasParams = true;
			new MerchantVerificationTask(paymentUrl, callback).execute();
		}
	}
	
	/**
	 * pay_req_obj takes priority over all other query parameters; otherwise the first non-empty
	 * value of each named parameter is copied alongside the auth code extra.
	 */
	private void doLauncherFromUri(Intent intent){
		Uri launcherUri = intent.getData();

		Bundle deeplinkparams = new Bundle();
		
		if(intent.hasExtra(KEY_AUTH_CODE)) {
			String authCode = intent.getStringExtra(KEY_AUTH_CODE);
			if(!TextUtils.isEmpty(authCode)){
				hasParams = true;
				deeplinkparams.putString(KEY_AUTH_CODE, authCode);
			}
		}
		
		Set<String> queryParamsKeys = launcherUri.getQueryParameterNames();
		if(queryParamsKeys != null && !queryParamsKeys.isEmpty()) {
			if(queryParamsKeys.contains(WEB_FPS_URL) && launcherUri.getQueryParameters(WEB_FPS_URL).size() > 0){
				
				String paymentUrl = launcherUri.getQueryParameters(WEB_FPS_URL).get(0);
				String callback = null;
				if(queryParamsKeys.contains("callback") && launcherUri.getQueryParameters("callback").size() > 0) {
					callback = launcherUri.getQueryParameters("callback").get(0);
				}
				
				doLauncherFromMerchantWeb(paymentUrl, callback);
				return;
			} else {
				for(String key : queryParamsKeys) {
					List<String> values = launcherUri.getQueryParameters(key);
					if(values != null && !values.isEmpty() && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(values.get(0))) {
						hasParams = true;
						deeplinkparams.putString(key, values.get(0)) ;
					}
				}
				
				startApp(deeplinkparams);
				return;
			}
		}
		startApp(deeplinkparams);
	}
	
	/**
	 * Returns true when cls resolves and is the base activity of one of up to 10 running tasks; on
	 * recent Android versions getRunningTasks reports only the caller's own tasks.
	 */
	private boolean isExistActivity(Class<?> cls) {
          Intent intent = new Intent(SSOHelperActivity.this, cls);
          ComponentName cmpName = intent.resolveActivity(getPackageManager());
          boolean flag = false;
          if (cmpName != null) {
              ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
              //Max taskInfos
              List<ActivityManager.RunningTaskInfo> taskInfoList = 
                     am.getRunningTasks(10);
              //The top level Activity is the one in front of the view.
              ActivityManager.RunningTaskInfo runningTaskInfo = taskInfoList.get(0);
              int size = taskInfoList.get(0).numActivities;

            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            	if (taskInfo.baseActivity.equals(cmpName))
            		flag = true;
            }
        }       
        return flag;
    }
	
	/**
	 * Opens a package page when the stored intent carries a packageid and a local path, otherwise
	 * brings an existing web container task forward, otherwise opens the main page; the activity
	 * finishes in every case.
	 */
	private void letAppFront() {
		try {
			String packageId = SSOParamsStaticVariable.intent.getStringExtra("packageid");
			String url = SSOParamsStaticVariable.intent.getStringExtra("url");
			// Only a page of the package, a path such as /www/index_index.html, is opened.
			if(!TextUtils.isEmpty(packageId) && !TextUtils.isEmpty(url) && url.startsWith("/") && !url.startsWith("//")){
				Bundle params = new Bundle();
				String lang = CommonHelper.getCurrentLangauage(SSOHelperActivity.this);
				if ("tc".equalsIgnoreCase(lang)) {
					lang = "zh-HK";
				}else if ("sc".equalsIgnoreCase(lang)) {
					lang = "zh-CN";
				}else if ("en".equalsIgnoreCase(lang)) {
					lang = "en";
				}

				// Picks '?' or '&' depending on whether a query already exists; for example,
				// "/www/a.html?x=1" with "tc" becomes "/www/a.html?x=1&lang=zh-HK", and unknown
				// language codes pass through unchanged.
				url = String.format("%s%slang=%s", url, url.contains("?") ? "&" : "?", lang);
				params.putString("url", url);
				params.putString("allowsBounceVertical", "NO");

				MPNebula.startApp(packageId, params);
			}else if(isExistActivity(Class.forName(TARGET_ACTIVITY))){
				new Thread(){
                      @Override
                      public void run() {
                          super.run();
                          ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            //List of all running activities
            List<ActivityManager.RunningTaskInfo> runningTaskInfos =
                          am.getRunningTasks(Integer.MAX_VALUE);
            
            for (int i = 0; i < runningTaskInfos.size(); i++) {
               new StringBuilder().append("  ").append(
                                 runningTaskInfos.get(i).baseActivity
                                .toShortString()).append("   ID: ").append(
                                 runningTaskInfos.get(i).id).append("");
                           new StringBuilder().append("@@@@  ").append(runningTaskInfos.get(i).baseActivity.toShortString());
               // Matches by substring of the task's base activity, so every task whose base is the
               // target activity is moved to the front.
               if (runningTaskInfos.get(i).baseActivity.
                                   toShortString().indexOf(TARGET_ACTIVITY) 
                                   > -1) {
                    am.moveTaskToFront(runningTaskInfos.get(i).id, 
                                              ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
                          // Called after the loop so the data is handed over once the target task
                          // has been brought forward.
                          SSOEventHandler.getInstance().populatedDataAndPassToIonic();
                      }
				}.start();
			}else{
				openMain(null);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		finish();

	}
	
	/**
	 * Starts the main page first, then opens the deep link page 500 ms later so it lands on top of
	 * the main app once that has started.
	 */
	private void openMain(final Bundle deeplinkparams) {
		Bundle params = new Bundle();
		String url = "/www/index_index.html";

		String lang = CommonHelper.getCurrentLangauage(SSOHelperActivity.this);
		if ("tc".equalsIgnoreCase(lang)) {
			lang = "zh-HK";
		}else if ("sc".equalsIgnoreCase(lang)) {
			lang = "zh-CN";
		}else if ("en".equalsIgnoreCase(lang)) {
			lang = "en";
		}

		url = String.format("%s?lang=%s", url,lang);
		params.putString("url", url);
		params.putString("allowsBounceVertical", "NO");

		MPNebula.startApp("00010002", params);
		
		if(deeplinkparams != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startDeeplink(deeplinkparams);
				}
			}, 500);
		}
	}
	
	private void resetBackMerchantResult(){
		backMerchantResult = 1;
	}
	
	/**
	 * Static so that code without a reference to this activity can record a result; it only takes
	 * effect on the next onResume.
	 */
	public static void setBackMerchantResult(int result){
		backMerchantResult = result;
	}
	
	/**
	 * Unlike startDeeplinkForMerchantPayment, this finishes the activity and adds no timestamp.
	 */
	private void startDeeplink(Bundle params) {
		if(params == null) {
			params = new Bundle();
		}
		String url = "/www/deeplink_index.html";

		String lang = CommonHelper.getCurrentLangauage(SSOHelperActivity.this);
		if ("tc".equalsIgnoreCase(lang)) {
			lang = "zh-HK";
		}else if ("sc".equalsIgnoreCase(lang)) {
			lang = "zh-CN";
		}else if ("en".equalsIgnoreCase(lang)) {
			lang = "en";
		}

		url = String.format("%s?lang=%s", url,lang);
		params.putString("url", url);
		params.putString("allowsBounceVertical", "NO");
		
		MPNebula.startApp("00010004", params);
		finish();
	}
	
	private void startDeeplinkForMerchantPayment(Bundle params) {
		if(params == null) {
			params = new Bundle();
		}
		String url = "/www/deeplink_index.html";

		String lang = CommonHelper.getCurrentLangauage(SSOHelperActivity.this);
		if ("tc".equalsIgnoreCase(lang)) {
			lang = "zh-HK";
		}else if ("sc".equalsIgnoreCase(lang)) {
			lang = "zh-CN";
		}else if ("en".equalsIgnoreCase(lang)) {
			lang = "en";
		}

		url = String.format("%s?lang=%s", url,lang);
		params.putString("url", url);
		params.putString("allowsBounceVertical", "NO");
		// Milliseconds since the epoch at the moment the page is opened.
		params.putLong("FPS_TIMESTAMP", System.currentTimeMillis());
		
		MPNebula.startApp("00010004", params);
	}
	
	@Override
	public void onCreate(Bundle savedIntanceState){
		super.onCreate(savedIntanceState);
		// When the launch manager asks to wait, this returns before the intent is stored, so none
		// of the routing runs.
		if (IXRIVIOLunchManager.waitForLunch(this)) {
			return;
		}

		// Kept statically so that letAppFront can read the packageid and url extras from it.
		SSOParamsStaticVariable.intent = getIntent();
		Intent intent = getIntent();
		// Reset before branching so that a result left by an earlier launch does not make onResume
		// finish this one.
		resetBackMerchantResult();
		
		if(intent.getData() != null) {
			doLauncherFromUri(intent);
			return;
		}
		// Set backMerchantResult to default.
		resetBackMerchantResult();
		if(FPS_ACTION_HKICL.equalsIgnoreCase(intent.getAction())){
			// HKICL application start
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				doLauncherFromAction(bundle);
				return;
			}
		}
		letAppFront();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
        new StringBuilder().append("======onResume.backMerchantResult======").append(backMerchantResult);
        new StringBuilder().append("======onResume.getIntent()======").append(getIntent());
        new StringBuilder().append("======onResume.getIntent().getAction()======").append(getIntent().getAction());
        // Only for launches with the hk.com.hkicl action: returns the recorded result to the
        // calling app.
        if(FPS_ACTION_HKICL.equalsIgnoreCase(getIntent().getAction())){
			backToMerchantApp();
		}
        Uri launcherUri = getIntent().getData();
        
        // A result of -1 or 0 reopens the caller's web callback, if one is present, and always
        // ends with RESULT_CANCELED.
        if(backMerchantResult == Activity.RESULT_CANCELED || backMerchantResult == Activity.RESULT_OK) {
	        backToMerchantWeb(launcherUri);
	        
	        setResult(Activity.RESULT_CANCELED);
		    finish();
        }
	}

	/**
	 * With no parameters it only brings the app forward; with no running web container task it
	 * opens the main page and then the deep link; otherwise it opens the deep link directly. If
	 * the class lookup throws, it falls through to startDeeplink.
	 */
	public void startApp(Bundle deeplinkparams){    	
		if (!hasParams ) {
			letAppFront();
			return;
		}
		try {
			if (!isExistActivity(Class.forName(TARGET_ACTIVITY))) {
				openMain(deeplinkparams);
				return;
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		startDeeplink(deeplinkparams);
	}
}
