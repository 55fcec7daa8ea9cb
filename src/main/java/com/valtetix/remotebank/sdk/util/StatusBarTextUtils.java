/*
 * Switches status bar text and icons between dark and light, picking a path by the ROM type
 * reported by RomUtils. The MIUI and Flyme paths reach vendor-specific window fields or methods by
 * reflection; the Oppo and stock paths use the standard light-status-bar flag on the decor view.
 * Each setter returns whether it applied the change, and the reflective setters return false on
 * any exception instead of throwing. The MIUI path also applies the standard flag on newer MIUI
 * versions.
 */
package com.valtetix.remotebank.sdk.util;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class StatusBarTextUtils {

    public final static String TAG = "StatusBarTextUtils";

    public final static int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;

    /**
     * Sets dark or light status bar text using the implementation for the current ROM type.
     */
    public static boolean setStatusBarDarkTextColor(Window window, boolean isBlack) {
        boolean result = false;
        // Types 1 to 4 map to MIUI, Flyme, Oppo and stock Android. Any other value leaves the bar
        // unchanged and returns false.
        int type = RomUtils.getLightStatusBarAvailableRomType();
        switch (type) {
            case 1:
                result = setStatusBarDarkTextColorForMiui(window, isBlack);
                break;
            case 2:
                result = setStatusBarDarkTextColorForFlyme(window, isBlack);
                break;
            case 3:
                result = setStatusBarDarkTextColorForOppo(window, isBlack);
                break;

            case 4:
                result = setStatusBarDarkTextColorForAndroidNative(window, isBlack);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Uses the official Android API to set the status bar text color.
     */
    public static boolean setStatusBarDarkTextColorForAndroidNative(Window window, boolean isBlack) {
        View decorView = window.getDecorView();
        int ui = decorView.getSystemUiVisibility();
        // Dark text sets the light-status-bar flag and clears LAYOUT_STABLE; light text does the
        // reverse. All other visibility bits are kept, because the new value starts from the
        // current one.
        if (isBlack) {
            ui = ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            ui = ui & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            ui = ui & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            ui = ui | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decorView.setSystemUiVisibility(ui);
        return true;
    }

    /**
     * Set the status bar type to black word/white word under flyme.
     */
    public static boolean setStatusBarDarkTextColorForFlyme(Window window, boolean isBlack) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both the flag constant and the flags field are looked up by name. If either is
                // absent, getDeclaredField throws and the method returns false without changing
                // the window.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) reads the static bit constant. Setting or clearing only that bit
                // leaves the other vendor flags as they were.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isBlack) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changes to the params object take effect only once they are applied back to the
                // window here.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Set the status bar type to black word/white word under MIUI.
     */
    @SuppressLint("PrivateApi")
    public static boolean setStatusBarDarkTextColorForMiui(Window window, boolean isBlack) {
        boolean result = false;
        if (window != null) {
            Class<?> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // On ROMs without this class, forName throws and result stays false.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask. Passing the flag as both sets it;
                // passing 0 with the flag as the mask clears it.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isBlack) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;

                // On MIUI 7 or above the standard Android flag is applied as well, in addition to
                // the vendor flag.
                if (RomUtils.isMiUIV7OrAbove()) {
                    setStatusBarDarkTextColorForAndroidNative(window, isBlack);
                }

            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Unlike the Flyme and MIUI setters, this one does not check for a null window, so the caller
     * must pass a non-null one.
     */
    public static boolean setStatusBarDarkTextColorForOppo(Window window, boolean isBlack) {
        // Under standard Android rules, the light-status-bar flag only takes effect when the
        // window draws its own system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int vis = window.getDecorView().getSystemUiVisibility();
        if (isBlack) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(vis);
        return true;
    }
}
