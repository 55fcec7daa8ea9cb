/*
 * Static helpers that read and clear the system clipboard through ClipboardManager. Neither keeps
 * state: each fetches the manager from the given context on every call and does nothing, or
 * returns an empty string, when the manager is null.
 */
package cn.com.drabedor.commonlib.clipb;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 剪切板的工具类
 */
public class ClipBoardUtil {

    /**
     * 清空粘贴板
     */
    public static void clear(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            try {
                ClipData clipData = cmb.getPrimaryClip();
                // The current primary clip is written back before it is replaced. Any exception
                // from either write is printed and swallowed, so callers get no failure signal.
                cmb.setPrimaryClip(clipData);
                // Clearing works by replacing the primary clip with an empty plain-text clip that
                // has an empty label, not by removing it.
                ClipData clip = ClipData.newPlainText("", "");
                cmb.setPrimaryClip(clip);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 读取剪切板中的内容
     *
     * @return 剪切中的String，如果不存在，则返回一个""字符串
     */
    public static String paste(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //获取剪贴板管理器
        if (clipboard != null && clipboard.hasPrimaryClip()
                && clipboard.getPrimaryClip() != null
                && clipboard.getPrimaryClip().getItemCount() > 0) {
            // Only the first item is read. Null text, such as from a non-text item, becomes the
            // empty string.
            CharSequence itemText = clipboard.getPrimaryClip().getItemAt(0).getText();
            String addedText = itemText == null ? "" : itemText.toString();
            if (!TextUtils.isEmpty(addedText)) {
                return addedText;
            }
        }
        return "";
    }
}
