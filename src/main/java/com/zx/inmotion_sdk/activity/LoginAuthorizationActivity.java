/*
 * Login screen offering password login and a fingerprint login chain, with the network work left
 * to LoginAuthorizationPresenter, which reports back through the LoginAuthorizationListener
 * methods implemented here. The listener methods that touch views, dialogs or storage post that
 * work with runOnUiThread, so they can be called from any thread. The fingerprint chain runs
 * doCheckFingerprintIsValid, doInit, doInitAuth, then presenter.authFIDO. checkProcess hands a
 * message to doProcess, whose result goes to presenter.authenticationLogin. Each plugin error,
 * except a doProcess error containing FP002, hides the fingerprint button. Launch parameters and
 * stored user data are copied into static presenter fields before the presenter starts work.
 */
package com.zx.inmotion_sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.drabevia.goose.store.impl.DefaultStorer;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.inmotionnnlplugin.NNLPlugin;
import com.torsavio.android.mpass.launchmanager.IXRIVIOLunchManager;
import com.zx.inmotion_sdk.R;
import com.zx.inmotion_sdk.callback.DialogCallBack;
import com.zx.inmotion_sdk.callback.LoginAuthorizationListener;
import com.zx.inmotion_sdk.dialog.LoadingManager;
import com.zx.inmotion_sdk.dialog.SingleButtonDialog;
import com.zx.inmotion_sdk.model.usercase.BaseUCWithLiveData;
import com.zx.inmotion_sdk.presenter.LoginAuthorizationPresenter;

import java.util.List;

/**
 * 登录授权模块
 */
public class LoginAuthorizationActivity extends Activity implements View.OnClickListener, LoginAuthorizationListener {

    /**
     * Created in the constructor, so it exists before onCreate. onDestroy still calls it even when
     * onCreate returns early.
     */
    private LoginAuthorizationPresenter presenter;

    /** 对话框 */
    private SingleButtonDialog dialog = null;

    public LoginAuthorizationActivity() {
        presenter = new LoginAuthorizationPresenter();
    }

    /**
     * 指纹校验，true门槛开启,验证指纹  false，门槛关闭，不开启指纹
     */
    private void doCheckFingerprintIsValid() {
        // A failed put is swallowed, leaving params as the empty object.
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("funcName", "checkFingerprintIsValid");
        } catch (JSONException e) {
        }
        NNLPlugin plugin = new NNLPlugin();
        plugin.doCheckFingerprintIsValid(this, params, new NNLPlugin.CallbackContext() {

            //false
            @Override
            public void error(String msg) {
                hideFingerprint();
            }

            //true
            @Override
            public void success(String msg) {
                doInit();
            }
        });
    }

    /**
     * 初始化
     */
    private void doInit() {
        NNLPlugin plugin = new NNLPlugin();
        // Each plugin step uses a fresh NNLPlugin. An error at any of these steps hides the
        // fingerprint button and stops the chain.
        plugin.doInit(this, new NNLPlugin.CallbackContext() {
            @Override
            public void error(String msg) {
                hideFingerprint();
            }

            @Override
            public void success(String msg) {
                doInitAuth();
            }
        });
    }

    /**
     * 认证初始化
     */
    private void doInitAuth() {
        NNLPlugin plugin = new NNLPlugin();
        plugin.doInitAuth(this, new NNLPlugin.CallbackContext() {
            @Override
            public void error(String msg) {
                hideFingerprint();
            }

            @Override
            public void success(String msg) {
                presenter.authFIDO(msg);
            }
        });
    }

    /**
     * 指纹校验
     *
     * @param message 认证消息
     */
    private void doProcess(String message) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("action", "auth");
            data.put("message", message);
            data.put("funcName", "nnlProcess");
        } catch (JSONException e) {
        }

        NNLPlugin plugin = new NNLPlugin();
        plugin.doProcess(this, data, new NNLPlugin.CallbackContext() {
            @Override
            public void error(String msg) {
                // An error text containing FP002 leaves the fingerprint button visible; any other
                // error hides it.
                if (!msg.contains("FP002")) {
                    hideFingerprint();
                }
            }

            @Override
            public void success(String msg) {
                presenter.authenticationLogin(msg);
            }
        });
    }

    private void initData() {
        // userId must be in the static field before getDeviceId, which is given that same value.
        LoginAuthorizationPresenter.userId = DefaultStorer.getInstance(this).get("userID");
        LoginAuthorizationPresenter.catchPushToken = DefaultStorer.getInstance(this).get("catchPushToken");
        presenter.getDeviceId(LoginAuthorizationPresenter.userId);
    }

    private void initView() {
        // The three clickable views all route to onClick, which branches on the view id.
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_biology_login).setOnClickListener(this);
    }

    /**
     * 开启门槛的时候验证指纹
     */
    @Override
    public void checkBiology() {
        doCheckFingerprintIsValid();
    }

    /**
     * @param msg 认证初始化返回的消息
     */
    @Override
    public void checkProcess(@Nullable String msg) {
        // A null or empty message ends the chain by hiding the fingerprint button.
        if (msg == null || TextUtils.isEmpty(msg)) {
            hideFingerprint();
        } else {
            doProcess(msg);
        }
    }

    /**
     * 清除缓存数据
     */
    @Override
    public void clearCache() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DefaultStorer.getInstance(LoginAuthorizationActivity.this).remove("requestHeader", "AppState");
            }
        };
        // The removal runs on the UI thread like the other listener callbacks.
        this.runOnUiThread(runnable);
    }

    /**
     * 隐藏指纹登录
     */
    @Override
    public void hideFingerprint() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // GONE also removes the button from the layout, so repeated calls are harmless.
                findViewById(R.id.tv_biology_login).setVisibility(View.GONE);
            }
        };
        runOnUiThread(runnable);
    }

    /**
     * 隐藏loading
     */
    @Override
    public void hideLoading() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LoadingManager.getInstance().dismissLoading();
            }
        };
        this.runOnUiThread(runnable);
    }

    /**
     * 隐藏用户名
     */
    @Override
    public void hideUserName(@NonNull final String username) {
        // The name field is hidden but filled with username, so the empty-name check in onClick
        // passes and userLogin receives this name.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((EditText) findViewById(R.id.et_nick_name)).setVisibility(View.INVISIBLE);
                findViewById(R.id.nick_name_underline).setVisibility(View.INVISIBLE);
                ((EditText) findViewById(R.id.et_nick_name)).setText(username);
            }
        };
        this.runOnUiThread(runnable);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish the activity here. The
        // presenter gets code 7, as the close icon sends 0 and the dialog button 6.
        presenter.assembleUrl(null, null, 7);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            presenter.assembleUrl(null, null, 0);
        } else if (id == R.id.tv_login) {
            EditText etName = findViewById(R.id.et_nick_name);
            // An empty name or password shows a toast and returns before anything reaches the
            // presenter.
            if (etName.getText() == null || TextUtils.isEmpty(etName.getText().toString())) {
                Toast.makeText(this, getResources().getString(R.string.required_username), Toast.LENGTH_SHORT).show();
                return;
            }
            EditText etPsw = findViewById(R.id.et_password);
            if (etPsw.getText() == null || TextUtils.isEmpty(etPsw.getText().toString())) {
                Toast.makeText(this, getResources().getString(R.string.required_password), Toast.LENGTH_SHORT).show();
                return;
            }

            // The raw field text is passed on untrimmed, so a name made only of spaces passes the
            // empty check.
            presenter.userLogin(etName.getText().toString(), etPsw.getText().toString());
        } else if (id == R.id.tv_biology_login) {
            checkBiology();
        }
    }

    /**
     *  SDK模式自渲染入口，参数 "param" 中可带 isPrimary、type、channel
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_authorization);
        // When this returns true, onCreate stops after setting the layout: no extras are read, the
        // presenter is not registered and no click handlers are set.
        if (IXRIVIOLunchManager.waitForLunch(this)) {
            return;
        }
        // The static fields are assigned only when a non-empty param extra is present; otherwise
        // they keep whatever an earlier launch set.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            String param = extras.getString("param");
            if (param != null && !TextUtils.isEmpty(param)) {
                // For a param whose query is isPrimary=true&type=a, otherIsPrimary is true,
                // otherType is "a" and otherChannel is null. Boolean.parseBoolean turns any value
                // other than a case-insensitive true into false, and an absent isPrimary also
                // gives false.
                Uri uri = Uri.parse(param);
                String isp = uri.getQueryParameter("isPrimary");
                if (isp != null && !isp.isEmpty())
                    LoginAuthorizationPresenter.otherIsPrimary = Boolean.parseBoolean(isp);
                else
                    LoginAuthorizationPresenter.otherIsPrimary = false;
                LoginAuthorizationPresenter.otherType = uri.getQueryParameter("type");
                LoginAuthorizationPresenter.otherChannel = uri.getQueryParameter("channel");
            }
        }
        // register runs before initCaldaviaID and initData start presenter work.
        presenter.register(this);
        presenter.initCaldaviaID(this);//调用IdGate SDK 注入方法
        initView();
        initData();
        // The location request starts only after the presenter is set up and the stored data is
        // read.
        BaseUCWithLiveData.LocationTool.getLocation(this);

    }

    @Override
    public void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.onDestroy();
        super.onDestroy();
    }


    /**
     * 弹窗
     *
     * @param msg        弹窗内容
     * @param backInvest 点击按钮后是否返回
     */
    @Override
    public void showDialog(@Nullable final String msg, final boolean backInvest) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The dialog is built only on the first call. Later calls change the hint, replace
                // the callback so the latest backInvest applies, and show the dialog again.
                if (dialog == null) {
                    dialog = new SingleButtonDialog(LoginAuthorizationActivity.this);
                    dialog.setContent(msg);
                    dialog.setCallback(new DialogCallBack() {
                        @Override
                        public void onSuccess() {
                            // With backInvest false, the button callback does nothing in this
                            // class.
                            if (backInvest) {
                                presenter.assembleUrl(null, null, 6);
                            }
                        }
                    });
                    dialog.show();
                    dialog.setNewContent(msg);
                } else {
                    dialog.setHint(msg);
                    dialog.setCallback(new DialogCallBack() {
                        @Override
                        public void onSuccess() {
                            if (backInvest) {
                                presenter.assembleUrl(null, null, 6);
                            }
                        }
                    });
                    dialog.show();
                }
            }
        };
        this.runOnUiThread(runnable);

    }

    /**
     * 显示loading
     */
    @Override
    public void showLoading() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LoadingManager.getInstance().showLoading(LoginAuthorizationActivity.this);
            }
        };
        this.runOnUiThread(runnable);
    }

    /**
     * 显示用户名
     */
    @Override
    public void showUserName() {
        // Shows the name field again and clears its text, undoing hideUserName, so the user must
        // type a name before password login passes the check.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((EditText) findViewById(R.id.et_nick_name)).setVisibility(View.VISIBLE);
                findViewById(R.id.nick_name_underline).setVisibility(View.VISIBLE);
                ((EditText) findViewById(R.id.et_nick_name)).setText("");
            }
        };
        this.runOnUiThread(runnable);
    }

    /**
     * 跳转到下一界面
     *
     * @param intent 目标界面
     */
    @Override
    public void toInvest(@NonNull final Intent intent) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 先返回主app
                Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
                // CLEAR_TOP first brings the host app's launch activity to the front, clearing
                // activities above it in its task.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                PackageManager packageManager = getPackageManager();
                // The target intent is started only if some activity resolves it, which avoids
                // ActivityNotFoundException. Either way, this screen then finishes.
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                if (activities != null && activities.size() > 0) {
                    startActivity(intent);
                }
                finish();
            }
        };
        this.runOnUiThread(runnable);
    }
}
