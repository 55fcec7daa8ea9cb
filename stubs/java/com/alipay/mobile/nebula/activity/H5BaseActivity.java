package com.alipay.mobile.nebula.activity;

import androidx.fragment.app.FragmentActivity;

/** Stand-in for the H5 container's base activity, which the app's own web screens extend. */
public class H5BaseActivity extends FragmentActivity {
}
