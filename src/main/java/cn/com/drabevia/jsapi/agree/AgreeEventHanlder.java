/*
 * Dispatches JavaScript bridge calls from H5 pages to native work. handleEvent compares the event
 * action, ignoring case, with the names listed by getFilterActions and runs one branch for each.
 * Most branches read parameters from event.getParam(), call a store, cache, helper or system
 * service, and reply through the H5BridgeContext, either with sendBridgeResult or through
 * PublicEventHandlerResult. Branches that wait for a runtime permission, a picked contact or
 * background work reply later from a callback, after handleEvent has already returned. State
 * shared across calls lives outside this class: the static Interceptor4H5Rpc.headers map, the
 * DefaultStorer singleton and APPDataOptionModel.CacheOperator.
 */
package cn.com.drabevia.jsapi.agree;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.ContactInfoModel;
import cn.com.drabevia.goose.DeviceInfoModel;
import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;
import cn.com.drabevia.goose.h5.GooseJSApiProxyBuilder;
import cn.com.drabevia.goose.h5.h5eventmodel.APPDataOptionModel;
import cn.com.drabevia.goose.model.AmrFileInfo;
import cn.com.drabevia.goose.store.impl.DefaultStorer;
import cn.com.drabevia.goose.util.AmrInfoUtil;
import cn.com.drabevia.goose.util.ContactAccessorSdk5;
import cn.com.drabevia.goose.views.topbar.GooseTopBarModel;
import cn.com.drabevia.goose.views.topbar.impl.GooseH5TitleViewImpl;
import cn.com.drabevia.jsapi.Interceptor4H5Rpc;
import cn.com.drabevia.jsapi.fileselector.FileSelector;
import cn.com.drabevia.jsapi.photo.TakePhotoHelper;
import cn.com.drabevia.livechat.view.WindowShowService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.mpaas.mas.adapter.api.MPDiagnose;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Set;

/**
 * <p>H5内部事件标准处理器，负责处理 {@link #getFilterActions()} 中列出的H5事件</p>
 */
public class AgreeEventHanlder implements GooseH5EventHandler {

    /**
     * Log tag passed to GooseLog by the RPC header branches; the setAPPDataCache branch writes the
     * same text as a literal.
     */
    final String TAG="AgreeEventHanlder";
    /**
     *
     * @param langCode 当前语言代码
     * @return=0为确定按钮文本，1=为取消按钮文本，2为标题,3为提示语
     */
    private String[] getConcatsMessage(String langCode){
        // Language codes are matched ignoring case: tc gives traditional Chinese texts and sc
        // gives simplified Chinese. Any other code, null included, gives English, because
        // equalsIgnoreCase called on a literal returns false for null.
        String btnTextOK,btnTextCancel,msgTitle,message;
        if ("tc".equalsIgnoreCase(langCode)){
            btnTextOK="開啟";
            btnTextCancel="關閉";
            msgTitle="聯繫人讀取權限";
            message="請於手機設定內允許我們提取你的通訊錄。手機號碼/電郵地址只用作處理是次小額轉賬至非登記收款人之用。";
        }else if ("sc".equalsIgnoreCase(langCode)){
            btnTextOK="开启";
            btnTextCancel="关闭";
            msgTitle="联系人读取权限";
            message="请於手机设定内允许我们提取你的通讯录。手机号码/电邮地址只用作处理是次小额转账至非登记收款人之用。";
        }else{
            btnTextOK="Enabled";
            btnTextCancel="Close";
            msgTitle="Read Contacts Permission";
            message="Please enable contact list access permission in your phone setting. The information will be used for handling the usage of small-value funds transfer to non-registered account only.";
        }

        // The order is fixed because the contact-permission dialog reads the array by index: 0 is
        // the positive button, 1 the negative button, 2 the title and 3 the message.
        return new String[]{btnTextOK,btnTextCancel,msgTitle,message};
    }

    /**
     * {@inheritDoc} H5内部事件filter，此处返回的action为当前H5事件处理器负责处理的H5事件内容。
     */
    @Override
    public String[] getFilterActions() {
    	// Each name here has a branch in handleEvent. A name added here without a branch falls
    	// through every test, and handleEvent returns false for it.
    	return new String[]{"AGSetTitle","getDeviceInfo","setAPPDataStorage","getAPPDataStorage","removeAPPDataStorage","setRPCHeader","removeRPCHeader","getContacts","AGExitApp","setAPPDataCache","getAPPDataCache","removeAPPDataCache","AGTakePhoto","AGSelectFile","AGSelectPhoto","getAllContacts","getCurrentLanguage","setCurrentLanguage","popToRoot","getAppAmrInfo","getAppUpdateInfo","makePhoneCall","startAppFromRoot","showMask"};
    }


    /**
     *  获取设备UUID
     * @param context
     * @return
     */
    public String getUuid(Context context){
        //获得设备ID
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns Settings.Secure.ANDROID_ID, read through the given context's content resolver.
        // getDeviceInfo calls this only once the stored firstOpen flag reads false.
        return  deviceId;
    }


    /**
     * {@inheritDoc} H5内部事件具体处理器
     */
    @Override
    public boolean handleEvent( final H5Event event,final H5BridgeContext context) {
    	// Stays false only when no branch below matches the action. Every matched branch either
    	// sets it to true or returns true directly.
    	boolean isHandled = false;
        String action = event.getAction();

        // Returns true at once. The call is placed, or an error sent, only later, when
        // RxPermissions emits whether CALL_PHONE was granted.
        if("makePhoneCall".equalsIgnoreCase(action)) {
            // 设置拨打电话权限
            final RxPermissions rxPermissions = new RxPermissions(event.getActivity());
            rxPermissions.request(Manifest.permission.CALL_PHONE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull Boolean aBoolean) throws Exception {
                            // When granted, ACTION_CALL dials the phoneNumber parameter directly,
                            // placed after the tel: scheme. On this path no bridge result is sent.
                            if (aBoolean) {
                                String number = event.getParam().getString("phoneNumber");
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + number);
                                intent.setData(data);
                                event.getActivity().startActivity(intent);
                            } else {
                                PublicEventHandlerResult.resultError(context, -1, "no call phone permission", null);

                            }
                        }
                    });

            return true;
        }

        // The AMR info is read on a background thread, and the reply is sent from onPostExecute on
        // the main thread. status is the string 1, and data holds the list as a JSON string rather
        // than a nested array.
        if("getAppAmrInfo".equalsIgnoreCase(action)) {
            AsyncTask<Void,Void,List<AmrFileInfo>> asyload = new AsyncTask<Void, Void, List<AmrFileInfo>>() {
                @Override
                protected List<AmrFileInfo> doInBackground(Void... params) {
                    return AmrInfoUtil.getInnerAmrInfo();
                }

                @Override
                protected void onPostExecute(List<AmrFileInfo> result) {
                    JSONObject datas = new JSONObject();
                    datas.put("status", "1");
                    datas.put("data", JSON.toJSONString(result));
                    context.sendBridgeResult(datas);
                }
            };
            // execute() uses AsyncTask's default serial executor, so this task queues behind any
            // other AsyncTask in the process.
            asyload.execute();
            return true;
        }

        // From here on the if-else chain sets isHandled instead of returning. updateAllApp reports
        // through the callback, which can run after handleEvent has returned.
        if("getAppUpdateInfo".equalsIgnoreCase(action)) {
            MPNebula.updateAllApp(new MpaasNebulaUpdateCallback() {
                @Override
                public void onResult(boolean success, boolean isFromPreset, String appId) {
                    // The reply text is onResult: followed by a Chinese note saying the offline
                    // package update succeeded or failed. isFromPreset and appId are not used.
                    String result = "onResult: ";
                    if (success) {
                        result += "更新离线包成功";
                        PublicEventHandlerResult.resultSuccess(context, result);
                    } else {
                        result += "更新离线包失败";
                        PublicEventHandlerResult.resultError(context, result);
                    }
                }
            });
            isHandled = true;
        }
    	else if ("AGSetTitle".equalsIgnoreCase(action)) {
    		// Only a title bar of type GooseH5TitleViewImpl takes the model. With any other title
    		// bar the event is still marked handled, and no bridge result is sent in either case.
    		H5TitleView ttView=event.getH5page().getH5TitleBar();
    		if (ttView instanceof GooseH5TitleViewImpl){
    			String json=event.getParam().toJSONString();
				// The whole parameter object is serialised again and bound by fastjson to
				// GooseTopBarModel, so the page's keys must match that model's properties.
				GooseTopBarModel gtm=JSON.parseObject(json,GooseTopBarModel.class);
				GooseH5TitleViewImpl gttv=(GooseH5TitleViewImpl)ttView;
				gttv.setTopbar(gtm);
			}
    		isHandled = true;
    	}
    	else if ("getDeviceInfo".equalsIgnoreCase(action)) {
    		JSONObject result=new JSONObject();
			// The uuid is given only once the stored firstOpen flag reads false, ignoring case. A
			// missing flag or any other value yields an empty string.
			DefaultStorer ds=DefaultStorer.getInstance(LauncherApplicationAgent.getInstance().getBaseContext());
            String isFirstFlag=ds.get("firstOpen");
            if ("false".equalsIgnoreCase(isFirstFlag)){
                result.put("uuid", getUuid(LauncherApplicationAgent.getInstance().getApplicationContext()));
            }else{
            	//第一次打开,返回空串
                result.put("uuid", "");
            }
			result.put("brand", DeviceInfoModel.getInstance().getBRAND());
			result.put("model", DeviceInfoModel.getInstance().getPhoneModel());
			result.put("os", "Android");
			result.put("os-ver", DeviceInfoModel.getInstance().getOS());
			
			result.put("appVersion", DeviceInfoModel.getInstance().getVersionCode(event.getActivity()));
			result.put("appVersionName", DeviceInfoModel.getInstance().getVersionName(event.getActivity()));
			// InnerVersionName is read from CommonHelper's meta-data, with null passed as the
			// fallback when it is absent.
			result.put("appInnerVersionName", CommonHelper.getMetaData().getString("InnerVersionName", null));
			context.sendBridgeResult(result);
			isHandled=true;
		}else if ("setAPPDataStorage".equalsIgnoreCase(action)) {
    		// The full parameter object is mapped onto APPDataOptionModel and handed to the
    		// DefaultStorer singleton. The reply status is true once set returns.
    		String json=event.getParam().toJSONString();
			APPDataOptionModel ads=JSON.parseObject(json,APPDataOptionModel.class);
			DefaultStorer.getInstance(event.getActivity()).set(ads);

            JSONObject result=new JSONObject();
            result.put("status",true);
            context.sendBridgeResult(result);
			isHandled=true;
		}else if ("getAPPDataStorage".equalsIgnoreCase(action)) {
    		// keys must be present as a JSON array. Each element is converted with toString, so a
    		// number key such as 5 is looked up as the text "5".
    		JSONArray keyArr=event.getParam().getJSONArray("keys");
    		String[] keys=new String[keyArr.size()];
    		for (int i=0;i<keys.length;i++){
    			keys[i]=keyArr.get(i).toString();
    		}
    		APPDataOptionModel ads=DefaultStorer.getInstance(event.getActivity()).get(keys);
            // The reply is the model's own JSON form from toJsonObject, not a status wrapper like
            // the set and remove branches use.
            context.sendBridgeResult(ads.toJsonObject());
			isHandled=true;
		}else if ("removeAPPDataStorage".equalsIgnoreCase(action)) {
            // Keys are converted the same way as in getAPPDataStorage. The reply reports status
            // true without checking what remove did.
            JSONArray keyArr=event.getParam().getJSONArray("keys");
            String[] keys=new String[keyArr.size()];
            for (int i=0;i<keys.length;i++){
                keys[i]=keyArr.get(i).toString();
            }
            DefaultStorer.getInstance(event.getActivity()).remove(keys);

            JSONObject result=new JSONObject();
            result.put("status",true);
            context.sendBridgeResult(result);
			isHandled=true;
		}else if ("setRPCHeader".equalsIgnoreCase(action)) {
			// Headers live in the static map Interceptor4H5Rpc.headers, shared process-wide. A
			// value set here stays until it is removed or the process ends.
			JSONObject param=event.getParam();
			String name=param.getString("key");
			String value=param.getString("value");
            GooseLog.log(TAG, String.format("js set header param: [name:%s, value:%s]", name, value));
            // An empty or missing key is rejected before the map is touched, and the early return
            // skips the isHandled assignment below.
            if (TextUtils.isEmpty(name)){
				PublicEventHandlerResult.resultError(context, "key lost");
				return true;
			}
			// An empty or missing value deletes the header instead of storing an empty one, so
			// setRPCHeader without a value works as a remove.
			if(TextUtils.isEmpty(value)) {
				Interceptor4H5Rpc.headers.remove(name);
				PublicEventHandlerResult.resultSuccess(context, "success");
				return true;
			} else {
				GooseLog.log(TAG, String.format("js set header: [name:%s, value:%s]", name, value));
				Interceptor4H5Rpc.headers.put(name, value);
				PublicEventHandlerResult.resultSuccess(context, "success");
			}
			isHandled=true;
		}else if ("removeRPCHeader".equalsIgnoreCase(action)) {
            // Each listed name is removed from the shared header map. The reply uses statusCode 1,
            // not the status flag that the storage branches send.
            JSONArray keyArr=event.getParam().getJSONArray("keys");
            for (int i=0;i<keyArr.size();i++){
               GooseLog.log(TAG,String.format("remove header:[%s]",keyArr.get(i).toString()));
               Interceptor4H5Rpc.headers.remove(keyArr.get(i).toString());
            }

            JSONObject result=new JSONObject();
            result.put("statusCode",1);
            context.sendBridgeResult(result);
			isHandled=true;
		}else if("getContacts".equalsIgnoreCase(action)){
    		// The callback is built before the permission check so that both the already-granted
    		// path and the dialog path can register it. Its onGetResult acts only on request code
    		// 1000.
    		final GooseJSApiProxyBuilder.AgreeOnH5ActivityResult onH5ActivityResult = new GooseJSApiProxyBuilder.AgreeOnH5ActivityResult() {
				@Override
				public void onGetResult(int requestCode, int resultCode, Intent data) {
					// 1000为选择联系人的请求码
					if (requestCode == 1000) {
							// Any result code other than RESULT_OK, a dismissed picker included,
							// is reported as user canceled.
							if (resultCode == Activity.RESULT_OK) {  
								// 创建联系人对象  
								ContactInfoModel contact = new ContactInfoModel();  
	  
								// data.getData() is the picked contact's URI, and the query reads
								// that contact's row from the provider.
								Uri uri = data.getData();  
								Cursor cursor = null;  
								try {  
									// 查询联系人  
									cursor = event.getActivity().getContentResolver().query(uri, null, null, null, null);  
									// 判断游标是否存在数据
									if (cursor.moveToFirst()) { 
										String displayName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));  
										contact.setName(displayName);  
										String contactId = cursor.getString(cursor .getColumnIndex(Contacts._ID)); //获得id并且在下面的辅助方法中使用， 因为只有id是两个表的字段  

				                        // The phone and email helpers fill the contact object in
				                        // place, keyed by contactId. Their lists are then read
				                        // back from the object when the reply is built.
				                        CommonHelper.getContactPhoneNums(event.getActivity(), contact, contactId);
				                        CommonHelper.getContactEmails(event.getActivity(), contact, contactId);

										//===获取头像===
										byte[] photoBytes = CommonHelper.getContactPhoto(event.getActivity(), contactId);
										// The photo is encoded with Base64.NO_WRAP so it stays one
										// line inside a JSON string. With no photo, the field
										// keeps whatever ContactInfoModel holds.
										if(photoBytes != null) {
											contact.setPhoto(Base64.encodeToString(photoBytes, Base64.NO_WRAP));
										}
					                    //==========
									}

									// 读取完毕，可以拿到一个联系人对象
									JSONObject result = new JSONObject();
					                // The reply is sent even when the cursor had no row.
					                // phoneNumArr and emailArr are JSON strings that the page must
					                // parse again.
					                result.put("statusCode", 1);
					                result.put("name", contact.getName());
					                result.put("phoneNumArr", JSON.toJSONString(contact.getPhoneNumArr()));
					                result.put("emailArr", JSON.toJSONString(contact.getEmailArr()));
					                result.put("photo", contact.getPhoto());
			                        context.sendBridgeResult(result);
			                        
								} 
								catch (Exception e) {  
									e.printStackTrace();  
									// Any failure while reading is reported with code 0 and the
									// exception message. The finally block still closes the
									// cursor.
									PublicEventHandlerResult.resultError(context, 0, e.getMessage(), null);
								}
								finally {  
									if (cursor != null) cursor.close();  
								}
							}  
							else{
							PublicEventHandlerResult.resultError(context, "user canceled");
							}  
					}
				}
			};

            try{
				// When READ_CONTACTS is not yet granted, a localised explanation dialog comes
				// first. The system request is made only after the user taps its positive button.
				boolean permission=new RxPermissions(context.getActivity()).isGranted(Manifest.permission.READ_CONTACTS);
				String [] str=getConcatsMessage(CommonHelper.getCurrentLangauage(event.getActivity()));
				if(!permission){
					// The dialog is built on the top activity of the micro-application context
					// rather than on the event's activity.
					AlertDialog mMPalertDialog= new AlertDialog.Builder(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get())
						.setTitle(str[2])
						.setMessage(str[3])
						.setPositiveButton(str[0],new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
                                            //权限没有允许，去请求权限
                                                final RxPermissions rxPermissions = new RxPermissions(context.getActivity());
                                                rxPermissions.request(Manifest.permission.READ_CONTACTS)
                                                        .subscribe(new Consumer<Boolean>() {
                                                            @Override
                                                            public void accept(@NonNull Boolean aBoolean) throws Exception {
                                                                if(aBoolean){
                                                                    //用户允许了权限
                                                                    GooseJSApiProxyBuilder.registerH5ActivityResultOnce(1000, onH5ActivityResult);
                                                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                                                    // The dir/contact MIME type makes ACTION_PICK return
                                                                    // a contact URI, which onGetResult then queries.
                                                                    intent.setType("vnd.android.cursor.dir/contact");
                                                                    event.getActivity().startActivityForResult(intent, 1000);
                                                                }else{
                                                                    PublicEventHandlerResult.resultError(context,-1,"no permisson",null);
                                                                }
                                                            }
                                                        });
										}catch (Exception e){
											e.printStackTrace();
										}
									}
								}
						)
						.setNegativeButton(str[1],new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}
						)
					.create();
					mMPalertDialog.show();
				}else{
					// When already granted, the same registration and picker launch run without
					// the dialog.
					GooseJSApiProxyBuilder.registerH5ActivityResultOnce(1000, onH5ActivityResult);
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("vnd.android.cursor.dir/contact");
					event.getActivity().startActivityForResult(intent, 1000);
				}
			}catch(Exception e){
				// Only exceptions thrown while setting up the check, dialog or picker reach this
				// catch, and they are reported with code 0. Exceptions in later callbacks are
				// handled inside those callbacks.
				PublicEventHandlerResult.resultError(context, 0, e.getMessage(), null);
			}
            
			isHandled=true;
		}
    	else if("getAllContacts".equalsIgnoreCase(action)){

            try {
                //判断权限
                final RxPermissions rxPermissions = new RxPermissions(context.getActivity());
                // Unlike getContacts, READ_CONTACTS is requested here directly, with no
                // explanation dialog first.
                rxPermissions.request(Manifest.permission.READ_CONTACTS)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(@NonNull Boolean aBoolean) throws Exception {
                                if(aBoolean){
                                    //用户允许了权限
                                    new AsyncTask<Void,Void,JSONObject>() {
                                        @Override
                                        protected JSONObject doInBackground(Void... params) {
                                            // ContactAccessorSdk5.search runs off the main thread.
                                            // Its JSON object becomes the reply once statusCode 1
                                            // has been added to it.
                                            ContactAccessorSdk5 ca = new ContactAccessorSdk5(context.getActivity());
                                            JSONObject result = ca.search();
                                            result.put("statusCode", 1);
                                            return result;
                                        }

                                        @Override
                                        protected void onPostExecute(JSONObject result) {
                                            context.sendBridgeResult(result);
                                        }

                                    }.execute();
                                }else{
                                    PublicEventHandlerResult.resultError(context,-1,"no permisson",null);
                                }
                            }
                        });
            }catch(Exception e){
                e.printStackTrace();
            }
            isHandled=true;
    	}
    	else if("AGExitApp".equalsIgnoreCase(action)) {
    		// Stopping the overlay service is attempted first, and any failure there is ignored.
    		// The process is then killed, and no bridge result is sent.
    		try{
    	    	Context ctx=LauncherApplicationAgent.getInstance().getApplicationContext();
    	    	ctx.stopService(new Intent(ctx,WindowShowService.class));
    		}catch (Exception e){
    		}

    	    android.os.Process.killProcess(android.os.Process.myPid());
		    isHandled=true;
    	}else if("setAPPDataCache".equalsIgnoreCase(action)) {
    		String json=event.getParam().toJSONString();
    		APPDataOptionModel ads=JSON.parseObject(json,APPDataOptionModel.class);

			// When the first entry's key is userInfo, its value is parsed as JSON. A non-empty
			// userID from it is reported to MPLogger as a login and also starts the MPDiagnose
			// sync channel.
			String userid = null;
			try {
				List<APPDataOptionModel.APPData> datas = ads.getData();
				if (datas != null && datas.size() > 0 && "userInfo".equalsIgnoreCase(datas.get(0).getKey())) { // 登录
					JSONObject userInfo = JSON.parseObject(datas.get(0).getValue());
					if (userInfo != null) {
						userid = userInfo.getString("userID");
					}
					if (!TextUtils.isEmpty(userid)) {
						MPLogger.reportUserLogin(userid);
						MPLogger.setUserId(userid);
						MPDiagnose.initSyncChannel(LauncherApplicationAgent.getInstance().getApplicationContext());
					}
				}
			} catch (Exception e) {
				// Failures in this login step are only logged. The data is still cached below.
				GooseLog.d("AgreeEventHanlder",e.getMessage());
			}
    		
			// Data goes to APPDataOptionModel.CacheOperator instead of DefaultStorer. The get and
			// remove cache branches below read and clear the same cache.
			APPDataOptionModel.CacheOperator.setDataToCache(ads);
            JSONObject result=new JSONObject();
            result.put("status",true);
            context.sendBridgeResult(result);
			isHandled=true;
		}else if ("getAPPDataCache".equalsIgnoreCase(action)) {
    		// Keys are handled as in getAPPDataStorage, but values come from the CacheOperator
    		// cache.
    		JSONArray keyArr=event.getParam().getJSONArray("keys");
    		String[] keys=new String[keyArr.size()];
    		for (int i=0;i<keys.length;i++){
    			keys[i]=keyArr.get(i).toString();
    		}
    		APPDataOptionModel ads=APPDataOptionModel.CacheOperator.getDataFromCache(keys);
            context.sendBridgeResult(ads.toJsonObject());
			isHandled=true;
		}else if ("removeAPPDataCache".equalsIgnoreCase(action)) {
            JSONArray keyArr=event.getParam().getJSONArray("keys");
            String[] keys=new String[keyArr.size()];
            for (int i=0;i<keys.length;i++){
                keys[i]=keyArr.get(i).toString();
            }
            APPDataOptionModel.CacheOperator.removeDataFromCache(keys);

            JSONObject result=new JSONObject();
            result.put("status",true);
            context.sendBridgeResult(result);
			isHandled=true;
		}else if ("AGTakePhoto".equalsIgnoreCase(action)){
			//判断权限
			final RxPermissions rxPermissions = new RxPermissions(context.getActivity());
			// Both permissions are requested together. RxPermissions' request emits true only when
			// each of them is granted.
			rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
					.subscribe(new Consumer<Boolean>() {
						@Override
						public void accept(@NonNull Boolean aBoolean) throws Exception {
							// When granted, capture is handed to TakePhotoHelper along with the
							// event and the bridge context. This branch sends nothing else.
							if(aBoolean){
								//用户允许了权限
								new TakePhotoHelper(event,context).exe();
							}else{
								PublicEventHandlerResult.resultError(context,-1,"need camera permission",null);

							}
						}
					});
			isHandled=true;
		}else if ("AGSelectFile".equalsIgnoreCase(action)){
			// File and photo selection make no permission request here. FileSelector receives the
			// event and context, and these branches send no reply of their own.
			new FileSelector(event,context).selectAllFile();
			isHandled=true;
		}else if ("AGSelectPhoto".equalsIgnoreCase(action)){
			new FileSelector(event,context).selectPhoto();
			isHandled=true;
		}else if ("getCurrentLanguage".equalsIgnoreCase(action)){
			String lang=CommonHelper.getCurrentLangauage(event.getActivity());

			JSONObject result = new JSONObject();
			// The language code is wrapped as data.langCode under statusCode 1.
			result.put("statusCode", 1);

			JSONObject data=new JSONObject();
			data.put("langCode",lang);

			result.put("data",data);
			context.sendBridgeResult(result);

			isHandled=true;
		}else if("setCurrentLanguage".equalsIgnoreCase(action)){
			// langCode goes to CommonHelper.switchLang without any check, and statusCode 1 is
			// replied after switchLang returns.
			String langCode=event.getParam().getString("langCode");
			CommonHelper.switchLang(event.getActivity(),langCode);

			JSONObject result = new JSONObject();
			result.put("statusCode", 1);
			context.sendBridgeResult(result);

			isHandled=true;
		}else if("popToRoot".equalsIgnoreCase(action)){
			// popToRoot sends no bridge result.
			CommonHelper.popToFirstWeb();
			isHandled=true;
		}
		else if("startAppFromRoot".equalsIgnoreCase(action)){
			// The current session is captured before the new app starts, so that popToRootFrom can
			// act on it afterwards.
			H5Session session=event.getH5page().getSession();

			JSONObject param = event.getParam();
			String appId = param.getString("appId");
			String url = param.getString("url");
			JSONObject Subparms = param.getJSONObject("params");

			String uLang=CommonHelper.getCurrentLangauage(context.getActivity());

			// Both appId and url are required. Without either one, no app is started.
			if(TextUtils.isEmpty(appId)||TextUtils.isEmpty(url)){
				PublicEventHandlerResult.resultError(context,"appid or url lost");
				isHandled=true;
				return isHandled;
			}

			Bundle params = new Bundle();
			// App language codes map to locale tags: tc becomes zh-HK, sc becomes zh-CN and en
			// stays en. Any other code is used unchanged.
			if("tc".equalsIgnoreCase(uLang)) uLang="zh-HK";
			else if("sc".equalsIgnoreCase(uLang)) uLang="zh-CN";
			else if("en".equalsIgnoreCase(uLang)) uLang="en";

			// Each entry of params is copied as a string into the start Bundle. A url key among
			// them is overwritten by the composed url below.
			if(Subparms!=null){
				Set<String> keySet=Subparms.keySet();
				if (keySet!=null)
					for (String key:keySet){
						params.putString(key,Subparms.getString(key));
					}
			}

			// lang is joined with & when url already contains ? and with ? otherwise. For example,
			// page.html?a=1 with code tc becomes page.html?a=1&lang=zh-HK.
			params.putString("url",String.format("%s%slang=%s",url,url.contains("?")?"&":"?",uLang));
			params.putString("allowsBounceVertical", "NO");
			MPNebula.startApp(appId,params);

			// popToRootFrom runs only after startApp has been called, using the session captured
			// above.
			CommonHelper.popToRootFrom(session);
			
			isHandled=true;
		}else if("showMask".equalsIgnoreCase(action)){
			JSONObject param = event.getParam();
			final boolean showMask = param.getBoolean("showMask");
			final String actName = param.getString("actionName");
			final String maskColor = param.getString("maskColor");

			try{
				final View contentView = event.getH5page().getH5TitleBar().getContentView();

				// The mask is found by the id that GooseH5TitleViewImpl exposes, inside the title
				// bar's content view. When shown, it is stretched to the content view's current
				// height.
				View mask = contentView.findViewById(GooseH5TitleViewImpl.getMaskViewId());
				if(showMask){
					mask.getLayoutParams().height = contentView.getHeight();
				}
				mask.setVisibility(showMask?View.VISIBLE:View.GONE);
				// Success is sent as soon as visibility changes, before the click listener and
				// colour are applied.
				PublicEventHandlerResult.resultSuccess(context,"success");

				// With actionName set, tapping the mask sends an empty JSON object to the page
				// under that name. The listener also re-applies the visibility captured when it
				// was installed.
				if(!TextUtils.isEmpty(actName)) {
					mask = contentView.findViewById(GooseH5TitleViewImpl.getMaskViewId());
					mask.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								View mask = contentView.findViewById(GooseH5TitleViewImpl.getMaskViewId());
								mask.setVisibility(showMask ? View.VISIBLE : View.GONE);

								event.getH5page().getBridge().sendDataWarpToWeb(actName, new JSONObject(), null);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				// maskColor goes through Color.parseColor, which accepts forms such as #RRGGBB,
				// #AARRGGBB or a colour name.
				if (!TextUtils.isEmpty(maskColor)) {
					// 设置背景色,无任何动画效果
					mask.setBackgroundColor(Color.parseColor(maskColor));
				}
			}catch (Exception ex){
				ex.printStackTrace();
				PublicEventHandlerResult.resultError(context,"success");
			}
			isHandled=true;
		}

        return isHandled;
    }

}
