/*
 * Base activity that registers itself with BusinessActivityHelper in onCreate and unregisters in
 * onDestroy. The SIGN_FORM_WEB_BUSINESS intent extra selects the content-activity list or the
 * general list. Activity results go to VideoBankClient before the default handling.
 */
package com.valtetix.remotebank.sdk.ui.base.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.valtetix.remotebank.sdk.VideoBankClient;
import com.valtetix.remotebank.sdk.util.BusinessActivityHelper;

/**
 * 业务相关模块的Activity
 */
public class BaseBusinessActivity extends AppCompatActivity {

    /**
     * Read once in onCreate. onDestroy uses the same value, so the activity is removed from the
     * same list it was added to.
     */
    public boolean isSignFormWebBusiness;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // VideoBankClient sees the result before super, and therefore before any fragments get it.
        VideoBankClient.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSignFormWebBusiness = getIntent().getBooleanExtra("SIGN_FORM_WEB_BUSINESS", false);

        if(isSignFormWebBusiness){
            BusinessActivityHelper.getInstance().addContentActivity(this);
        }else {
            BusinessActivityHelper.getInstance().addActivity(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isSignFormWebBusiness){
            BusinessActivityHelper.getInstance().removeContentActivity(this);
        }else {
            BusinessActivityHelper.getInstance().removeActivity(this);
        }
    }
}
