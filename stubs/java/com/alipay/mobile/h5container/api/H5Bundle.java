package com.alipay.mobile.h5container.api;

import android.os.Bundle;

/** Stand-in for the H5 container's start bundle: the params of a page to open. */
public class H5Bundle {
    private Bundle params = new Bundle();

    public void setParams(Bundle params) {
        this.params = params;
    }

    public Bundle getParams() {
        return params;
    }
}
