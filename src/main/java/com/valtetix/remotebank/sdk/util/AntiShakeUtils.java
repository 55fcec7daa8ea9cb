/*
 * Debounces clicks and toggles by timestamp through one shared instance. isValid stores a view's
 * last accepted click time as a view tag. It rejects a click that falls within the window (default
 * 3000 ms) when the view's id matches the last accepted one. isToggleValid does the same globally,
 * with a 2500 ms window.
 */
package com.valtetix.remotebank.sdk.util;

import android.view.View;

public final class AntiShakeUtils {

    public final long DEFAULT_DURATION = 3000;

    public int CLICK_VIEW_ID = 0;


    public final long DEFAULT_TOGGLE_DURATION = 2500;

    public final int TAG_KEY = 2130706431;


    /**
     * 上次切换操作的时间
     */
    public long preToggleTime = 0;

    public static class Holder{
        public static final AntiShakeUtils INSTANCE = new AntiShakeUtils();
    }

    public static AntiShakeUtils getInstance(){
        return Holder.INSTANCE;
    }


    public boolean isValid(View v){
        return isValid(v,DEFAULT_DURATION);
    }

    /**
     * A null view returns false. Rejected clicks leave the tag unchanged, so the window counts
     * from the last accepted click: clicks at 0, 2000 and 3500 ms on one view give true, false,
     * true. A view whose id differs from CLICK_VIEW_ID always passes.
     */
    public boolean isValid(View v,long duration){
        if(v==null) return false;
        long currentClickTime = System.currentTimeMillis();//记录系统当前时间
        Object tag = v.getTag(TAG_KEY);
        if(tag instanceof Long){
            long lastClickTime = (long) tag;
            if(v.getId()==CLICK_VIEW_ID && currentClickTime - lastClickTime <= duration){
                return false;
            }
        }else{
            v.setTag(TAG_KEY, currentClickTime);
            CLICK_VIEW_ID = v.getId();
            return true;
        }

        v.setTag(TAG_KEY, currentClickTime);
        CLICK_VIEW_ID = v.getId();
        return true;
    }

    public boolean isToggleValid(){
        long current = System.currentTimeMillis();
        // Since preToggleTime starts at 0, the first call passes; the window includes its end
        // point.
        if(current - preToggleTime <= DEFAULT_TOGGLE_DURATION){
            return false;
        }else{
            preToggleTime = current;
            return true;
        }
    }
}
