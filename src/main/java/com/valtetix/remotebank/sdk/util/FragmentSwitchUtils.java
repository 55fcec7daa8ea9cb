/*
 * Wraps FragmentManager transactions that add or replace a fragment in a container, optionally
 * with fade animations, and commits each one. addFragment tags the fragment with a random UUID and
 * returns that tag.
 */
package com.valtetix.remotebank.sdk.util;

import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valtetix.remotebank.sdk.R;

import java.util.UUID;

public final class FragmentSwitchUtils {

    public static String addFragment(@IdRes int layout,
                                     @NonNull Fragment fragment,
                                     @NonNull FragmentManager manager,
                                     boolean isAnim) {
        FragmentTransaction ft = manager.beginTransaction();
        if (isAnim) {
            ft.setCustomAnimations(
                    R.anim.fade_in,
                    R.anim.fade_out);
        }
        // A fresh random tag for every add lets the same fragment class be added repeatedly
        // without tag collisions.
        String tag = UUID.randomUUID().toString();
        ft.add(layout, fragment, tag);
        // commit is scheduled on the main thread rather than run at once, and it throws if called
        // after the host's state is saved.
        ft.commit();
        return tag;
    }

    public static void replaceFragment(@IdRes int layout,
                                       @NonNull FragmentManager manager,
                                       String tag,
                                       boolean isAnim,
                                       Fragment fragment) {
        // A null or empty tag skips the replace, and nothing is committed.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        if (isAnim) {
            transaction.setCustomAnimations(
                    R.anim.fade_in,
                    R.anim.fade_out);
        }
        transaction.replace(layout, fragment, tag);
        transaction.commit();
    }
}
