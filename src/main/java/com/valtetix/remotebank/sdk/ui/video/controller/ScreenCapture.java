/*
 * Asks the user for screen-capture permission by launching the MediaProjectionManager consent
 * screen from an Activity or Fragment with request code 1000. The host must forward its
 * onActivityResult to handleActivityResult. That method picks out this request code and passes a
 * granted result and its data Intent to the registered callback.
 */
package com.valtetix.remotebank.sdk.ui.video.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public final class ScreenCapture {

     public static final String TAG = "ScreenCapture";
     /**
      * Used both to launch the consent screen and to match the result; a host must not reuse it
      * for another request.
      */
     public static final int    REQUEST_MEDIA_PROJECTION = 1000;

     public OnPermissionHandleCallback mOnPermissionHandleCallback;

     /**
      * If the system service is unavailable, nothing is launched and no result ever arrives.
      */
     public void startCapture(Activity context){
          MediaProjectionManager projectionManager =
                      (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
          if (projectionManager != null) {
               Intent intent = projectionManager.createScreenCaptureIntent();
               context.startActivityForResult(intent, REQUEST_MEDIA_PROJECTION);
          }
     }

     /**
      * Returns early when the fragment has no context, meaning it is not attached; otherwise the
      * result is delivered to that fragment's onActivityResult.
      */
     public void startCapture(Fragment frag) {
          Context context = frag.getContext();
          if (context == null) {
               return;
          }
          MediaProjectionManager projectionManager =
                  (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
          if (projectionManager != null) {
               Intent intent = projectionManager.createScreenCaptureIntent();
               frag.startActivityForResult(intent, REQUEST_MEDIA_PROJECTION);
          }
     }

     public void stopCapture() {

     }

     private OnPermissionHandleCallback getOnPermissionHandleCallback() {
          return mOnPermissionHandleCallback;
     }

     public void setOnPermissionHandleCallback(OnPermissionHandleCallback callback) {
          mOnPermissionHandleCallback = callback;
     }

     /**
      * Returns true only for code 1000 with RESULT_OK, even if no callback is set; a denied result
      * returns false without calling the callback.
      */
     public boolean handleActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
          if (requestCode != REQUEST_MEDIA_PROJECTION) {
               return false;
          }

          if (resultCode != Activity.RESULT_OK) {
               return false;
          } else {
               OnPermissionHandleCallback callback = getOnPermissionHandleCallback();
               if (callback != null) {
                    // The callback gets the result code in its requestCode parameter and a
                    // one-element array holding null; resultCode and data are what
                    // MediaProjectionManager.getMediaProjection needs.
                    callback.onPermissionHandle(resultCode, new String[1], data);
               }
               return true;
          }
     }

     public interface OnPermissionHandleCallback {

          void onPermissionHandle(int requestCode, String[] permissionScope, Intent data);

     }
}
