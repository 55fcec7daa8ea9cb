/*
 * Checks seven runtime permissions: storage write and read, camera, audio recording, phone state,
 * and coarse and fine location. If all are granted, the listener hears onAccepted(true) at once.
 * Otherwise only the missing permissions are requested, and onRequestPermissionsResult reports
 * true only when every result is granted. request() stores the listener and then runs the check.
 */
package com.valtetix.remotebank.sdk.ui.base.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    /**
     * 0x100 is 256; onRequestPermissionsResult handles only this code.
     */
    public final int REQ_PERMISSION_CODE = 0x100;

    /**
     * Returns true after calling onAccepted(true) synchronously. False means the result arrives
     * later through onRequestPermissionsResult. getContext must be non-null, so the fragment must
     * be attached.
     */
    public boolean checkPermissions() {
        List<String> permissions = new ArrayList<>();

        // 存储
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // 拍摄控制
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }

        // 录音
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        // 读取 phone_state
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        // 读取 external_storage
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // 读取位置信息
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (permissions.size() != 0) {
            // toArray sizes the result to the list, so three missing permissions give an array of
            // length three.
            requestPermissions(permissions.toArray(new String[1]),
                    REQ_PERMISSION_CODE);
            return false;
        }

        if (mListener != null) {
            mListener.onAccepted(true);
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for any other request code are ignored.
        switch (requestCode) {
            case REQ_PERMISSION_CODE: {

                // 结果为空时视为未授权
                boolean allow = false;

                // allow ends true only if every result is granted. With [GRANTED, DENIED] it ends
                // false, and an empty array, for example from a cancelled request, leaves it
                // false.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allow = false;
                        break;
                    }
                    allow = true;
                }

                // With no listener set the outcome is dropped.
                if (mListener != null) {
                    if (allow) {
                        mListener.onAccepted(true);
                    } else {
                        mListener.onAccepted(false);
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Replaced on each request() call, so only the latest caller is notified.
     */
    public OnRequestPermissionListener mListener;

    public void request(OnRequestPermissionListener listener) {
        mListener = listener;
        checkPermissions();
    }

    public interface OnRequestPermissionListener {

        void onAccepted(boolean accepted);
    }
}
