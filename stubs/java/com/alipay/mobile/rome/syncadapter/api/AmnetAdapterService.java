package com.alipay.mobile.rome.syncadapter.api;

/** Stand-in for the network adapter's link constants. */
public interface AmnetAdapterService {
    interface LinkConstant {
        String MMTP_EXT_FORWARD_IP = "forward-ip";
    }
}
