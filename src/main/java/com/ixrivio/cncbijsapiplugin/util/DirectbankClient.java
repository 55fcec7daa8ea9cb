/*
 * Declares the one signed RPC operation that SessionUpdateUtil sends, and its response comes back
 * as a string.
 */
package com.ixrivio.cncbijsapiplugin.util;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

public interface DirectbankClient {
    @OperationType("directbank.service.v1.remoterm.bookScheduleHistory")
    @SignCheck
    public String remotermBookschedulehistoryPost();
}
