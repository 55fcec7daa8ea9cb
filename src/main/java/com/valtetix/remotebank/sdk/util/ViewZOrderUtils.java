/*
 * Reorders a ViewGroup's children: once per child after the first, it calls bringToFront on the
 * child at index 1, or at index 2 after the child at index 1 is found to be viewToMove.
 */
package com.valtetix.remotebank.sdk.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Description:   用于改变View 布局的Z轴间距
 */
public final class ViewZOrderUtils {
    public static void moveToBack(ViewGroup viewGroup, View viewToMove) {
        int childCount;
        int c;
        childCount = viewGroup.getChildCount();
        c = 1;
        for (int i = 1; i < childCount; i++) {
            if (viewGroup.getChildAt(1) == viewToMove) {
                c = 2;
                continue;
            }
            viewGroup.getChildAt(c).bringToFront();
        }
    }
}
