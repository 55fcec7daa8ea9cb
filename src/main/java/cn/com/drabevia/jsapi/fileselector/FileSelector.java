/*
 * Lets an H5 page pick a file or photo from the device and returns it through the bridge.
 * selectAllFile or selectPhoto calls applyPermission, which asks for the storage permissions and
 * then opens the system content picker for the given MIME type. The picker's answer arrives in
 * onGetResult, which sends one JSON reply with matching statusCode and result values: 1 on
 * success, -1 when permission is missing, -2 when cancelled, and 0 for any other result code.
 * event supplies the activity that launches the picker; context supplies the activity for the
 * permission prompt and the channel for the reply.
 */
package cn.com.drabevia.jsapi.fileselector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.drabevia.goose.h5.GooseJSApiProxyBuilder;
import cn.com.drabevia.goose.util.Uri2PathUtil;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;

public class FileSelector extends GooseJSApiProxyBuilder.AgreeOnH5ActivityResult {

    /**
     * The same value is used to register this object and to start the picker, so the picker's
     * result is routed back to onGetResult.
     */
    final int FILE_SELECT_REQEUST_CODE = 10087;
    H5Event event;
    H5BridgeContext context;

    private static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public FileSelector(H5Event event,H5BridgeContext context){
        this.event=event;
        this.context=context;
    }

    private void openSelect(String contentType){
        // Registration happens before the picker starts, so the result cannot come back before
        // this object is listening for it.
        GooseJSApiProxyBuilder.registerH5ActivityResultOnce(FILE_SELECT_REQEUST_CODE,this);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(contentType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        event.getActivity().startActivityForResult(intent, FILE_SELECT_REQEUST_CODE);
    }

    public void applyPermission(final String contentType){
        // The permission prompt is built and requested on the UI thread of the context's activity,
        // whatever thread this method is called from.
        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions(context.getActivity());
                rxPermissions.request(PERMISSIONS).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean permission) throws Exception {
                        if (permission) {
                            openSelect(contentType);
                        } else {
                            JSONObject object=new JSONObject();
                            object.put("statusCode",-1);
                            object.put("result",-1);
                            context.sendBridgeResult(object);
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onGetResult(int requestCode, int resultCode, Intent data) {
        JSONObject object=new JSONObject();
        switch (resultCode){
            case Activity.RESULT_CANCELED:
                object.put("statusCode",-2);
                object.put("result",-2);
                context.sendBridgeResult(object);
                break;
            case Activity.RESULT_OK:
                Uri uri = data.getData();
                // The file path is resolved through a callback, so the bridge reply for a chosen
                // file is sent from onSelected rather than directly from this case.
                Uri2PathUtil.getRealPathFromUri(event.getActivity(), uri, new Uri2PathUtil.FileSelectListener() {
                    @Override
                    public void onSelected(String errCode, String filePath) {
                        JSONObject object=new JSONObject();
                        // The data block is added only when a path came back; File.length() gives
                        // 0 for a path that does not exist.
                        if(!TextUtils.isEmpty(filePath)){
                            JSONObject data=new JSONObject();
                            data.put("url",filePath);
                            data.put("file",filePath);
                            File file = new File(filePath);
                            data.put("fileSize",file.length());
                            data.put("fileName",file.getName());
                            object.put("data",data);

                        }
                        // Only "success" and "no_permission" (any letter case) set statusCode and
                        // result; any other errCode sends the object without them.
                        if ("success".equalsIgnoreCase(errCode)) {
                            object.put("statusCode",1);
                            object.put("result",1);

                        }else if ("no_permission".equalsIgnoreCase(errCode)){
                            object.put("statusCode",-1);
                            object.put("result",-1);

                        }
                        context.sendBridgeResult(object);
                    }
                });
                break;
            // Result codes other than OK and CANCELED, such as custom codes from the picker, are
            // answered with 0.
            default:
                object.put("statusCode",0);
                object.put("result",0);

                context.sendBridgeResult(object);
                break;
        }
    }

    public void selectAllFile(){
        applyPermission("*/*");
    }

    public void selectPhoto(){
        applyPermission("image/*");
    }


}
