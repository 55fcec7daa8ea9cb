/*
 * Wraps the Android runtime-permission flow for one Activity and reports the outcome through
 * OnPermissionListener. requestPermission records the request code, then either reports success at
 * once when every permission is already granted, or asks the system for the ones still needing
 * attention. The Activity must forward its own onRequestPermissionsResult call to this helper,
 * which matches the stored code and turns the grant results into a success or fail callback. Only
 * one request code is kept, so a newer request replaces the older one.
 */
package cn.com.drabevia.ssid.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * Activity used for the permission checks and as the target of the system request, so the
     * result arrives in that Activity's callback.
     */
    private Activity mActivity;
    //权限回调
    private OnPermissionListener mPermissionListener;
    //手动设置一个请求码，请求码唯一就可以
    private int mRequestCode;

    public PermissionHelper(Activity mActivity, OnPermissionListener mPermissionListener) {
        this.mActivity = mActivity;
        this.mPermissionListener = mPermissionListener;
    }

    /**
     * 检测多个权限
     *
     * @param permissions 多个权限数组
     * @return 是否全部权限都已授予
     */
    private boolean checkPermissions(String[] permissions) {
        // Stops at the first permission that is not granted; an empty array passes the loop and
        // counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测多个权限
     *
     * @param permissions 多个权限数组
     * @return 未授予或需要说明理由的权限
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> deniedPermissions = new ArrayList<String>();
        for (String value : permissions) {
            // A permission is also listed when it is granted but the system says a rationale
            // should be shown, so the list can hold more than the ungranted ones.
            if (ContextCompat.checkSelfPermission(mActivity, value) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(mActivity, value)) {
                deniedPermissions.add(value);
            }
        }
        return deniedPermissions;
    }


    /**
     * 验证所有权限是否都已通过
     *
     * @param grantResults 请求权限结果码集合
     * @return 是否都已授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty result array means the request was interrupted, so it reports failure.
        if (grantResults.length < 1) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 请求权限结果
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with another request code, or arriving when no listener was given, are dropped;
        // one denied entry in grantResults makes the whole request fail.
        if (mPermissionListener != null && requestCode == mRequestCode) {

            if (verifyPermissions(grantResults)) {
                mPermissionListener.onPermissionSuccess(requestCode);
            } else {
                mPermissionListener.onPermissionFail(requestCode);
            }
        }
    }


    /**
     * 请求权限的公共类
     *
     * @param permissions 权限数组（用数组，因为有的单个权限可能由多个权限组成，例如存储，就有两个意义）
     * @param requestCode 请求码
     */
    public void requestPermission(String[] permissions, int requestCode) {
        // Stored before either branch so the later system result can be matched to this request,
        // even when the success callback fires right away.
        this.mRequestCode = requestCode;
        //判断是否具备权限(这里的意思就是如果原本权限就有了，就不需要请求，直接走授权成功的回调方法）
        if (checkPermissions(permissions)) {
            if (mPermissionListener != null) {
                mPermissionListener.onPermissionSuccess(requestCode);
            }
        } else {
            //如果没有权限，就请求权限
            List<String> deniedPermissions = getDeniedPermissions(permissions);
            // The system later delivers the result to the Activity with this same code, and it
            // must be passed on to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(mActivity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        }
    }

    /**
     * 定义一个权限回调的方法（成功/失败）
     */
    public interface OnPermissionListener {
        void onPermissionSuccess(int requestCode);

        void onPermissionFail(int requestCode);
    }

    /**
     * 权限枚举
     */
    public enum Permissions {
        /**
         * Each constant bundles the permission strings that one feature asks for together.
         */
        STORAGE(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}),
        CAMERA(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        private String[] permissions;

        Permissions(String[] permissions) {
            this.permissions = permissions;
        }
    }
}
