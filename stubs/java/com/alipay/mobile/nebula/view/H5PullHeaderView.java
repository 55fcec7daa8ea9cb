package com.alipay.mobile.nebula.view;

/** Stand-in for a container view type that the app only names. */
public interface H5PullHeaderView {
}
