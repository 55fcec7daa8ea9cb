package cn.com.drabevia.goose.util;

import android.app.Activity;

import cn.com.drabevia.goose.CommonHelper;

import com.alibaba.fastjson.JSONObject;

/** Reads every contact with a phone number or an e-mail address: {"contacts":[...]}. */
public class ContactAccessorSdk5 {
    private final Activity activity;

    public ContactAccessorSdk5(Activity activity) {
        this.activity = activity;
    }

    public JSONObject search() {
        return CommonHelper.readContacts(activity);
    }
}
