/*
 * Checks and requests the draw-over-other-apps permission. Both checkPermission and
 * applyPermission branch on RomUtils.checkIsMeizuRom: Meizu delegates to MeizuUtils, and every
 * other ROM uses Settings.canDrawOverlays and the ACTION_MANAGE_OVERLAY_PERMISSION screen, both
 * reached through reflection. A request first shows a confirmation dialog, and only the positive
 * button opens the settings screen. The dialog field keeps at most one prompt visible per
 * instance.
 */
package com.valtetix.remotebank.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.util.oem.HuaweiUtils;
import com.valtetix.remotebank.sdk.util.oem.MeizuUtils;
import com.valtetix.remotebank.sdk.util.oem.MiuiUtils;
import com.valtetix.remotebank.sdk.util.oem.OppoUtils;
import com.valtetix.remotebank.sdk.util.oem.QikuUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FloatWindowManager {
    public final static String TAG = "FloatWindowManager";

    /**
     * Receives true for the positive button and false for the negative one.
     */
    public interface OnConfirmResult {
        void confirmResult(boolean confirm);
    }
    public FloatWindowManager() {
    }

    public boolean checkPermission(Context mContext) {
        return commonROMPermissionCheck(mContext);
    }
    private boolean commonROMPermissionCheck(Context mContext) {
        if (com.valtetix.remotebank.sdk.util.oem.RomUtils.checkIsMeizuRom()) {
            return meizuPermissionCheck(mContext);
        } else {
            // Starts as true, so on platform levels without Settings.canDrawOverlays the lookup
            // throws and the check reports the permission as granted.
            Boolean result = true;
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                // The method is static, so invoke is given a null target and the result is unboxed
                // on return.
                result = (Boolean) canDrawOverlays.invoke(null, mContext);
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
            return result;
        }
    }
    private boolean huaweiPermissionCheck(Context mContext) {
        return HuaweiUtils.checkFloatWindowPermission(mContext);
    }
    private boolean miuiPermissionCheck(Context mContext) {
        return MiuiUtils.checkFloatWindowPermission(mContext);
    }
    private boolean meizuPermissionCheck(Context mContext) {
        return MeizuUtils.checkFloatWindowPermission(mContext);
    }
    private boolean _360PermissionCheck(Context mContext) {
        return QikuUtils.checkFloatWindowPermission(mContext);
    }
    private boolean oppoROMPermissionCheck(Context mContext) {
        return OppoUtils.checkFloatWindowPermission(mContext);
    }

    public void applyPermission(Activity activity) {
        commonROMPermissionApply(activity);
    }
    private void commonROMPermissionApply(final Activity activity) {
        if (com.valtetix.remotebank.sdk.util.oem.RomUtils.checkIsMeizuRom()) {
            meizuROMPermissionApply(activity);
        } else {
            showConfirmDialog(activity, new OnConfirmResult() {
                @Override
                public void confirmResult(boolean confirm) {
                    if (confirm) {
                        try {
                            // A failure to read the action constant or start the settings activity
                            // is logged, and the flow ends without another prompt.
                            commonROMPermissionApplyInternal(activity);
                        } catch (Exception e) {
                            Log.e(TAG, "Unable to open overlay permission settings", e);
                        }
                    } else {
                    }
                }
            });
        }
    }
    /**
     * Meizu also confirms first, then lets MeizuUtils open its own settings page.
     */
    private void meizuROMPermissionApply(final Activity activity) {
        showConfirmDialog(activity, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    MeizuUtils.applyPermission(activity);
                } else {
                }
            }
        });
    }
    private void _360ROMPermissionApply(final Activity activity) {
        showConfirmDialog(activity, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    QikuUtils.applyPermission(activity);
                } else {
                }
            }
        });
    }
    private void huaweiROMPermissionApply(final Activity activity) {
        showConfirmDialog(activity, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    HuaweiUtils.applyPermission(activity);
                } else {
                }
            }
        });
    }
    private void miuiROMPermissionApply(final Activity activity) {
        showConfirmDialog(activity, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    MiuiUtils.applyMiuiPermission(activity);
                } else {
                }
            }
        });
    }
    private void oppoROMPermissionApply(final Activity activity) {
        showConfirmDialog(activity, new OnConfirmResult() {
            @Override
            public void confirmResult(boolean confirm) {
                if (confirm) {
                    OppoUtils.applyOppoPermission(activity);
                } else {
                }
            }
        });
    }
    /**
     * Reads the action constant by reflection, then opens the overlay settings for this package
     * through the "package:" URI. FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity
     * context; the declared exceptions propagate to the caller.
     */
    public static void commonROMPermissionApplyInternal(Context mContext) throws NoSuchFieldException, IllegalAccessException {
        Class clazz = Settings.class;
        Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");

        Intent intent = new Intent(field.get(null).toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("package:" + mContext.getPackageName());
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    /**
     * Most recent prompt; a new request dismisses a visible one first so two prompts never stack.
     */
    public Dialog dialog;

    private void showConfirmDialog(Context context, OnConfirmResult result) {
        // Uses the default not-authorized message.
        showConfirmDialog(context, context.getString(R.string.label_floating_window_premission_not_all_authorized), result);
    }
    private void showConfirmDialog(final Context context, String message, final OnConfirmResult result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Being cancelable, a back press or outside tap closes the dialog without calling the
        // callback, so the caller gets neither true nor false.
        dialog = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.label_floating_open_now),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The callback runs before the dialog is dismissed.
                                result.confirmResult(true);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(context.getString(R.string.label_floating_not_open),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirmResult(false);
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }
}
