package com.alipay.mobile.nebula.view;

import android.view.View;

/**
 * Stand-in for the container's title bar view: the container puts its content view above the page.
 */
public interface H5TitleView {
    View getContentView();
}
